/*
 * Mutable holder for tremolo frequency and skew, both defaulting to 0, which the prepare tasks
 * pass to setTremolo.
 */
package com.quaveza.voicechangersdk.model;

public class Tremolo {
    public static final float DEFAULT_TREMOLO_SKEW = 0.0f;
    public static final float DEFAULT_TREMOLO_FREQUENCY = 0.0f;

    public static final int MIN_SKEW = -1;
    public static final int MAX_SKEW = 1;

    public static final int MIN_FREQUENCY = 0;
    public static final int MAX_FREQUENCY = 20;

    private float skew = DEFAULT_TREMOLO_SKEW;
    private float freq = DEFAULT_TREMOLO_FREQUENCY;

    public Tremolo() {
    }

    /**
     * Takes freq before skew, the same order as setTremolo, though the fields are declared skew
     * first.
     */
    public Tremolo(float freq, float skew) {
        this.freq = freq;
        this.skew = skew;
    }

    public float getSkew() {
        return skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public float getFreq() {
        return freq;
    }

    public void setFreq(float freq) {
        this.freq = freq;
    }
}
