/*
 * Mutable holder for the chorus depth, mix and rate, starting from the DEFAULT_ values; the
 * prepare tasks read its three getters and pass them to setChorus in that order.
 */
package com.quaveza.voicechangersdk.model;

public class Chorus {
    public static final float DEFAULT_CHORUS_DEPTH = 3.0f;
    public static final float DEFAULT_CHORUS_MIX = 50.0f;
    public static final float DEFAULT_CHORUS_RATE = 0.8f;

    /**
     * The int bounds describe the fields' ranges, but neither the constructor nor the setters
     * check them, so out-of-range floats are stored as given.
     */
    public static final int MIN_DEPTH = 0;
    public static final int MAX_DEPTH = 100;

    public static final int MIN_MIX = 0;
    public static final int MAX_MIX = 100;

    public static final int MIN_RATE = 0;
    public static final int MAX_RATE = 20;

    private float depth = DEFAULT_CHORUS_DEPTH; // [0-100]
    private float mix = DEFAULT_CHORUS_MIX; //[0-100]
    private float rate = DEFAULT_CHORUS_RATE; //[0-20]

    public Chorus() {
    }

    public Chorus(float depth, float mix, float rate) {
        this.depth = depth;
        this.mix = mix;
        this.rate = rate;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getMix() {
        return mix;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
