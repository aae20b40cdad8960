/*
 * Wraps one buffer of 16-bit samples and finds its peak by a linear scan over every sample.
 */
package com.quaveza.audiorecordingsdk;

/**
 * One buffer of 16-bit PCM samples as read from the microphone.
 */
public class AudioChunk {

    private final short[] samples;

    public AudioChunk(short[] samples) {
        this.samples = samples;
    }

    /**
     * The largest absolute sample, 0 to 32768.
     */
    public double maxAmplitude() {
        int max = 0;
        for (short sample : samples) {
            // Math.abs works on the sample widened to int, so -32768 gives 32768 instead of
            // wrapping back to a negative short.
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }
}
