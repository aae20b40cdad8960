/*
 * Runs the audio recording screen. It first gets the microphone and storage permissions, then
 * moves between idle, running, paused and resumed states through changeToState, which starts,
 * pauses, resumes or stops an AudioRecording. Time is tracked twice: duration adds up wall-clock
 * spans from startTime to each pause or stop and goes into the media store, while a
 * RecordTimerTask bumps timeElapsed once a second for the on-screen clock. The recorder's listener
 * creates the output file and feeds amplitudes to the visualizer. On stop it either registers the
 * file and opens the effect screen or deletes it, depending on enableSaveFile.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaveza.audiorecordingsdk.AudioChunk;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.VoiceChangerAdmob;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmRecord;
import com.quaveza.voicechangepro.freesoundeffects.utils.AudioRecording;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangepro.freesoundeffects.utils.MemoryUtils;
import com.quaveza.voicechangepro.freesoundeffects.utils.OnAudioRecordListener;
import com.quaveza.voicechangepro.freesoundeffects.view.VisualizerView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity {
    @BindView(R.id.iv_record) ImageView ivRecord;
    @BindView(R.id.iv_pause_play) ImageView ivPausePlay;
    @BindView(R.id.iv_restart) ImageView ivRestart;
    @BindView(R.id.visualizer) VisualizerView visualizerView;
    @BindView(R.id.tv_time) TextView textviewTime;

    /**
     * Resumed after a pause: it counts as running when spans are added to duration, but
     * changeToState resumes the existing recorder instead of starting a new one.
     */
    private static final int STATE_RESUME = 3;

    public final static int STATE_RECORD_IDLE = 0;
    public final static int STATE_RECORD_RUNNING = 1;
    public final static int STATE_PAUSE = 2;

    /**
     * Written only at the end of changeToState; the handlers read it to decide whether the span
     * since startTime still has to be added to duration.
     */
    private int state = STATE_RECORD_IDLE;
    /**
     * Also read from the timer thread by RecordTimerTask; both stop methods set it back to null,
     * and startRecordAudio rebuilds it when null.
     */
    AudioRecording recorder = null;

    /**
     * True while paused; it picks the direction of the pause/play button and makes RecordTimerTask
     * skip ticks. Set both by changeToState and by the recorder's pause and resume callbacks.
     */
    boolean pauseRecord = false;

    /**
     * RecordTimerTask cancels this timer itself once the time view has been unbound.
     */
    Timer timer;
    private TimerTask timerTask;
    /**
     * Timer period. Each tick adds one to timeElapsed, so the shown time is ticks × 1000 ms.
     */
    private static final long TIME_DELAY = 1 * 1000L;
    /**
     * Seconds shown on the clock, written from the timer thread and reset to 0 by startTimerRecord
     * and by the restart dialog; it is separate from duration, which is what gets stored.
     */
    int timeElapsed;
    private File outFileAudio;
    /**
     * Read when the recorder reports that it stopped: true hands the file to finishRecordAudio,
     * false deletes it, so each path that stops with the callback sets it first.
     */
    private boolean enableSaveFile = true;

    /**
     * Set only on the move to STATE_RECORD_IDLE, so only a stop from the record button opens the
     * effect screen; a save from the back-press dialog just closes the screen.
     */
    private boolean isGoToEffect = false;
    //flag dung de kiem tra xem co tam dung ben ngoai trong luc record
    private boolean isResumeLater = false;

    /**
     * Wall-clock start, in ms, of the current running span; it is restarted on every start, resume
     * and restart.
     */
    private long startTime;
    /**
     * Recorded length in ms, summed over the running spans by increaseTimeCount; for example,
     * running from 0 to 4000, paused, resumed at 10000 and stopped at 13000 gives 4000 + 3000 =
     * 7000.
     */
    private long duration;

    /**
     * Kept so onDestroy can destroy the banner.
     */
    private AdView adView;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, RecordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    /**
     * Checks RECORD_AUDIO before WRITE_EXTERNAL_STORAGE and asks for at most one of them per call.
     * onRequestPermissionsResult calls setUp again after each grant, so the storage check runs on
     * the next pass. The recorder is created and recording enabled only when both permissions are
     * held.
     */
    @Override
    protected void setUp() {
        adView = VoiceChangerAdmob.Companion.showBanner(this, findViewById(R.id.bannerRecord), AdSize.BANNER);
        // The controls start disabled so nothing can be pressed before the permissions are
        // settled.
        ivRestart.setEnabled(false);
        ivPausePlay.setEnabled(false);
        ivRecord.setEnabled(false);
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // When a rationale should be shown, the dialog sends the user to the app's settings
            // page instead of asking again, and declining closes the screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_record), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            } else {
                // The request code 12 here and the 11 below are the two codes
                // onRequestPermissionsResult tells apart.
                requestPermissionsSafely(new String[]{Manifest.permission.RECORD_AUDIO}, 12);
            }
        } else if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_write), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            } else {
                requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            }
        } else {
            recorder = new AudioRecording();
            ivRecord.setEnabled(true);
        }
    }

    /**
     * Undoes only the pause that onPause made for the user: isResumeLater is set there, so a pause
     * the user chose stays paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (state == STATE_PAUSE && isResumeLater) {
            onClickPausePlay();
            isResumeLater = false;
        }
    }

    @OnClick(R.id.iv_close) void onClickClose() {
        onBackPressed();
    }

    /**
     * Toggles between start and stop. From idle it refuses to start when storage is low. Otherwise
     * it closes the running span into duration and stops with the callback, which leads to
     * onAudioRecordStopped and then finishRecordAudio.
     */
    @OnClick(R.id.iv_record) void onClickRecord() {
        if (state == STATE_RECORD_IDLE) {
            if (MemoryUtils.isInsufficientStorageAvailable()) {
                onError(R.string.out_of_memory);
                return;
            }
            this.startTime = new Date().getTime();
            changeToState(STATE_RECORD_RUNNING);
        } else {
            // A paused take already added its span when it paused, so only the running or resumed
            // states add one here; this keeps a span from being counted twice.
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            // Saving is switched back on because a discarded restart leaves it false, which would
            // otherwise make this stop delete the new take.
            enableSaveFile = true;
            changeToState(STATE_RECORD_IDLE);
        }
    }

    /**
     * pauseRecord, not state, picks the direction, so a pause reported by the recorder's own
     * callback also makes the next click resume. Pausing closes the span; resuming only restarts
     * startTime and leaves duration as it was.
     */
    @OnClick(R.id.iv_pause_play) void onClickPausePlay() {
        if (!pauseRecord) {
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            changeToState(STATE_PAUSE);
        } else {
            this.startTime = new Date().getTime();
            changeToState(STATE_RESUME);
        }
    }

    /**
     * Pauses the take, then asks whether to keep it. Both answers stop the recorder without its
     * callback, set duration and timeElapsed back to 0 and start a fresh recording on a new file.
     * Cancel deletes the old file, while save registers it. Does nothing while idle or when there
     * is no recorder.
     */
    @OnClick(R.id.iv_restart) void onClickRestart() {
        if (state != STATE_RECORD_IDLE && recorder != null) {
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            recorder.pauseRecord();
            changeToState(STATE_PAUSE);
            new DialogConfirmRecord.Builder().setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.refresh_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {
                        @Override
                        public void onClickCancel() {
                            enableSaveFile = false;
                            timeElapsed = 0;
                            // Stopping without the callback keeps onAudioRecordStopped from
                            // running, which would finish the screen or delete the file on its
                            // own; here the screen has to stay open for the next take.
                            stopRecordAudioWithoutCB();
                            if (outFileAudio != null && outFileAudio.exists()) {
                                outFileAudio.delete();
                            }
                            startTime = new Date().getTime();
                            duration = 0;
                            changeToState(STATE_RECORD_RUNNING);
                        }

                        @Override
                        public void onClickSave() {
                            enableSaveFile = true;
                            stopRecordAudioWithoutCB();
                            timeElapsed = 0;
                            // Duration is still the old take's length here because it is zeroed
                            // only after the call.
                            saveAudioInfo();
                            startTime = new Date().getTime();
                            duration = 0;
                            changeToState(STATE_RECORD_RUNNING);
                        }
                    })
                    .build().show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Adds the span from startTime to now onto duration. Callers must call it only while running
     * or resumed, and startTime must be restarted before the next span, or time is counted twice.
     */
    private void increaseTimeCount() {
        long now = new Date().getTime();
        duration += now - startTime;
    }

    /**
     * On a grant, both codes call setUp again, which then checks the next permission. On a denial,
     * including an empty grantResults array, they show the same settings dialog as setUp. Other
     * request codes are ignored.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUp();
            } else {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_record), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUp();
            } else {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_write), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * Applies the side effects of entering a state and then records it. Idle stops the recorder
     * with its callback, so the file is saved or deleted. Running creates and starts a fresh
     * recording. Pause and resume act on the existing recorder and set the buttons' selected look.
     * Duration bookkeeping is left to the callers.
     */
    public void changeToState(int state) {
        long now = new Date().getTime();
        switch (state) {
            case STATE_RECORD_IDLE:
                // Set before the stop so that, when the stop callback saves the file,
                // finishRecordAudio also opens the effect screen.
                isGoToEffect = true;
                stopRecordAudio();
                pauseRecord = false;
                break;
            case STATE_RECORD_RUNNING:
                pauseRecord = false;
                startRecording();
                break;
            case STATE_PAUSE:
                pauseRecord = true;
                if (recorder != null) {
                    recorder.pauseRecord();
                }
                ivRestart.setEnabled(true);
                ivPausePlay.setSelected(true);
                ivRecord.setSelected(true);
                break;
            case STATE_RESUME:
                pauseRecord = false;
                if (recorder != null) {
                    recorder.resumeRecord();
                }
                ivRestart.setEnabled(true);
                ivPausePlay.setSelected(false);
                ivRecord.setSelected(true);
                break;
        }
        this.state = state;
        Log.d("RECORDTIMER", "duration--" + duration + ", startTime:" + startTime + ", now:" + now);
    }

    /**
     * Gives startRecordAudio a listener that owns the file and the views of one take: it supplies
     * the output file when recording starts, draws amplitudes from the audio chunks, and reacts to
     * pause, resume and stop.
     */
    public void startRecording() {
        // Minimum gap in ms between two drawn amplitudes, so the visualizer gets at most one point
        // per 60 ms however often chunks arrive.
        final long TIME_DELAY_DRAW = 60;
        startRecordAudio(new OnAudioRecordListener() {
            // Time of the last drawn amplitude; 0 means nothing has been drawn yet for this take.
            private long currentStartTime = 0;

            @Override
            public File onAudioStartRecord() {
                currentStartTime = 0;
                visualizerView.clear();
                visualizerView.invalidate();
                String audioRecordFilePath = CommonUtils.getNewRecordFilePath();
                outFileAudio = new File(audioRecordFilePath);
                outFileAudio.setReadable(true);
                outFileAudio.setWritable(true);
                // An existing file at the new path is never overwritten; recording stops instead.
                if (outFileAudio != null && outFileAudio.exists()) {
                    stopRecordAudio();
                    return null;
                } else {
                    if (!outFileAudio.getParentFile().exists()) {
                        if (!outFileAudio.getParentFile().mkdirs()) {
                            outFileAudio = null;
                            stopRecordAudio();
                            onError("Cannot create folders to save audio. Please try again");
                            return null;
                        }
                    }
                    try {
                        boolean ok = outFileAudio.createNewFile();
                        if (!ok) {
                            outFileAudio = null;
                            stopRecordAudio();
                            onError("Cannot create file to save audio. Please try again");
                            return null;
                        } else {
                            ivRestart.setEnabled(true);
                            ivPausePlay.setEnabled(true);
                            ivPausePlay.setSelected(false);
                            ivRecord.setSelected(true);
                            textviewTime.setEnabled(true);
                            startTimerRecord();
                            return outFileAudio;
                        }
                    } catch (IOException e) {
                        // After an I/O error, control falls through to the stop that follows the
                        // try.
                        outFileAudio = null;
                        onError("Error: " + e.getLocalizedMessage() + ". Please try again");
                    }
                }
                stopRecordAudio();
                return null;
            }

            @Override
            public void onAudioRecordStopped() {
                ivRestart.setEnabled(false);
                ivPausePlay.setEnabled(false);
                ivRecord.setSelected(false);
                textviewTime.setEnabled(false);
                if (enableSaveFile) {
                    finishRecordAudio();
                } else {
                    if (outFileAudio != null && outFileAudio.exists()) {
                        outFileAudio.delete();
                    }
                }
            }

            @Override
            public void onAudioRecordRunning(AudioChunk audioChunk) {
                long distant = System.currentTimeMillis() - currentStartTime;
                if (currentStartTime == 0) {
                    currentStartTime = System.currentTimeMillis();
                }
                if (distant >= TIME_DELAY_DRAW) {
                    currentStartTime = System.currentTimeMillis();
                    float amplitude = (float) audioChunk.maxAmplitude();
                    if (amplitude >= 0) {
                        Log.d("AUDIOCHUNK", amplitude + "   distanceTime:" + distant);
                        visualizerView.addAmplitude(amplitude);
                    }
                }
            }

            // These two callbacks keep pauseRecord in step with the recorder even when a pause or
            // resume did not come through changeToState.
            @Override
            public void onAudioRecordResumed() {
                pauseRecord = false;
            }

            @Override
            public void onAudioRecordPaused() {
                pauseRecord = true;
            }
        });
    }

    /**
     * Idle leaves at once. Otherwise the span is closed into duration, the take is paused, and the
     * user chooses. Save stops with the callback, so the file is registered. Cancel stops with
     * saving off, so the file is deleted. Both then close the screen.
     */
    @Override
    public void onBackPressed() {
        if (state == STATE_RECORD_IDLE) {
            super.onBackPressed();
        } else {
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            changeToState(STATE_PAUSE);

            new DialogConfirmRecord.Builder().setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.save_before_quit_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {

                        @Override
                        public void onClickSave() {
                            enableSaveFile = true;
                            stopRecordAudio();
                            finish();
                        }

                        @Override
                        public void onClickCancel() {
                            enableSaveFile = false;
                            stopRecordAudio();
                            finish();
                        }
                    })
                    .build().show(getSupportFragmentManager(), null);
        }
    }

    @Override protected void onDestroy() {
        // A recording left running or paused is finished into its file, releasing the timer and
        // the microphone.
        stopRecordAudioWithoutCB();
        super.onDestroy();
        if(visualizerView != null) {
            visualizerView.clear();
        }

        // Only a banner that setUp obtained is destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Cancels any earlier timer first so a single task updates the clock, then restarts the count
     * at 0 and ticks at once and every TIME_DELAY ms on the timer's own thread.
     */
    private void startTimerRecord() {
        stopTimerRecord();
        timeElapsed = 0;
        timer = new Timer();
        timerTask = new RecordTimerTask(RecordActivity.this);
        timer.schedule(timerTask, 0, TIME_DELAY);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimerRecord always builds a
     * new one.
     */
    private void stopTimerRecord() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Starts a new take unless the recorder is already recording; in that case the call is only
     * logged and the new listener is dropped. A recorder that a stop cleared is rebuilt here.
     */
    public void startRecordAudio(@Nullable OnAudioRecordListener onAudioRecordListener) {
        if (recorder != null && recorder.isRecording()) {
            Log.d("RecordLog", "Audio record is running. Call stopRecordAudio() method to stop.");
            return;
        }
        if(recorder == null) {
            recorder = new AudioRecording();
        }
        recorder.setOnAudioRecordListener(onAudioRecordListener);
        recorder.startRecording();
    }

    /**
     * Stops the clock, then stops the recorder with its callback, which saves or deletes the file.
     * It then drops the recorder so the next start builds a new one. A second call finds no
     * recorder and only clears the waveform.
     */
    public void stopRecordAudio() {
        stopTimerRecord();
        if (this.recorder != null) {
            recorder.stopRecording();
        }
        recorder = null;

        visualizerView.clear();
        visualizerView.invalidate();
    }

    /**
     * Does the same as stopRecordAudio but without the recorder's stop callback, so nothing is
     * saved, deleted or finished here and the caller deals with the file.
     */
    public void stopRecordAudioWithoutCB() {
        stopTimerRecord();
        if (this.recorder != null) {
            recorder.stopRecordingWithoutCB();
        }
        recorder = null;

        visualizerView.clear();
        visualizerView.invalidate();
    }

    /**
     * Registers the file, opens the effect screen when isGoToEffect is set, then closes this
     * screen. An exception is shown to the user, and the screen still closes.
     */
    private void finishRecordAudio() {
        // saveAudioInfo catches its own exceptions, so this catch covers opening the effect
        // screen, for example when outFileAudio is null.
        try {
            saveAudioInfo();
            if (isGoToEffect) {
                startActivity(SelectEffectActivity.getStartIntent(this, outFileAudio.getAbsolutePath()));
            }
            finish();
        } catch (Exception e) {
            onError("Error: " + e.getLocalizedMessage());
            finish();
        }
    }

    /**
     * Inserts a media-store row for outFileAudio with its name, path, size, a WAV MIME type and
     * duration in ms, then asks the media scanner to scan the file. Duration goes back to 0 only
     * when all of this succeeds; any exception, including one from a null outFileAudio, is ignored
     * and leaves duration unchanged.
     */
    private void saveAudioInfo() {
        try {
            long size = outFileAudio.length();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, outFileAudio.getName());
            values.put(MediaStore.MediaColumns.DATA, outFileAudio.getAbsolutePath());
            values.put(MediaStore.MediaColumns.SIZE, size);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.Media.ARTIST, getApplicationInfo().name);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            values.put(MediaStore.Audio.Media.DURATION, duration);

            // The content URI comes from the file's path, which picks between internal and
            // external audio storage.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(outFileAudio.getAbsolutePath());
            this.getContentResolver().insert(uri, values);
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFileAudio)));

            duration = 0;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
            isResumeLater = true;
            onClickPausePlay();
        }
    }
}
