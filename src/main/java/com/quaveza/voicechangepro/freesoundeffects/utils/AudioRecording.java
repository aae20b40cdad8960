/*
 * Captures microphone PCM on a worker thread and streams it into a WAV file, then writes the real
 * header once recording ends. startRecording sets the shared volatile flags, asks the listener for
 * the file and starts a thread running record. pauseRecord and resumeRecord only flip paused, so
 * the thread keeps reading while writes stop. Both stop methods go through finish, which clears
 * recording and joins the thread, so the header is final before they return. Each chunk written is
 * also posted to the main thread for onAudioRecordRunning.
 */
package com.quaveza.voicechangepro.freesoundeffects.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quaveza.audiorecordingsdk.AudioChunk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Records the microphone (44100 Hz, stereo, PCM 16-bit) on a background thread into the WAV file
 * that the listener's onAudioStartRecord answers. Listener calls arrive on the main thread.
 */
public class AudioRecording {

    private static final String TAG = "AudioRecording";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int HEADER_SIZE = 44;

    /**
     * Used by the worker thread to post chunk callbacks and by onMain for calls made off the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnAudioRecordListener listener;
    /**
     * Written by the calling thread and read by the worker loop and by posted runnables; volatile
     * so that a stop or pause is seen on the loop's next pass.
     */
    private volatile boolean recording;
    private volatile boolean paused;
    /**
     * The one running worker; finish takes it and sets it to null, so a second stop finds nothing
     * to join.
     */
    private Thread thread;

    public void setOnAudioRecordListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Asks the listener for the output file and starts recording into it; a null file records
     * nothing.
     */
    public void startRecording() {
        // A second start while recording is ignored and does not ask the listener for another
        // file.
        if (recording) {
            return;
        }
        // Set first: the listener starts a timer that checks isRecording at once.
        recording = true;
        paused = false;
        // With no listener there is no file, so the check below turns recording off again.
        final File file = listener != null ? listener.onAudioStartRecord() : null;
        // The listener may also have stopped this recorder while preparing the file.
        if (file == null || !recording) {
            recording = false;
            return;
        }
        // The worker owns the file until record returns; nothing else writes it meanwhile.
        thread = new Thread(() -> record(file), TAG);
        thread.start();
    }

    /**
     * Keeps reading the microphone but stops writing until resumeRecord.
     */
    public void pauseRecord() {
        if (recording && !paused) {
            paused = true;
            // onMain runs this at once when called on the main thread, so the callback has
            // happened before pauseRecord returns.
            onMain(() -> listener.onAudioRecordPaused());
        }
    }

    public void resumeRecord() {
        if (recording && paused) {
            paused = false;
            onMain(() -> listener.onAudioRecordResumed());
        }
    }

    /**
     * Finishes the WAV file, then calls onAudioRecordStopped.
     */
    public void stopRecording() {
        // The callback fires only when a worker was running; a repeated stop calls nothing.
        if (finish()) {
            onMain(() -> listener.onAudioRecordStopped());
        }
    }

    /**
     * Finishes the WAV file without calling the listener.
     */
    public void stopRecordingWithoutCB() {
        finish();
    }

    /**
     * Stops the reading thread and waits until it has written the header. Answers false when
     * nothing was being recorded.
     */
    private boolean finish() {
        // Read before clearing. A stop from the listener inside startRecording finds it null,
        // answers false, and startRecording then sees recording cleared.
        Thread recordThread = thread;
        recording = false;
        thread = null;
        if (recordThread == null) {
            return false;
        }
        try {
            // Blocks the caller until record has left its loop, released the microphone and
            // written the header.
            recordThread.join();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and true is answered without waiting any longer.
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /**
     * Writes a placeholder header, appends the PCM read while not paused, and on stop writes the
     * header with the final sizes.
     */
    private void record(File file) {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates an existing file, so no bytes from earlier contents remain past the new
            // data.
            out.setLength(0);
            // Reserves 44 zero bytes; the real header goes in at offset 0 after the loop, once
            // dataSize is known.
            out.write(new byte[HEADER_SIZE]);
            long dataSize = 0;
            AudioRecord audioRecord = null;
            try {
                int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_ENCODING);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                        AUDIO_ENCODING, minBufferSize * 2);
                // Whole frames: one sample per channel.
                short[] samples = new short[Math.max(minBufferSize / BYTES_PER_SAMPLE / CHANNELS, 1) * CHANNELS];
                // Little-endian to match WAV sample order, and sized to hold one full read. E.g. a
                // minimum buffer of 3584 bytes gives 896 frames, 1792 shorts, 3584 bytes.
                ByteBuffer bytes = ByteBuffer.allocate(samples.length * BYTES_PER_SAMPLE).order(ByteOrder.LITTLE_ENDIAN);
                // Counts every frame read, paused or not, so the pacing below follows elapsed time
                // rather than written audio.
                long frames = 0;
                long startNanos = System.nanoTime();
                audioRecord.startRecording();
                while (recording) {
                    int read = audioRecord.read(samples, 0, samples.length);
                    // A zero or negative result (an error code) writes nothing and retries every
                    // 10 ms until stopped.
                    if (read <= 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    frames += read / CHANNELS;
                    if (!paused) {
                        bytes.clear();
                        // The short view starts at position 0, shares the array and keeps its byte
                        // order, so the samples land as little-endian bytes in bytes.array().
                        bytes.asShortBuffer().put(samples, 0, read);
                        out.write(bytes.array(), 0, read * BYTES_PER_SAMPLE);
                        dataSize += read * BYTES_PER_SAMPLE;
                        // A copy, because samples is overwritten by the next read before the main
                        // thread runs the callback.
                        final AudioChunk chunk = new AudioChunk(Arrays.copyOf(samples, read));
                        mainHandler.post(() -> {
                            // Checked again on the main thread, so a chunk read just before a stop
                            // or pause is dropped.
                            if (recording && !paused) {
                                listener.onAudioRecordRunning(chunk);
                            }
                        });
                    }
                    // A real microphone blocks in read; a source that answers at once is held to
                    // real time so the file grows as a recording would.
                    long aheadMs = frames * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1000000;
                    // E.g. after 88200 frames the audio covers 2000 ms; if 1500 ms have passed,
                    // the thread sleeps 500 ms.
                    if (aheadMs > 0) {
                        Thread.sleep(aheadMs);
                    }
                }
            } catch (InterruptedException | RuntimeException e) {
                Log.e(TAG, "Recording stopped", e);
            } finally {
                if (audioRecord != null) {
                    // release() also stops a started recording.
                    audioRecord.release();
                }
            }
            // For 16-bit stereo, blockAlign is 4 and the byte rate 44100 * 4 = 176400.
            out.seek(0);
            out.write(CommonUtils.wavHeader(1, CHANNELS, SAMPLE_RATE, CHANNELS * BYTES_PER_SAMPLE,
                    BYTES_PER_SAMPLE * 8, dataSize));
        } catch (IOException e) {
            // When this happens before the final write, the file can keep its zero placeholder
            // header.
            Log.e(TAG, "Cannot write " + file, e);
        }
    }

    /**
     * Runs at once on the main thread, or is posted there from another thread.
     */
    private void onMain(Runnable runnable) {
        if (listener == null) {
            return;
        }
        // Calls already on the main thread run synchronously instead of waiting behind posted
        // chunks.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
