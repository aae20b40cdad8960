/*
 * Static native entry points, one for each VoiceChangeSDK wrapper, resolved from the libraries
 * that VoiceChangeSDK.loadLibrary loads. Calling any of them before those libraries load throws
 * UnsatisfiedLinkError. Package-private, so outside code reaches them only through VoiceChangeSDK.
 */
package com.quaveza.voicechangersdk;

public class VoiceChanger {
    static native boolean playSound();

    static native boolean pauseSound();

    /**
     * Its int result becomes the length that the prepare tasks report to their listeners.
     */
    static native int initForPlayingSound(String source);

    static native int initForSavingSound(String source, String out);

    static native void setFrequency(float newFrequency);

    static native void setPitchShift(float pitchShift);

    static native void setLowPass(float value);

    static native void setHighPass(float value);

    static native void setCompressor(float threshHold, float gainMakeUp, float ratio);

    static native void setChorus(float depth, float mix, float rate);

    static native void setEcho(float delay, float feedback);

    static native void setTremolo(float freq, float skew);

    static native int getCurrentTimeSound();

    static native int getLengthTimeSound();

    static native void changeSound(String mSource, int effect);

    static native void updateSound();

    static native void updateSoundLoop();

    static native void shutdownSound();

    static native int saveSound(String outputPathParent, String fileName, int format);

    static native boolean isPlaying();

    static native boolean seekTime(int time);
}
