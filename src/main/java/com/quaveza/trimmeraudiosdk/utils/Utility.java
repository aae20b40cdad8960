/*
 * Holds shared constants for WAV output and a millisecond clock helper.
 */
package com.quaveza.trimmeraudiosdk.utils;

public class Utility {

    public static final String AUDIO_FORMAT = ".wav";
    public static final String AUDIO_MIME_TYPE = "audio/wav";

    public static long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }
}
