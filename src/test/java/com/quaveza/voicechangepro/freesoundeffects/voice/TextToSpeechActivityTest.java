/*
 * Drives the text-to-speech screen through Robolectric's TextToSpeech shadow. The test fires the
 * engine's init callback itself and types text. It then acts as the engine for synthesizeToFile,
 * writing a WAV to the requested path and reporting it done. It checks the character counter, the
 * handling of blank and overlong text, the MediaStore registration of the finished file and, on
 * Next, the hand-off to the effect screen. Permission answers, dialog lookup and label reads come
 * from RecordActivityTest's helpers.
 */
package com.quaveza.voicechangepro.freesoundeffects.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.EditText;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.AppStart;
import com.quaveza.voicechangepro.freesoundeffects.TestAudio;
import com.quaveza.voicechangepro.freesoundeffects.TestMediaStore;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.TextToSpeechActivity;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class TextToSpeechActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void synthesisesTheTextIntoAWavThenOpensTheEffectScreenOnIt() throws Exception {
        TestMediaStore media = TestMediaStore.register();
        Activity home = AppStart.launchToHome(new PrintStream(OutputStream.nullOutputStream()));
        home.findViewById(R.id.iv_text_to_speech).performClick();
        Activity tts = AppStart.start(shadowOf(app).getNextStartedActivity());
        // Only storage is asked for; synthesis needs no microphone.
        RecordActivityTest.answer(tts, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Must come after the screen has created its engine and before anything is spoken.
        ShadowTextToSpeech engine = ready();
        assertEquals("0/3999", RecordActivityTest.text(tts, R.id.tv_count));

        ((EditText) tts.findViewById(R.id.edt_tts)).setText("Hello there");
        // "Hello there" is 11 characters, counted against the 3999 cap.
        assertEquals("11/3999", RecordActivityTest.text(tts, R.id.tv_count));
        tts.findViewById(R.id.iv_sound).performClick();
        assertEquals("Hello there", engine.getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();

        tts.findViewById(R.id.tv_next).performClick();
        // Next only asks the engine for a file; the effect screen opens after synthesise reports
        // it done.
        File file = synthesise(engine, "Hello there");
        Intent effect = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(file.getPath(), effect.getStringExtra("file"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VoiceChanger/Recordings"), file.getParentFile());
        TestAudio.Wav wav = TestAudio.readWav(file);
        assertEquals(22050, wav.rate);
        // Exact here, unlike the recording test's ranges, because the test itself wrote exactly
        // one second.
        assertEquals(1000, wav.durationMs());
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(0);
        assertEquals(file.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(file.length(), (long) row.getAsLong(MediaStore.MediaColumns.SIZE));
        // The stored duration equals the file's 1000 ms.
        assertEquals(1000, (long) row.getAsLong(MediaStore.Audio.Media.DURATION));
        assertTrue(tts.isFinishing());
    }

    @Test
    public void blankTextKeepsNextDisabled_longTextIsCut_saveOnCloseOnlyCloses() throws Exception {
        TestMediaStore media = TestMediaStore.register();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity tts = AppStart.start(TextToSpeechActivity.getStartIntent(app));
        ShadowTextToSpeech engine = ready();
        EditText text = tts.findViewById(R.id.edt_tts);
        text.setText("   ");
        // Three spaces count as blank, so Next and the speak icon stay disabled.
        assertFalse(tts.findViewById(R.id.tv_next).isEnabled());
        assertFalse(tts.findViewById(R.id.iv_sound).isEnabled());
        // performClick runs the listener even on a disabled view, so this checks the screen's own
        // guard: no file is requested.
        tts.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(engine.getLastSynthesizeToFile());

        // Builds 5000 'a's; the field keeps 3999, the counter's maximum, and that is enough to
        // enable Next.
        text.setText(new String(new char[5000]).replace('\0', 'a'));
        assertEquals(3999, text.length());
        assertTrue(tts.findViewById(R.id.tv_next).isEnabled());

        // Close, Save: the file is written and registered, and no effect screen opens.
        tts.findViewById(R.id.iv_close).performClick();
        RecordActivityTest.shown(tts, DialogConfirmRecord.class).findViewById(R.id.btn_save).performClick();
        // The text synthesised is the cut one of 3999 characters.
        File file = synthesise(engine, text.getText().toString());
        assertTrue(file.isFile());
        assertEquals(1, media.rows.size());
        // Save on close keeps the file but starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(tts.isFinishing());
    }

    /** Plays the engine starting up, which Robolectric's stand-in leaves to the test. */
    private static ShadowTextToSpeech ready() {
        // The engine the screen created most recently.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    /** Plays the engine writing a second of 22050 Hz mono speech for the text and reporting it done. */
    private static File synthesise(ShadowTextToSpeech engine, String text) throws Exception {
        // The screen must have asked for a file of exactly this text.
        assertEquals(text, engine.getLastSynthesizeToFileText());
        File file = engine.getLastSynthesizeToFile();
        UtteranceProgressListener listener = engine.getUtteranceProgressListener();
        // Utterance id "file" and a 22050 Hz mono 16-bit format, matching the WAV written next.
        listener.onBeginSynthesis("file", 22050, AudioFormat.ENCODING_PCM_16BIT, 1);
        // The shadow writes nothing, so the test writes the file itself before onDone, and the
        // file exists when completion is reported.
        TestAudio.writeWav(file, TestAudio.tone(1000, 22050, 1, 300), 22050, 1);
        listener.onDone("file");
        // Runs whatever onDone posted to the main thread before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }
}
