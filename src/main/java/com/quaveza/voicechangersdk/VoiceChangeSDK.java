/*
 * Singleton facade over the native voice changer: initialized loads the native libraries and keeps
 * one shared instance, and each instance method forwards straight to a static native method in
 * VoiceChanger. The two AsyncTask subclasses drive the shared native state in a fixed sequence:
 * shut down, init from a source, apply frequency, pitch, filters and the four effect models, then
 * update. They report the int returned by init to an OnPreparedListener. All native calls act on
 * one shared state, so initialized must have succeeded before shared() is used, and the prepare
 * methods queue their tasks serially.
 */
package com.quaveza.voicechangersdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaveza.voicechangersdk.model.Chorus;
import com.quaveza.voicechangersdk.model.Compressor;
import com.quaveza.voicechangersdk.model.Echo;
import com.quaveza.voicechangersdk.model.Tremolo;

import org.fmod.FMOD;

public class VoiceChangeSDK {
    /**
     * Effect ids declared out of numeric order; together they cover 0 to 20 with no gap or
     * duplicate.
     */
    public static final int TYPE_GIANT = 3;
    public static final int TYPE_ROBOT = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HELIUM = 1;
    public static final int TYPE_CAVE = 4;
    public static final int TYPE_MONSTER = 5;
    public static final int TYPE_NERVOUS = 6;
    public static final int TYPE_DRUNK = 7;
    public static final int TYPE_SQUIRREL = 8;
    public static final int TYPE_CHILD = 9;
    public static final int TYPE_REVERSE = 10;
    public static final int TYPE_OLD_MAN = 11;
    public static final int TYPE_CHORUS = 12;
    public static final int TYPE_FOREIGNER = 13;

    public static final int TYPE_TELEPHONE = 14;
    public static final int TYPE_UNDERWATER = 15;
    public static final int TYPE_DUCK = 16;
    public static final int TYPE_FAN = 17;
    public static final int TYPE_HOARSE = 18;
    public static final int TYPE_BIG_ALIEN = 19;
    public static final int TYPE_HEXAFLUORIDE = 20;


    /**
     * Instance returned by shared(); it stays null until initialized runs, and loadLibrary sets it
     * back to null whenever a native library fails to load.
     */
    private static VoiceChangeSDK voiceChangeSDK;
    private Context mContext;

