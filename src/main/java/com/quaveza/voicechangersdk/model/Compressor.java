/*
 * Mutable holder for the compressor threshold, makeup gain and ratio that the prepare tasks pass
 * to setCompressor in that argument order.
 */
package com.quaveza.voicechangersdk.model;

public class Compressor {
    public static final float DEFAULT_THRESHHOD = 0.0f;
    public static final float DEFAULT_GAINMAKEUP = 0.0f;
    public static final float DEFAULT_RATIO = 2.5f;

    /**
     * Bounds are not enforced by the constructor or setters. The default threshold of 0 sits at
     * the top of its range of -80 to 0, and the default ratio of 2.5 lies within 1 to 50.
     */
    public static final int MIN_THRESHHOLD = -80;
    public static final int MAX_THRESHHOLD = 0;

    public static final int MIN_GAINMAKEUP = 0;
    public static final int MAX_GAINMAKEUP = 30;

    public static final int MIN_RATIO = 1;
    public static final int MAX_RATIO = 50;

    private float threshHold = DEFAULT_THRESHHOD;
    private float gainMakeUp = DEFAULT_GAINMAKEUP;
    private float ratio = DEFAULT_RATIO;

    public Compressor() {
    }

    public Compressor(float threshHold, float gainMakeUp, float ratio) {
        this.threshHold = threshHold;
        this.gainMakeUp = gainMakeUp;
        this.ratio = ratio;
    }

    public float getThreshHold() {
        return threshHold;
    }

    public void setThreshHold(float threshHold) {
        this.threshHold = threshHold;
    }

    public float getGainMakeUp() {
        return gainMakeUp;
    }

    public void setGainMakeUp(float gainMakeUp) {
        this.gainMakeUp = gainMakeUp;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
