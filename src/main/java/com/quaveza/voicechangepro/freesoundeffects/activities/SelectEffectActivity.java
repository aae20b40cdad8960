/*
 * Shows the list of sound effects for one audio file, whose path arrives as the "file" extra and
 * is stored by handleIntent. Tapping an effect runs ChangeSoundAsyncTask to stop playback and play
 * the file through the shared VoiceChangeSDK with that effect. Saving runs SaveAsEffectTask, which
 * writes a new file, registers it with MediaStore and refreshes the row. Playback is paused in
 * onPause or on audio focus loss and restarted in onResume or on focus gain, coordinated by
 * isResume, resumeWhenGainFocus and isSaving, which keeps both paths from pausing during a save.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.adapters.EffectAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFeatured;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogMessage;
import com.quaveza.voicechangepro.freesoundeffects.object.Effect;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangersdk.VoiceChangeSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SelectEffectActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    private static final String KEY_FILE = "file";
    static final int RECORDER_SAMPLERATE = 44100;
    static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO;
    static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    @BindView(R.id.rcv_effect)
    RecyclerView rcvEffect;
    EffectAdapter effectAdapter;
    private int bufferElements2Rec = 1024 * 4;
    private int bytesPerElement = 2;
    /**
     * Set in onPause only when this activity paused running playback, so onResume knows to restart
     * it.
     */
    private boolean isResume = false;
    ChangeSoundAsyncTask changeSoundAsyncTask;
    SaveAsEffectTask saveSoundTask;
    private String fileName;
    /**
     * True from onSave until onPostExecute; blocks a second save and stops onPause and focus loss
     * from pausing playback meanwhile.
     */
    boolean isSaving = false;
    /**
     * Set only when a focus loss paused playback; onPause clears it so a focus gain while in the
     * background restarts nothing.
     */
    private boolean resumeWhenGainFocus = false;
    private boolean mAudioFocusGranted;
    /**
     * Built once on API 26+ and reused, because abandoning focus needs the same request object.
     */
    private AudioFocusRequest audioFocusRequest;

    /**
     * The path travels as the KEY_FILE extra and is read back in handleIntent.
     */
    public static Intent getStartIntent(Context context, String fileName) {
        Intent intent = new Intent(context, SelectEffectActivity.class);
        intent.putExtra(KEY_FILE, fileName);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        fileName = intent.getStringExtra(KEY_FILE);
    }

    @Override
    protected void setUp() {
        // Without storage permission, asks with request code 11 and relies on
        // onRequestPermissionsResult to call setUp again. Otherwise DialogFeatured opens when the
        // stored STATUS is missing or equals "NOT"; any other stored value skips it.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

        } else {
            String status = SharePref.getStringValue("STATUS", this);
            if (status != null) {
                if (status.equals("NOT")) {
                    startActivity(new Intent(this, DialogFeatured.class));
                }
            } else {
                startActivity(new Intent(this, DialogFeatured.class));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial or an empty result for code 11 closes the screen; a grant, or any other request
        // code, reruns setUp.
        if (requestCode == 11
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        } else {
            setUp();
        }
    }

    @OnClick(R.id.iv_back)
    void onClickBack() {
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_effect;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeWhenGainFocus = false;
        // Pausing is skipped during a save, so isResume stays false and onResume does not restart
        // anything.
        if (VoiceChangeSDK.shared().isPlaying() && !isSaving) {
            isResume = true;
            if (effectAdapter != null) {
                effectAdapter.setPlaying(false);
                effectAdapter.notifyDataSetChanged();
            }
            VoiceChangeSDK.shared().pauseSound();
        } else {
            isResume = false;
        }
        // Focus is given up while in the background and requested again on each onResume.
        unregisterAudioFocusChange();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once the message queue is idle, so building the list does not delay the first
        // frame. Returning false removes the handler after one run. The isResume block below runs
        // before it, so at that point effectAdapter is still the previous instance, or null on
        // first start. A later resume keeps that instance, with its playing row, and gives it
        // fresh effects, so premium and saved states are read anew.
        Looper.myQueue().addIdleHandler(() -> {
            VoiceChangeSDK.shared().init(this);
            if (effectAdapter != null) {
                effectAdapter.set(Effect.getDefaultEffects());
                return false;
            }
            effectAdapter = new EffectAdapter(this);
            rcvEffect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rcvEffect.setAdapter(effectAdapter);
            effectAdapter.setOnActionListener(new EffectAdapter.OnActionListener() {
                @Override
                public void onItemClick(int position, Effect effect) {
                    // cancel(true) only flags and interrupts the old task, whose doInBackground
                    // never checks the flag. execute() uses AsyncTask's serial executor, so a new
                    // render waits for the previous one, while saves use the thread pool and can
                    // overlap it.
                    if (changeSoundAsyncTask != null && !changeSoundAsyncTask.isCancelled()) {
                        changeSoundAsyncTask.cancel(true);
                    }
                    changeSoundAsyncTask = new ChangeSoundAsyncTask();
                    changeSoundAsyncTask.execute(effect);
                }

                @Override
                public void onSave(int position, Effect effect) {
                    // isSaving is cleared only in onPostExecute, so taps during a save are
                    // ignored.
                    if (isSaving) {
                        return;
                    }
                    isSaving = true;
                    if (saveSoundTask != null && !saveSoundTask.isCancelled()) {
                        saveSoundTask.cancel(true);
                    }
                    // Clears the selected row (-1) before saving starts.
                    effectAdapter.setSelectPosition(-1);
                    effectAdapter.notifyDataSetChanged();
                    saveSoundTask = new SaveAsEffectTask();
                    saveSoundTask.setCurrentSavePosition(position);
                    saveSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, effect);
                }
            });
            effectAdapter.set(Effect.getDefaultEffects());
            return false;
        });
        // Runs before the idle handler, so on the first start effectAdapter is null and only the
        // SDK is told to play.
        if (isResume) {
            if (effectAdapter != null) {
                effectAdapter.setPlaying(true);
                effectAdapter.notifyDataSetChanged();
            }
            VoiceChangeSDK.shared().playSound();
        }
        registerAudioFocusChange();
    }

    /**
     * Stops any current sound, then starts the source file with the chosen effect's sound type,
     * off the main thread.
     */
    class ChangeSoundAsyncTask extends AsyncTask<Effect, Void, Void> {

        @Override
        protected Void doInBackground(Effect... effects) {
            VoiceChangeSDK.shared().shutdownSound();
            VoiceChangeSDK.shared().changeSound(fileName, effects[0].getTypeSound());
            return null;
        }
    }

    /**
     * newFile is kept on the task so onPostExecute can delete a failed output; currentSavePosition
     * picks the row to refresh.
     */
    class SaveAsEffectTask extends AsyncTask<Effect, Void, Boolean> {

        private File newFile = null;
        private int currentSavePosition = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isShowLoading()) {
                hideLoading();
            }
            showLoading();
        }

        /**
         * Registers the saved file with MediaStore, then asks the media scanner to scan it.
         * Duration is measured on the source file, not the new one. Any exception is swallowed, so
         * a failed registration never turns a successful save into a failure.
         */
        private void finishSaveFileAudio() {
            try {
                long length = newFile.length();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.TITLE, newFile.getName());
                values.put(MediaStore.Audio.Media.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.Audio.Media.SIZE, length);
                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
                values.put(MediaStore.Audio.Media.ARTIST, getApplicationInfo().name);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                values.put(MediaStore.Audio.Media.DURATION, CommonUtils.getDurationOfFile(fileName));
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());
                getContentResolver().insert(uri, values);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
            } catch (Exception e) {

            }
        }

        @Override
        protected Boolean doInBackground(Effect... effects) {
            Effect effect = effects[0];
            // Only the effect named "Normal" is a plain byte copy of the source; every other
            // effect is rendered by the SDK.
            boolean needToRecord = !effect.getName().equals("Normal");
            try {
                // Delays work by one second; an interruption, such as from cancel(true), is
                // ignored and the save continues.
                Thread.sleep(1000);
            } catch (Exception ex) {

            }
            File file = new File(fileName);
            newFile = new File(CommonUtils.getNewEffectFileName(file.getName(), effect.getName()));
            // An old output is deleted first because createNewFile returns false when the file
            // already exists, which would fail the save.
            if (newFile.exists()) {
                newFile.delete();
            }
            File folder = newFile.getParentFile();
            boolean success = true;
            // success stays true when the folder already exists.
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                try {
                    success = newFile.createNewFile();
                    newFile.setReadable(true);
                    newFile.setWritable(true);
                } catch (IOException e) {
                    success = false;
                }
                if (success) {
                    if (!needToRecord) {
                        VoiceChangeSDK.shared().shutdownSound();
                        success = copy(file, newFile);
                        if (success) {
                            // Marking the effect downloaded lets the row refreshed in
                            // onPostExecute show the saved state.
                            effect.setDownloaded(true);
                            finishSaveFileAudio();
                        }
                        return success;
                    } else {
                        VoiceChangeSDK.shared().shutdownSound();
                        // The SDK returns a length in milliseconds; only a value above zero counts
                        // as success, so 0 or a negative value fails the save.
                        int millisecond = VoiceChangeSDK.shared().saveSound(fileName, newFile.getAbsolutePath(), effect.getTypeSound());
                        if (millisecond > 0) {
                            effect.setDownloaded(true);
                            finishSaveFileAudio();
                        }
                        return millisecond > 0;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            hideLoading();
            isSaving = false;
            // A null result is treated as failure.
            if (success != null && success) {
                if (currentSavePosition >= 0) {
                    effectAdapter.notifyItemChanged(currentSavePosition);
                }
                try {
                    DialogMessage.newInstance(R.drawable.ic_ringtone_red, getString(R.string.set_change_effect_success), 1500).show(getSupportFragmentManager(), DialogMessage.TAG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Removes the empty or partly written output left by a failed save.
                if (newFile != null && newFile.exists()) {
                    newFile.delete();
                }
                onError(R.string.set_change_effect_failed);
            }
        }

        /**
         * Copies in 1 KiB chunks and returns true only when reading, writing and closing all
         * succeed. In the error path every Exception ends in false, including the one thrown when
         * a stream that never opened is still null.
         */
        boolean copy(File src, File dst) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Throwable e) {
                try {
                    in.close();
                    out.close();
                    out.flush();
                    throw e;
                } catch (Exception ex) {
                    return false;
                }

            }

            // On the normal path the result depends on both streams closing without error.
            try {
                in.close();
                out.close();
                out.flush();
                return true;
            } catch (Exception ex) {

            }
            return false;
        }

        public int getCurrentSavePosition() {
            return currentSavePosition;
        }

        /**
         * Must be set before the task runs; the default -1 means no row is refreshed.
         */
        public void setCurrentSavePosition(int currentSavePosition) {
            this.currentSavePosition = currentSavePosition;
        }
    }

    /**
     * On API 26+ the request uses this activity as listener for media playback; older versions
     * request permanent focus on the music stream. Results other than granted or failed leave
     * mAudioFocusGranted unchanged.
     */
    private void registerAudioFocusChange() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;

        // Request audio focus for playback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(
                        AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    /**
     * On API 26+ this abandons the request built in registerAudioFocusChange, which onResume
     * always creates before onPause can run.
     */
    private void unregisterAudioFocusChange() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        // Abandon audio focus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            result = audioManager.abandonAudioFocus(this);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared SDK instance when the screen is destroyed.
        VoiceChangeSDK.shared().destroy();
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Restarts only playback that a focus loss paused; a focus gain without an earlier
            // pause does nothing.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeWhenGainFocus) {
                    resumeWhenGainFocus = false;
                    VoiceChangeSDK.shared().playSound();
                    if (effectAdapter != null) {
                        effectAdapter.setPlaying(true);
                        effectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // All three loss kinds, including a duckable one, pause playback, but only when the
            // list shows playing, the SDK is playing and no save is running.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (effectAdapter != null && effectAdapter.isPlaying() && VoiceChangeSDK.shared().isPlaying() && !isSaving) {
                    resumeWhenGainFocus = true;
                    VoiceChangeSDK.shared().pauseSound();
                    if (effectAdapter != null) {
                        effectAdapter.setPlaying(false);
                        effectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