    /**
     * Package-private, so code outside this package gets the instance through initialized.
     */
    VoiceChangeSDK(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance on the first call and then tries to load the native libraries on every
     * call. On success the given context replaces the stored one, even for an instance created
     * earlier with another context. On failure loadLibrary has already cleared the static field,
     * so this returns null rather than the object it just built. For example, a first call with a
     * library missing returns null, and shared() then returns null too.
     */
    public static VoiceChangeSDK initialized(Context context) {
        if (voiceChangeSDK == null) {
            voiceChangeSDK = new VoiceChangeSDK(context);
        }
        if (voiceChangeSDK.loadLibrary()) {
            voiceChangeSDK.setContext(context);
        }
        return voiceChangeSDK;
    }

    /**
     * Returns the static instance without creating one, so it is null before initialized or after
     * a failed load; the tasks below call methods on it without checking.
     */
    public static VoiceChangeSDK shared() {
        return voiceChangeSDK;
    }

    /**
     * A missing library raises UnsatisfiedLinkError, which is an Error and not an Exception, hence
     * the second catch. Any failure clears the shared instance and returns false, so initialized
     * skips setContext.
     */
    private boolean loadLibrary() {
        try {
            System.loadLibrary("fmod");
            System.loadLibrary("fmodL");
            System.loadLibrary("voicechanger");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        voiceChangeSDK = null;
        Log.d("VoiceChangerSDK", "Cannot load library voice changer");
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean playSound() {
        return VoiceChanger.playSound();
    }

    public boolean pauseSound() {
        return VoiceChanger.pauseSound();
    }

    /**
     * Returns the native int that RunSoundAsyncTaks hands to its listener as the length, where
     * only values above zero count as success.
     */
    public int initForPlayingSound(String source) {
        return VoiceChanger.initForPlayingSound(source);
    }

    /**
     * Returns the native int that SaveSoundAsyncTask hands to its listener, where zero still
     * counts as success.
     */
    public int initForSavingSound(String source, String outPut) {
        return VoiceChanger.initForSavingSound(source, outPut);
    }

    public void setFrequency(float value) {
        VoiceChanger.setFrequency(value);
    }

    public void setPitchShift(float value) {
        VoiceChanger.setPitchShift(value);
    }

    public void setLowPass(float value) {
        VoiceChanger.setLowPass(value);
    }

    public void setHighPass(float value) {
        VoiceChanger.setHighPass(value);
    }

    public void setCompressor(float threshHold, float gainMakeUp, float ratio) {
        VoiceChanger.setCompressor(threshHold, gainMakeUp, ratio);
    }

    public void setChorus(float depth, float mix, float rate) {
        VoiceChanger.setChorus(depth, mix, rate);
    }

    public void setEcho(float delay, float feedback) {
        VoiceChanger.setEcho(delay, feedback);
    }

    public void setTremolo(float freq, float skew) {
        VoiceChanger.setTremolo(freq, skew);
    }

    public int getCurrentTimeSound() {
        return VoiceChanger.getCurrentTimeSound();
    }

    public int getLengthSound() {
        return VoiceChanger.getLengthTimeSound();
    }

    public void changeSound(String path, int effectType) {
        VoiceChanger.changeSound(path, effectType);
    }

    public void updateSound() {
        VoiceChanger.updateSound();
    }

    /**
     * SaveSoundAsyncTask ends with this call, while RunSoundAsyncTaks ends with updateSound.
     */
    public void updateSoundLoop() {
        VoiceChanger.updateSoundLoop();
    }

    public void shutdownSound() {
        VoiceChanger.shutdownSound();
    }

    public int saveSound(String outputPath, String outFileName, int format) {
        return VoiceChanger.saveSound(outputPath, outFileName, format);
    }

    /**
     * Hands the context to FMOD.init; initialized does not call this, and destroy queues
     * FMOD.close.
     */
    public void init(Context context) {
        FMOD.init(context);
    }

    /**
     * shutdownSound runs synchronously on the caller's thread before FMOD.close is queued.
     * execute() uses AsyncTask's serial executor, so close runs after the play and save tasks
     * below that were queued before it.
     */
    public void destroy() {
        shutdownSound();
        new DestroyFmodAsyncTask().execute();
    }

    public boolean isPlaying() {
        return VoiceChanger.isPlaying();
    }

    public boolean seekTime(int time) {
        return VoiceChanger.seekTime(time);
    }

    /**
     * Runs FMOD.close on a background thread and keeps no state, so each destroy call builds a new
     * task.
     */
    private static class DestroyFmodAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            FMOD.close();
            return null;
        }
    }

    /**
     * Prepares playback on a background thread and delivers the init result to the listener; the
     * listener may be null, in which case onPostExecute drops the result.
     */
    public static class RunSoundAsyncTaks extends AsyncTask<AudioEffectParams, Void, Integer> {
        private OnPreparedListener onPreparedListener;

        public RunSoundAsyncTaks(OnPreparedListener onPreparedListener) {
            this.onPreparedListener = onPreparedListener;
        }

        @Override
        protected Integer doInBackground(AudioEffectParams... params) {
            // Shuts down whatever the shared native state held before this task's init runs.
            VoiceChangeSDK.shared().shutdownSound();

            // Only the first params element is read; executing with no argument throws
            // ArrayIndexOutOfBoundsException here.
            AudioEffectParams audioEffectParams = params[0];
            // length is taken from init before the effect setters run and is returned unchanged,
            // whatever those native calls do.
            int length = VoiceChangeSDK.shared().initForPlayingSound(audioEffectParams.getAudioSource());
            VoiceChangeSDK.shared().setFrequency(audioEffectParams.getFrequency());
            VoiceChangeSDK.shared().setPitchShift(audioEffectParams.getPitchShift());
            VoiceChangeSDK.shared().setHighPass(audioEffectParams.getHighPass());
            VoiceChangeSDK.shared().setLowPass(audioEffectParams.getLowPass());

            // Each effect model from audioEffectParams must be non-null; its getters are read in
            // the argument order that setChorus, setCompressor, setEcho and setTremolo take.
            Chorus chorus = audioEffectParams.getChorus();
            VoiceChangeSDK.shared().setChorus(chorus.getDepth(), chorus.getMix(), chorus.getRate());

            Compressor compressor = audioEffectParams.getCompressor();
            VoiceChangeSDK.shared().setCompressor(compressor.getThreshHold(), compressor.getGainMakeUp(), compressor.getRatio());

            Echo echo = audioEffectParams.getEcho();
            VoiceChangeSDK.shared().setEcho(echo.getDelay(), echo.getFeedBack());

            Tremolo tremolo = audioEffectParams.getTremolo();
            VoiceChangeSDK.shared().setTremolo(tremolo.getFreq(), tremolo.getSkew());

            // updateSound is the last native call, made after every parameter has been set.
            VoiceChangeSDK.shared().updateSound();
            return length;
        }

        @Override
        protected void onPostExecute(Integer length) {
            super.onPostExecute(length);
            if (onPreparedListener != null) {
                // Only a strictly positive length is success, so 0 or a negative value calls
                // onPrepareFailed. For example, an init result of 0 fails here but succeeds in
                // SaveSoundAsyncTask.
                if (length > 0) {
                    onPreparedListener.onPrepared(length);
                } else {
                    onPreparedListener.onPrepareFailed();
                }
            }
        }
    }

    /**
     * Same sequence as RunSoundAsyncTaks, except that init also gets outPath and the final call is
     * updateSoundLoop instead of updateSound.
     */
    public static class SaveSoundAsyncTask extends AsyncTask<AudioEffectParams, Void, Integer> {
        private OnPreparedListener onPreparedListener;
        private String outPath;

        public SaveSoundAsyncTask(OnPreparedListener onPreparedListener, String outPath) {
            this.onPreparedListener = onPreparedListener;
            this.outPath = outPath;
        }

        @Override
        protected Integer doInBackground(AudioEffectParams... params) {
            VoiceChangeSDK.shared().shutdownSound();

            AudioEffectParams audioEffectParams = params[0];
            // outPath comes from the constructor and not from params, so one task object writes to
            // one output path.
            int length = VoiceChangeSDK.shared().initForSavingSound(audioEffectParams.getAudioSource(), this.outPath);
            VoiceChangeSDK.shared().setFrequency(audioEffectParams.getFrequency());
            VoiceChangeSDK.shared().setPitchShift(audioEffectParams.getPitchShift());
            VoiceChangeSDK.shared().setHighPass(audioEffectParams.getHighPass());
            VoiceChangeSDK.shared().setLowPass(audioEffectParams.getLowPass());

            Chorus chorus = audioEffectParams.getChorus();
            VoiceChangeSDK.shared().setChorus(chorus.getDepth(), chorus.getMix(), chorus.getRate());

            Compressor compressor = audioEffectParams.getCompressor();
            VoiceChangeSDK.shared().setCompressor(compressor.getThreshHold(), compressor.getGainMakeUp(), compressor.getRatio());

            Echo echo = audioEffectParams.getEcho();
            VoiceChangeSDK.shared().setEcho(echo.getDelay(), echo.getFeedBack());

            Tremolo tremolo = audioEffectParams.getTremolo();
            VoiceChangeSDK.shared().setTremolo(tremolo.getFreq(), tremolo.getSkew());

            VoiceChangeSDK.shared().updateSoundLoop();
            return length;
        }

        @Override
        protected void onPostExecute(Integer length) {
            super.onPostExecute(length);
            if (onPreparedListener != null) {
                // Zero counts as success here: a length of 0 reaches onPrepared(0), and only
                // negative values call onPrepareFailed.
                if (length >= 0) {
                    onPreparedListener.onPrepared(length);
                } else {
                    onPreparedListener.onPrepareFailed();
                }
            }
        }
    }

    /**
     * SERIAL_EXECUTOR runs the tasks one after another, so each one's shutdownSound, init, effects
     * and update on the shared native state finish before the next task starts.
     */
    public void prepareAndPlaySound(AudioEffectParams audioEffectParams, OnPreparedListener onPreparedListener) {
        new RunSoundAsyncTaks(onPreparedListener).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, audioEffectParams);
    }

    /**
     * Queues on the same SERIAL_EXECUTOR as prepareAndPlaySound, so a save waits for any play task
     * queued before it, and the reverse.
     */
    public void prepareAndSaveSound(AudioEffectParams audioEffectParams, String outPath, OnPreparedListener onPreparedListener) {
        new SaveSoundAsyncTask(onPreparedListener, outPath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, audioEffectParams);
    }

    /**
     * Both callbacks are invoked from onPostExecute on the main thread; totalTime is the int
     * returned by the init call.
     */
    public interface OnPreparedListener {
        void onPrepared(int totalTime);

        void onPrepareFailed();
    }
}
