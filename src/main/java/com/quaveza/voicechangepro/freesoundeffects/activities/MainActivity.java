/*
 * Home screen that lists a short set of audio items (requested count 3) with a preview player,
 * plus buttons that open the recording, text-to-speech, import and full-list screens. setUp
 * creates the banner and one MediaPlayer shared with the list adapter, then checks storage read
 * permission; the list is filled only once that permission is held. Playback carries across
 * onPause and onResume through resumeLater and notContinueLater. Audio focus is requested on each
 * resume and abandoned on each pause; a focus loss pauses the shared player and a later gain
 * restarts it.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.adapters.PreviewAudioAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.VoiceChangerAdmob;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogRate;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;

public class MainActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    @BindView(R.id.rcv_audio)
    RecyclerView rcvAudio;
    @BindView(R.id.tv_see_all)
    TextView textViewSeeAll;
    @BindView(R.id.group_empty)
    Group groupEmpty;

    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_text_to_speech)
    ImageView ivTextToSpeech;
    @BindView(R.id.iv_import_audio)
    ImageView ivImportAudio;

    private MediaPlayer mediaPlayer;
    private PreviewAudioAdapter previewAudioAdapter;
    private AudioFocusRequest audioFocusRequest;
    private AdView adView;

    /**
     * Set in setUp when read permission is missing, so the very next onResume returns early
     * instead of reading data or resuming playback while the permission request or dialog is in
     * front.
     */
    private boolean isFirstResumeFromRequestPermission = false;
    /**
     * Guards onClickSeeAll against repeat taps; cleared 500 ms after an accepted click.
     */
    private boolean isClickingSeeAll = false;
    private boolean mAudioFocusGranted;
    /**
     * True when a focus loss paused the player, so the next AUDIOFOCUS_GAIN restarts it; onPause
     * clears it.
     */
    private boolean resumeWhenGainAudioFocused;
    /**
     * Set by onPause when it paused a playing preview, so onResume starts that preview again.
     */
    private boolean resumeLater = false;
    /**
     * Set by each navigation click so the following onPause resets the list's playing position
     * instead of marking playback for later resume.
     */
    private boolean notContinueLater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the task's root instance is kept; any other instance finishes right away.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void setUp() {
        try {
            // getExtras() returns null when the intent has no extras, and the resulting
            // NullPointerException is caught, so the rate dialog is skipped; a missing "123" key
            // reads as false.
            if (getIntent().getExtras().getBoolean("123")) {
                new DialogRate(this).show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        }


        // The AdView is kept so onDestroy can destroy it.
        adView = VoiceChangerAdmob.Companion.showBanner(this, findViewById(R.id.bannerMain), AdSize.LARGE_BANNER);

        // One player is created here and handed to the adapter, so the pause, resume and focus
        // logic below act on the same player the list plays through.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        previewAudioAdapter = new PreviewAudioAdapter(this, mediaPlayer);
        rcvAudio.setAdapter(previewAudioAdapter);
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // ORs the underline flag into the existing paint flags so the other flags stay set.
        textViewSeeAll.setPaintFlags(textViewSeeAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            readData();
        } else {
            isFirstResumeFromRequestPermission = true;
            // After an earlier denial, shows a dialog whose Yes opens system settings and whose No
            // finishes the activity; otherwise asks directly with request code 10, which
            // onRequestPermissionsResult matches.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        // Opens the app details settings screen for the package named in this URI,
                        // where the permission can be granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            } else {
                requestPermissionsSafely(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterAudioFocusChange in onPause, so focus is held only while this
        // screen is resumed.
        registerAudioFocusChange();
        if (isFirstResumeFromRequestPermission) {
            isFirstResumeFromRequestPermission = false;
            return;
        }
        // The list is re-read on every later resume while the permission is held.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            readData();
        }
        try {
            // Restarts only a preview that onPause paused; an IllegalStateException from a player
            // in an invalid state is swallowed, with resumeLater already cleared.
            if (mediaPlayer != null && resumeLater) {
                resumeLater = false;
                mediaPlayer.start();
                previewAudioAdapter.setPaused(false);
            }
        } catch (IllegalStateException e) {
        }

    }

    private void readData() {
        try {
            // Load the audio list once the main thread is idle
            Looper.myQueue().addIdleHandler(() -> {
                // Each readData call queues its own idle handler, so setUp, onResume and the
                // permission result each trigger one reload.
                previewAudioAdapter.set(CommonUtils.getTopAudioList(this, 3));
                // An empty result hides the list and shows the empty group; any items do the
                // reverse.
                if (previewAudioAdapter.getItemCount() > 0) {
                    rcvAudio.setVisibility(View.VISIBLE);
                    groupEmpty.setVisibility(View.GONE);
                } else {
                    rcvAudio.setVisibility(View.GONE);
                    groupEmpty.setVisibility(View.VISIBLE);
                }
                // Returning false removes this idle handler after its single run.
                return false;
            });
        } catch (NullPointerException e) {
            e.printStackTrace();

        }

    }


    @OnClick(R.id.iv_record)
    void onClickRecord() {
        // Tells the next onPause that the screen is being left through navigation.
        notContinueLater = true;
        startActivity(RecordActivity.getStartIntent(MainActivity.this));
    }

    @OnClick(R.id.iv_text_to_speech)
    void onClickTextToSpeech() {
        notContinueLater = true;
        startActivity(TextToSpeechActivity.getStartIntent(MainActivity.this));
    }

    @OnClick(R.id.iv_import_audio)
    void onClickImportAudio() {
        notContinueLater = true;
        startActivity(ImportAudioActivity.getStartIntent(MainActivity.this));
    }

    @OnClick(R.id.tv_see_all)
    void onClickSeeAll() {
        // A tap within 500 ms of the last accepted one is ignored; the flag is cleared by a
        // delayed post on the text view.
        if (isClickingSeeAll)
            return;
        isClickingSeeAll = true;
        textViewSeeAll.postDelayed(() -> isClickingSeeAll = false, 500);
        notContinueLater = true;
        startActivity(MyAudioActivity.getStartIntent(MainActivity.this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 matches the request made in setUp. An empty grantResults, as when the request is
        // interrupted, counts as denial and shows the same settings dialog.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readData();
            } else {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a focus gain arriving around the pause does not restart playback.
        resumeWhenGainAudioFocused = false;
        unregisterAudioFocusChange();
        // When leaving through a navigation button, the playing position is cleared to -1 and the
        // list redrawn, and resumeLater is left unchanged; otherwise a playing preview is paused
        // and flagged for onResume.
        if (notContinueLater) {
            notContinueLater = false;
            previewAudioAdapter.setCurrentPlayingPos(-1);
            previewAudioAdapter.notifyDataSetChanged();
        } else {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resumeLater = true;
                    previewAudioAdapter.setPaused(true);
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
            }
        }
    }


    private void registerAudioFocusChange() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and cached, because abandonAudioFocusRequest must receive the same
            // request object that was used to gain focus.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            // Below API 26 the listener-based calls are used, with this activity as the listener.
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any other result leaves mAudioFocusGranted unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    private void unregisterAudioFocusChange() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result;
        // Falls back to the listener-based abandon when no request object exists, as below API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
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
        super.onDestroy();
        // Releases the player shared with the adapter and destroys the banner kept from setUp.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * AudioFocusChangeListener
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The player is null only before setUp has run, so early focus callbacks are ignored.
        if (mediaPlayer == null) return;

        switch (focusChange) {
            // All three loss kinds, the duckable one included, fully pause the player instead of
            // lowering its volume. The flag is set only if something was playing, so a later gain
            // never starts a preview the user had stopped.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    if (mediaPlayer.isPlaying()) {
                        resumeWhenGainAudioFocused = true;
                        // The adapter is updated through runOnUiThread, so it is touched on the UI
                        // thread whichever thread delivers this callback.
                        runOnUiThread(() -> previewAudioAdapter.setPaused(true));
                        mediaPlayer.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restarts only a preview that a focus loss paused; the flag is cleared first, so
                // one gain restarts it once.
                if (resumeWhenGainAudioFocused) {
                    try {
                        resumeWhenGainAudioFocused = false;
                        runOnUiThread(() -> previewAudioAdapter.setPaused(false));
                        mediaPlayer.start();
                    } catch (IllegalStateException ignored) {
                    }

                }
        }
    }
}
