/*
 * Describes one audio file by path, display name, duration and date, plus a checked flag for
 * selection. Four static comparators define the sort orders a list of these can use. The two name
 * orders fall back to date when names tie.
 */
package com.quaveza.voicechangepro.freesoundeffects.object;

import java.util.Comparator;

public class AudioModel {
    private String aPath;
    private String aName;
    private long aDuration;
    private long aDate;
    /**
     * Starts false for every new instance, including those built with the four-argument
     * constructor.
     */
    private boolean checked = false;

    /**
     * Orders names A to Z, ignoring case. When names tie, for example "beat" and "Beat", the item
     * with the larger aDate sorts first.
     */
    public static Comparator<? super AudioModel> nameAscComparator = new Comparator<AudioModel>() {
        @Override
        public int compare(AudioModel audio1, AudioModel audio2) {
            return (audio1.getaName().compareToIgnoreCase(audio2.getaName()) != 0)
                    ? audio1.getaName().compareToIgnoreCase(audio2.getaName()) :
                    Long.compare(audio2.getaDate(), audio1.getaDate());
        }
    };

    /**
     * Reverses only the name order. Ties are still broken with the larger aDate first, the same as
     * in the ascending order.
     */
    public static Comparator<? super AudioModel> nameDescComparator = new Comparator<AudioModel>() {
        @Override
        public int compare(AudioModel audio1, AudioModel audio2) {
            return (audio2.getaName().compareToIgnoreCase(audio1.getaName()) != 0)
                    ? audio2.getaName().compareToIgnoreCase(audio1.getaName()) :
                    Long.compare(audio2.getaDate(), audio1.getaDate());
        }
    };

    /**
     * Orders by aDate, smallest first. Equal dates compare as 0, with no name tie-break.
     */
    public static Comparator<? super AudioModel> dateAscComparator = new Comparator<AudioModel>() {
        @Override
        public int compare(AudioModel audio1, AudioModel audio2) {
            return Long.compare(audio1.getaDate(), audio2.getaDate());
        }
    };

    /**
     * Mirror of the ascending date order: the largest aDate comes first.
     */
    public static Comparator<? super AudioModel> dateDescComparator = new Comparator<AudioModel>() {
        @Override
        public int compare(AudioModel audio1, AudioModel audio2) {
            return Long.compare(audio2.getaDate(), audio1.getaDate());
        }
    };

    public AudioModel() {
    }

    public AudioModel(String aPath, String aName, long aDuration, long aDate) {
        this.aPath = aPath;
        this.aName = aName;
        this.aDuration = aDuration;
        this.aDate = aDate;
    }

    public long getaDuration() {
        return aDuration;
    }

    public void setaDuration(long aDuration) {
        this.aDuration = aDuration;
    }

    public String getaPath() {
        return aPath;
    }

    public void setaPath(String aPath) {
        this.aPath = aPath;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public long getaDate() {
        return aDate;
    }

    public void setaDate(long aDate) {
        this.aDate = aDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
