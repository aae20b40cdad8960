/*
 * Callbacks AudioRecording makes for one recording: onAudioStartRecord supplies the file, then
 * chunks, pause, resume and stop follow.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

import com.quaveza.audiorecordingsdk.AudioChunk;

import java.io.File;

/**
 * Callbacks of AudioRecording, all on the main thread.
 */
public interface OnAudioRecordListener {
    /**
     * Answers the WAV file to record into, or null to record nothing.
     */
    File onAudioStartRecord();

    /**
     * stopRecordingWithoutCB does not call this.
     */
    void onAudioRecordStopped();

    void onAudioRecordRunning(AudioChunk audioChunk);

    void onAudioRecordResumed();

    void onAudioRecordPaused();
}
