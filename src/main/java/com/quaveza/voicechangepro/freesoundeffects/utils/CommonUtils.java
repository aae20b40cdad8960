/*
 * Static helpers for the app's audio files: building paths in the two storage folders, reading and
 * writing WAV headers, listing audio from those folders or MediaStore, formatting times, and
 * height animations for views. The WAV helpers pair up: wavHeader builds the header AudioRecording
 * writes, and seekWavData walks the chunk headers getWavDuration needs. Listing calls
 * getDurationOfFile for every file, which opens each one, so the cost grows with the folder size.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quaveza.voicechangepro.freesoundeffects.object.AudioModel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app keeps its audio in two folders on external storage: VoiceChanger/Recordings (records
 * and text to speech) and VoiceChanger/EffectChanged (sounds saved with an effect).
 */
public class CommonUtils {

    private static final String APP_FOLDER = "VoiceChanger";
    private static final String RECORDS_FOLDER = "Recordings";
    private static final String EFFECT_CHANGED_FOLDER = "EffectChanged";
    private static final String WAV = ".wav";
    private static final String[] AUDIO_EXTENSIONS = {".wav", ".mp3", ".m4a", ".aac", ".ogg", ".flac", ".3gp", ".amr"};
    private static final long DEFAULT_ANIMATION_DURATION = 250;

    /**
     * The folder, created when missing.
     */
    private static File folder(String name) {
        // A failed mkdirs is ignored; the File is answered either way.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_FOLDER), name);
        dir.mkdirs();
        return dir;
    }

    static File recordsFolder() {
        return folder(RECORDS_FOLDER);
    }

