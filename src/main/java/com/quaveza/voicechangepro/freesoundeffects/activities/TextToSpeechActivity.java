/*
 * Lets the user type text, preview it spoken by the platform TextToSpeech engine, and save it as a
 * WAV file that is registered with MediaStore and can then be opened in SelectEffectActivity.
 * Setup needs storage permission first; after a grant, setUp runs again and creates the engine.
 * The state field drives the buttons and is recomputed from whether the trimmed text is empty by
 * the text watcher, the engine callbacks and onPause. Utterance IDs tell a preview apart from a
 * file write in the callbacks. onBeginSynthesis records the audio format that broadcastSavedFile
 * uses to estimate the duration. Audio focus is requested on resume and abandoned on pause, and
 * losing focus stops speech.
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
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.VoiceChangerAdmob;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmRecord;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangepro.freesoundeffects.utils.MemoryUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "TextToSpeechAct";
    private static final String UTTERANCE_ID_SPEAK = "speak";
    private static final String UTTERANCE_ID_FILE = "file";
    /**
     * Button states: DISABLE means there is no text and both buttons are off, ENABLE means there
     * is text to speak or save, and PLAYING means a preview is being spoken and the sound icon
     * shows as selected.
     */
    public static final int STATE_DISABLE = 0;
    public static final int STATE_ENABLE = 1;
    public static final int STATE_PLAYING = 2;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.iv_sound)
    ImageView ivSound;
    @BindView(R.id.edt_tts)
    EditText edtTts;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private TextToSpeech textToSpeech;
    /**
     * Written only through changeToState, which keeps this value and the button flags in step.
     */
    private int state = STATE_DISABLE;
    private AdView adView;

    private AudioFocusRequest audioFocusRequest;
    /**
     * Holds the outcome of the last focus request or abandon. Results other than granted or failed
     * leave it unchanged.
     */
    private boolean mAudioFocusGranted = false;
    public static Intent getStartIntent(Context context){
        return new Intent(context, TextToSpeechActivity.class);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_to_speech;
    }

    @Override
    protected void setUp() {
        // The banner is created before the permission check, so it is created again when setUp
        // reruns after a grant.
        adView = VoiceChangerAdmob.Companion.showBanner(this,findViewById(R.id.bannerTTS), AdSize.LARGE_BANNER);
        ivSound.setEnabled(false);
        // Without write permission, setup stops here and the engine is never created, so
        // textToSpeech stays null. onRequestPermissionsResult calls setUp again after a grant with
        // request code 11.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            return;
        }
        // The engine starts up asynchronously. The language and progress listener are only set
        // inside the init callback, and only when init did not report ERROR.
        textToSpeech = new TextToSpeech(this, status -> {
            if(status != TextToSpeech.ERROR){
                textToSpeech.setLanguage(Locale.UK);
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onStop(String utteranceId, boolean interrupted) {
                        super.onStop(utteranceId, interrupted);
                        // Stopping a file write only clears the loading indicator. Stopping a
                        // preview returns the buttons to ENABLE or DISABLE depending on the
                        // current text.
                        if (utteranceId.equals(UTTERANCE_ID_FILE)) {
                            hideLoading();
                        } else if (utteranceId.equals(UTTERANCE_ID_SPEAK)) {
                            // Progress callbacks may arrive off the main thread, so view updates
                            // are posted with runOnUiThread.
                            runOnUiThread(() -> {
                                if(edtTts.getText().toString().trim().isEmpty()){
                                    changeToState(STATE_DISABLE);
                                }
                                else{
                                    changeToState(STATE_ENABLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        if (utteranceId.equals(UTTERANCE_ID_SPEAK)) {
                            runOnUiThread(() -> {
                                if(edtTts.getText().toString().trim().isEmpty()){
                                    changeToState(STATE_DISABLE);
                                }
                                else{
                                    changeToState(STATE_ENABLE);
                                }
                            });

                        } else if (utteranceId.equals(UTTERANCE_ID_FILE)) {
                            broadcastSavedFile();
                            hideLoading();

                            if(isGoToEffect){
                                startActivity(SelectEffectActivity.getStartIntent(TextToSpeechActivity.this,destFileName));
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        if(utteranceId.equals(UTTERANCE_ID_SPEAK)){
                            runOnUiThread(() -> {
                                if(edtTts.getText().toString().trim().isEmpty()){
                                    changeToState(STATE_DISABLE);
                                }
                                else{
                                    changeToState(STATE_ENABLE);
                                }
                            });

                        }
                        else{
                            runOnUiThread(() -> {
                                hideLoading();
                            });
                        }
                    }

                    @Override
                    public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
                        super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
                        // Only a file write records the format. The sample rate, bits per sample
                        // and channel count feed the duration estimate in broadcastSavedFile.
                        if (utteranceId.equals(UTTERANCE_ID_FILE)) {
                            TextToSpeechActivity.this.sampleRateInHz = sampleRateInHz;
                            // An encoding not listed here leaves bitsPerSample at its previous
                            // value.
                            switch (audioFormat) {
                                case AudioFormat.ENCODING_PCM_FLOAT:
                                    bitsPerSample = 32;
                                    break;
                                case AudioFormat.ENCODING_PCM_8BIT:
                                    bitsPerSample = 8;
                                    break;
                                case AudioFormat.ENCODING_PCM_16BIT:
                                    bitsPerSample = 16;
                                    break;
                            }
                            TextToSpeechActivity.this.channelCount = channelCount;
                        }
                    }
                });
            }
        });
        // Input is capped at one character below the engine limit. For example, a limit of 4000
        // gives a maximum of 3999, shown in the counter as "0/3999".
        int maxLength = TextToSpeech.getMaxSpeechInputLength()-1;
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtTts.setFilters(filterArray);
        tvCount.setText(String.format("%d/%d",edtTts.getText().length(),maxLength));
        tvNext.setEnabled(false);
        edtTts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit cuts off a running preview, so the spoken text never lags behind what
                // is typed.
                if(textToSpeech.isSpeaking()){
                    textToSpeech.stop();
                }
                // Whitespace-only text counts as empty and disables both buttons.
                if(TextUtils.isEmpty(editable.toString().trim())){
                    changeToState(STATE_DISABLE);
                }
                else{
                    changeToState(STATE_ENABLE);
                }

                tvCount.setText(String.format("%d/%d",editable.length(),maxLength));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 11 matches every permission request made in this activity. Any other code
        // or a denial falls through to the dialog, which either opens the system app-details
        // screen for the package in the URI or closes the activity.
        if(requestCode == 11 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            setUp();
        }
        else{
            DialogConfirmPermission.newInstance(getString(R.string.msg_request_write),new DialogConfirmPermission.OnActionListener(){
                @Override
                public void onClickYes() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                    startActivity(intent);
                }

                @Override
                public void onClickNo() {
                    finish();
                }
            }).show(getSupportFragmentManager(),null);
        }
    }

    @OnClick(R.id.iv_close)
    void onClickClose(){
        // With nothing typed, the screen closes at once. Otherwise the dialog offers to discard
        // (finish) or save. Saving goes through saveFile(false), which closes the screen only
        // after the file write completes.
        if(state == STATE_DISABLE){
            finish();
        }
        else{
            new DialogConfirmRecord.Builder()
                    .setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.save_before_quit_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {
                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void onClickSave() {
                            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                return;
                            }
                            saveFile(false);
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), DialogConfirmRecord.TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onClickClose, except that the save branch calls saveFile without checking
        // permission first.
        if(state == STATE_DISABLE){
            super.onBackPressed();
        }
        else{
            new DialogConfirmRecord.Builder()
                    .setTitle(getString(R.string.save_record))
                    .setLogoId(R.drawable.ic_save_record)
                    .setMessage(getString(R.string.save_before_quit_message))
                    .setActionListener(new DialogConfirmRecord.OnActionListener() {
                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void onClickSave() {
                            saveFile(false);
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), DialogConfirmRecord.TAG);
        }
    }

    @OnClick(R.id.iv_sound)
    void clickSound(){
        // The button toggles: in PLAYING it stops the preview and recomputes the state from the
        // text, and in ENABLE it starts speaking.
        if(state == STATE_DISABLE){
            return;
        }
        if(state == STATE_PLAYING){
            if(textToSpeech.isSpeaking()){
                textToSpeech.stop();
                if(edtTts.getText().toString().trim().isEmpty()){
                    changeToState(STATE_DISABLE);
                }
                else{
                    changeToState(STATE_ENABLE);
                }
            }
            // In PLAYING with the engine no longer speaking, nothing changes here. The state is
            // reset by the onDone, onStop or onError callback instead.
            return;
        }
        HashMap<String, String> myHashRender = new HashMap<>();
        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID_SPEAK);
        // QUEUE_FLUSH drops anything already queued. The HashMap carries the preview utterance ID
        // so the listener can recognise this utterance, and the call returns SUCCESS or ERROR.
        int ret = textToSpeech.speak(edtTts.getText().toString().trim(),TextToSpeech.QUEUE_FLUSH,myHashRender);
        if (ret == TextToSpeech.SUCCESS){
            changeToState(STATE_PLAYING);
        }
        else{
            onError("Convert text to speech failure");
        }
    }

    @OnClick(R.id.tv_next)
    void onClickNext(){
        if(state == STATE_DISABLE){
            return;
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            return;
        }
        saveFile(true);

    }

    /**
     * Set by saveFile and read in onDone, so the choice made at save time decides whether the
     * effect screen opens.
     */
    boolean isGoToEffect = false;
    /**
     * Once a write starts, onPause leaves the engine running so the file can finish.
     */
    private boolean isWriteFile = false;
    public void saveFile(boolean isGoToEffect){
        // A running preview is stopped before synthesising to a file.
        if(state == STATE_PLAYING && textToSpeech.isSpeaking()){
            textToSpeech.stop();
        }
        if(MemoryUtils.isInsufficientStorageAvailable()) {
            onError(R.string.out_of_memory);
            return;
        }
        // Stored before the write starts because the outcome is only known later, in the utterance
        // callbacks.
        this.isGoToEffect = isGoToEffect;
        destFileName = CommonUtils.getNewTTSFilePath();
        File file = new File(destFileName);

        file.setReadable(true);
        file.setWritable(true);
        HashMap<String, String> myHashRender = new HashMap<>();
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID_FILE);
        // From API 21 the Bundle overload takes the utterance ID and a File directly. Older
        // versions pass the ID inside the HashMap and the target as a path string.
        int ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? textToSpeech.synthesizeToFile(edtTts.getText().toString().trim(), null, file, UTTERANCE_ID_FILE) :
                textToSpeech.synthesizeToFile(edtTts.getText().toString().trim(), myHashRender, file.getAbsolutePath());
        if (ret == TextToSpeech.SUCCESS){
            // The loading indicator stays up until onDone, onStop or onError reports on the file
            // utterance.
            showLoading();
            isWriteFile = true;
        }
        else{
            onError("Save file text to speech failure");
        }
    }

    /**
     * Defaults used until onBeginSynthesis reports the engine's real output format for a file
     * write.
     */
    int sampleRateInHz = 44100;
    int channelCount = 2;
    int bitsPerSample = 4;
    /**
     * Path of the file being written, set by saveFile and read by broadcastSavedFile and when
     * opening the effect screen.
     */
    String destFileName;
    final void broadcastSavedFile() {
        File file = new File(destFileName);
        long fileSize = file.length();
        // Duration in ms is the byte count divided by bytes per second. For example, at 22050 Hz
        // mono 16-bit, bytes per second are 22050·1·16/8 = 44100, so a 441000-byte file gives
        // 441000·1000/44100 = 10000 ms.
        long audioLength = fileSize * 1000 / (sampleRateInHz * channelCount * bitsPerSample / 8);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, file.getName());
        values.put(MediaStore.Audio.Media.DATA, destFileName);
        values.put(MediaStore.Audio.Media.SIZE, fileSize);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, getApplicationInfo().name);
        values.put(MediaStore.Audio.Media.DURATION, audioLength);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // The row is inserted into the audio collection for the file's volume. The scanner
        // broadcast then asks the media scanner to index the same file.
        final Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFileName);
        getContentResolver().insert(uri, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Maps each state to the enabled and selected flags of the two buttons and then stores it.
     * Values other than the three constants change no views but are still stored.
     */
    final void changeToState(int state) {
        switch (state) {
            case STATE_DISABLE:
                tvNext.setEnabled(false);
                ivSound.setSelected(false);
                ivSound.setEnabled(false);
                break;
            case STATE_ENABLE:
                tvNext.setEnabled(true);
                ivSound.setSelected(false);
                ivSound.setEnabled(true);
                break;
            case STATE_PLAYING:
                tvNext.setEnabled(true);
                ivSound.setSelected(true);
                ivSound.setEnabled(true);
                break;
        }
        this.state = state;
    }

    private void registerAudioFocusChange() {
        int result = AudioManager.AUDIOFOCUS_NONE;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, one request object is built once and reused, so
            // unregisterAudioFocusChange can abandon the same request that was granted.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                        .setOnAudioFocusChangeListener(this).build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            mAudioFocusGranted = true;
        else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
            mAudioFocusGranted = false;
    }

    private void unregisterAudioFocusChange() {
        int result = AudioManager.AUDIOFOCUS_NONE;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the request built in registerAudioFocusChange, which onResume has always run
            // before this onPause.
            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            result = audioManager.abandonAudioFocus(this);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            mAudioFocusGranted = false;
        else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
            mAudioFocusGranted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerAudioFocusChange();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A preview is stopped on pause, but a file write already started is left running.
        if(textToSpeech != null && textToSpeech.isSpeaking() && !isWriteFile){
            textToSpeech.stop();
        }
        // Leaving the screen always drops PLAYING back to ENABLE or DISABLE, so the icon never
        // stays selected after a pause.
        if(edtTts.getText().toString().trim().isEmpty()){
            changeToState(STATE_DISABLE);
        }
        else{
            changeToState(STATE_ENABLE);
        }
        unregisterAudioFocusChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is null when permission was never granted, because setUp returned before
        // creating it.
        if(textToSpeech != null){
            textToSpeech.shutdown();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Every kind of focus loss, including a duckable one, stops speech outright. Regaining
            // focus does not restart it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if(textToSpeech != null && textToSpeech.isSpeaking()) {
                    textToSpeech.stop();
                }
        }
    }
}