    /**
     * prefix + date and time, with _1, _2... added when that name is taken.
     */
    private static String newFilePath(String prefix) {
        File dir = recordsFolder();
        // Whole seconds and Locale.US digits, so two files made in the same second share a base
        // name and fall to the suffix loop below.
        String base = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, base + WAV);
        // E.g. Record_<stamp>.wav taken gives Record_<stamp>_1.wav, then _2, until a name is free.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + WAV);
        }
        return file.getAbsolutePath();
    }

    public static String getNewRecordFilePath() {
        return newFilePath("Record_");
    }

    public static String getNewTTSFilePath() {
        return newFilePath("TTS_");
    }

    /**
     * "Record_1.wav" with "Old man" gives .../EffectChanged/Record_1_Old_man.wav.
     */
    public static String getNewEffectFileName(String sourceFileName, String effectName) {
        // Unlike newFilePath no suffix is added, so the same source and effect always answer the
        // same path.
        return new File(folder(EFFECT_CHANGED_FOLDER),
                nameWithoutExtension(sourceFileName) + "_" + effectName.replace(' ', '_') + WAV).getAbsolutePath();
    }

    private static String nameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".wav", whole; a name without
        // a dot comes back unchanged.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Length in ms: from the header for WAV files, otherwise from MediaMetadataRetriever; 0 when
     * neither knows it.
     */
    public static int getDurationOfFile(String path) {
        // -1 means not a readable WAV; 0 is a real answer for an empty WAV and is kept.
        int wavDuration = getWavDuration(path);
        if (wavDuration >= 0) {
            return wavDuration;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Non-numeric text makes parseInt throw, which the catch turns into 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Caught because release can throw; a failure there does not change the answer
                // already chosen.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Data bytes * 1000 / byte rate. A data size of 0 or past the end of the file (an unfinished
     * recording) counts the bytes present. Answers -1 for a file that is not WAV or cannot be read.
     */
    private static int getWavDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Holds the fmt chunk's first 12 bytes: format and channels (2 bytes each), sample
            // rate, then byte rate at offset 8.
            byte[] fmt = new byte[12];
            long size = seekWavData(file, fmt);
            // Masked to stay positive above Integer.MAX_VALUE. With no fmt chunk before data, fmt
            // stays zero, byteRate is 0 and -1 is answered.
            long byteRate = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN).getInt(8) & 0xFFFFFFFFL;
            // seekWavData left the pointer at the first data byte, so this is what the file holds
            // past it.
            long available = file.length() - file.getFilePointer();
            // E.g. a 176444-byte file whose header gives size 0: available is 176400, which at
            // 176400 bytes per second answers 1000.
            if (size == 0 || size > available) {
                size = available;
            }
            // E.g. 352800 data bytes at 176400 bytes per second give 2000 ms.
            return byteRate > 0 ? (int) (size * 1000 / byteRate) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Walks the RIFF chunks to "data" and answers its size as the header gives it, the file left at
     * its first byte. fmt receives the first fmt.length bytes of the last "fmt " chunk before it
     * (stays as it was when there is none). Throws IOException for a file that is not WAV or has no
     * data chunk.
     */
    public static long seekWavData(RandomAccessFile file, byte[] fmt) throws IOException {
        byte[] chunk = new byte[12];
        // RIFF tag, the overall size (not checked), and the WAVE tag.
        file.readFully(chunk);
        if (!"RIFF".equals(ascii(chunk, 0)) || !"WAVE".equals(ascii(chunk, 8))) {
            throw new IOException("Not a WAV file");
        }
        while (true) {
            // Ends with EOFException when there is no data chunk.
            file.readFully(chunk, 0, 8);
            // Read as unsigned 32 bits, so a size with the top bit set is not negative.
            long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
            long start = file.getFilePointer();
            if ("fmt ".equals(ascii(chunk, 0))) {
                // Only fmt.length bytes are read; the seek below still skips the whole chunk. A
                // later fmt chunk overwrites an earlier one.
                file.readFully(fmt);
            } else if ("data".equals(ascii(chunk, 0))) {
                // The pointer is already at start, the first data byte.
                return size;
            }
            // Chunks are padded to an even size.
            file.seek(start + size + (size & 1));
        }
    }

    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    /**
     * The 44-byte header of a WAV file with one fmt chunk (audioFormat 1 PCM, 3 float) and
     * dataSize bytes of data.
     */
    public static byte[] wavHeader(int audioFormat, int channels, int sampleRate, int blockAlign,
                                   int bitsPerSample, long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + dataSize, the 44 bytes less the 8 of the RIFF tag and its size
        // field. The fmt chunk is 16 bytes; the byte rate is sampleRate * blockAlign, e.g. 44100 *
        // 4 = 176400.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataSize))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) audioFormat).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign)
                .putShort((short) blockAlign).putShort((short) bitsPerSample)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataSize);
        return header.array();
    }

    public static List<AudioModel> getAllAudioFromRecordsFolder(Context context) {
        return getAudioFromFolder(recordsFolder());
    }

    public static List<AudioModel> getAllAudioFromEffectChangedFolder(Context context) {
        return getAudioFromFolder(folder(EFFECT_CHANGED_FOLDER));
    }

    /**
     * listFiles answers null when the folder cannot be listed, giving an empty list; otherwise
     * order is as listed, not sorted.
     */
    private static List<AudioModel> getAudioFromFolder(File dir) {
        List<AudioModel> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isFile() && isAudioFile(file.getName())) {
                list.add(toAudioModel(file, getDurationOfFile(file.getAbsolutePath())));
            }
        }
        return list;
    }

    /**
     * The match ignores case, so "Song.MP3" counts.
     */
    private static boolean isAudioFile(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shown name drops the extension and the date is the file's last-modified time.
     */
    private static AudioModel toAudioModel(File file, long duration) {
        return new AudioModel(file.getAbsolutePath(), nameWithoutExtension(file.getName()), duration, file.lastModified());
    }

    /**
     * Every MediaStore audio row whose file exists; an empty list when the query answers null.
     */
    public static List<AudioModel> getAllAudioFromDevice(Context context) {
        List<AudioModel> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // No selection, so every audio row; column 0 is DATA and column 1 DURATION, in projection
        // order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path, a missing file or a folder are skipped; duration comes
                // from MediaStore, not the file.
                if (path != null && new File(path).isFile()) {
                    list.add(toAudioModel(new File(path), cursor.getLong(1)));
                }
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * The newest count files of both folders, newest first.
     */
    public static List<AudioModel> getTopAudioList(Context context, int count) {
        List<AudioModel> list = getAllAudioFromRecordsFolder(context);
        list.addAll(getAllAudioFromEffectChangedFolder(context));
        Collections.sort(list, AudioModel.dateDescComparator);
        // Copied out of the subList view. A count above the total answers everything; a negative
        // count makes subList throw.
        return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
    }

    /**
     * 65000 ms gives "01:05".
     */
    public static String convertMillisecondsToMinForm(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Whole seconds, rounded down, and minutes are not capped at 59: 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * True when an item of the list already has this name (case is ignored, as on shared
     * storage).
     */
    public static boolean checkDuplicateName(List<AudioModel> audioModels, String name) {
        for (AudioModel audioModel : audioModels) {
            // The first match ends the loop; an empty list answers false.
            if (audioModel.getaName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grows the view from nothing to its wrap_content height; a duration of 0 or less uses the
     * default.
     */
    public static void expand(final View view, long duration, Animation.AnimationListener listener) {
        // Both sides UNSPECIFIED, so targetHeight is the content's height with no limit on width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // 1, not 0: a view of height 0 is not drawn, so its animation would not run.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Ends on WRAP_CONTENT rather than the measured number, so the view still follows
                // later content changes. E.g. a target of 200 at 0.25 gives 50.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (targetHeight * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        startAnimation(view, animation, duration > 0 ? duration : DEFAULT_ANIMATION_DURATION, listener);
    }

    /**
     * Shrinks the view to nothing and hides it; the listener's onAnimationEnd follows.
     */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        // The last measured height; a view never laid out measures 0 and only becomes GONE at the
        // end.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden rather than set to 0; its layout height stays at
                // the last step's value until expand resets it.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // E.g. 200 at 0.25 gives 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        startAnimation(view, animation, DEFAULT_ANIMATION_DURATION, listener);
    }

    /**
     * The listener is attached before starting so that onAnimationStart is not missed.
     */
    private static void startAnimation(View view, Animation animation, long duration, Animation.AnimationListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
