/*
 * Drives the recording screen end to end under Robolectric. A fake microphone feeds a fixed stereo
 * tone, and clicks and permission answers act for the user. runFor lets real time pass so the
 * recorder and timer threads work while the main looper is drained. The tests then read back the
 * WAV the screen wrote, the MediaStore row it inserted and the intent it started. answer, shown
 * and text are package-visible so the text-to-speech test reuses them. Each test installs a fresh
 * microphone source, so the recorded samples can be matched against TONE from its first value.
 */
package com.quaveza.voicechangepro.freesoundeffects.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.AppStart;
import com.quaveza.voicechangepro.freesoundeffects.TestAudio;
import com.quaveza.voicechangepro.freesoundeffects.TestMediaStore;
import com.quaveza.voicechangepro.freesoundeffects.activities.RecordActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    /** The microphone hears a 441 Hz stereo tone: 100 frames a period, so it loops seamlessly. */
    private static final short[] TONE = TestAudio.tone(1000, 44100, 2, 441);
    /**
     * The Robolectric application, whose shadow records the activities started and the permissions
     * granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void microphone() {
        // Every AudioRecord read is filled in full from TONE and reports the whole requested size,
        // so the recorder never sees a short read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Shared across reads, so each read continues the wave where the last one stopped; it
            // starts at 0 in every test because @Before builds a new source.
            private int next;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // The modulo wraps the index, so the same TONE[i % TONE.length] check later works
                // on a file of any length.
                for (int i = 0; i < size; i++) buffer[offset + i] = TONE[next++ % TONE.length];
                return size;
            }
        });
    }

    @Test
    public void recordsTheMicrophoneIntoAWavThenOpensTheEffectScreenOnIt() throws Exception {
        // Taken before launch, so the insert checked at the end shows up in media.rows.
        TestMediaStore media = TestMediaStore.register();
        // Whatever the launch prints goes to a stream that discards it.
        Activity home = AppStart.launchToHome(new PrintStream(OutputStream.nullOutputStream()));
        home.findViewById(R.id.iv_record).performClick();
        // The home screen's record icon only queues an intent; AppStart.start brings the recording
        // screen up from it.
        Activity rec = AppStart.start(shadowOf(app).getNextStartedActivity());
        // Microphone first, storage second: answer asserts that the last request is for the
        // permission given, so this order has to match the order the screen asks in.
        answer(rec, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        answer(rec, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        // Read before the record click, so took bounds from above how long anything could have
        // been recorded.
        long started = System.currentTimeMillis();
        rec.findViewById(R.id.iv_record).performClick();
        runFor(1500);
        // Only 1.5 s in, the label already reads 00:02, so it counts the second in progress; the
        // restart case below reads 00:01 after 0.3 s.
        assertEquals("00:02", text(rec, R.id.tv_time));
        // The visualizer draws a bar for each quarter-second chunk, reaching the tone's amplitude (12000 of 32768).
        View visualizer = rec.findViewById(R.id.visualizer);
        Canvas canvas = new Canvas();
        visualizer.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // Six quarter-second chunks fit in 1.5 s; asserting only three leaves room for a slow
        // recorder thread.
        assertTrue(drawn.getLinePaintHistoryCount() >= 3);
        float middle = visualizer.getHeight() / 2f;
        // Worked example: a view 200 px high gives middle 100, so the first bar runs from about
        // 63.4 to 136.6, each end within 1 px.
        assertEquals(middle - middle * 12000 / 32768, drawn.getDrawnLine(0).startY, 1);
        assertEquals(middle + middle * 12000 / 32768, drawn.getDrawnLine(0).stopY, 1);

        runFor(1000);
        // A second click on the record icon stops the recording and hands the file on.
        rec.findViewById(R.id.iv_record).performClick();
        long took = System.currentTimeMillis() - started;
        Intent effect = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectEffectActivity.class.getName(), effect.getComponent().getClassName());
        File file = new File(effect.getStringExtra("file"));
        assertEquals(recordings(), file.getParentFile());
        TestAudio.Wav wav = TestAudio.readWav(file);
        assertEquals(2, wav.channels);
        assertEquals(44100, wav.rate);
        // The file is a 44-byte header plus 2 bytes per 16-bit sample. For example, 2.5 s of
        // stereo at 44100 Hz is 220500 samples, which makes 441044 bytes.
        assertEquals(44 + wav.samples.length * 2L, file.length());
        // Read a quarter second at a time, so the file may run up to one read past the wall clock.
        assertTrue(wav.durationMs() + " ms", wav.durationMs() >= 1500 && wav.durationMs() <= took + 250);
        // Every sample must equal the tone in order from its first value, so nothing was dropped,
        // doubled or reordered between reads.
        for (int i = 0; i < wav.samples.length; i++) assertEquals(TONE[i % TONE.length], wav.samples[i]);
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(0);
        assertEquals(file.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(file.length(), (long) row.getAsLong(MediaStore.MediaColumns.SIZE));
        long duration = row.getAsLong(MediaStore.Audio.Media.DURATION);
        // Unlike the file's length, the stored duration takes the full 2.5 s the test waited as
        // its floor and took as its ceiling.
        assertTrue(duration + " ms", duration >= 2500 && duration <= took);
        // The screen closes itself once it has handed the file to the effect screen.
        assertTrue(rec.isFinishing());
    }

    @Test
    public void pauseHoldsTimerAndFile_discardedRestartAndCloseDeleteTheRecording() throws Exception {
        // Granted up front, so no permission request or dialog interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity rec = AppStart.start(RecordActivity.getStartIntent(app));
        rec.findViewById(R.id.iv_record).performClick();
        runFor(1200);
        rec.findViewById(R.id.iv_pause_play).performClick();
        // A short wait, so the size and label are sampled after the pause has taken hold.
        runFor(200);
        File first = recordings().listFiles()[0];
        long size = first.length();
        String time = text(rec, R.id.tv_time);
        runFor(1200);
        // 1.2 s later neither the file nor the label has moved while paused.
        assertEquals(size, first.length());
        assertEquals(time, text(rec, R.id.tv_time));
        rec.findViewById(R.id.iv_pause_play).performClick();
        runFor(1200);
        // Resuming appends to the same file rather than starting a new one.
        assertTrue(first.length() > size);
        assertNotEquals(time, text(rec, R.id.tv_time));

        // Restart, discard: the recording so far is gone and a new one runs from zero.
        rec.findViewById(R.id.iv_restart).performClick();
        // btn_cancel in DialogConfirmRecord is the discard choice, both here and on close.
        shown(rec, DialogConfirmRecord.class).findViewById(R.id.btn_cancel).performClick();
        runFor(300);
        File[] files = recordings().listFiles();
        assertEquals(1, files.length);
        // The new file holds about 0.3 s, less than the 1.2 s measured into size before the pause.
        assertTrue(files[0].length() < size);
        assertEquals("00:01", text(rec, R.id.tv_time));

        // Close, discard: nothing is kept and no effect screen opens.
        rec.findViewById(R.id.iv_close).performClick();
        shown(rec, DialogConfirmRecord.class).findViewById(R.id.btn_cancel).performClick();
        // Idled so the work the close posted runs before the folder is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, recordings().listFiles().length);
        assertTrue(rec.isFinishing());
        // Null means no activity was started after the discard.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The system destroys the screen while it records: the recording is finished into its file.
        rec = AppStart.start(RecordActivity.getStartIntent(app));
        rec.findViewById(R.id.iv_record).performClick();
        runFor(600);
        // Pause then destroy, in the order the system uses, with no click on stop.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rec);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(rec);
        assertTrue(TestAudio.readWav(recordings().listFiles()[0]).durationMs() > 0);
    }

    @Test
    public void refusedMicrophoneAsksForSettings_fullStorageRecordsNothing() throws Exception {
        // Nothing is granted here, so the screen's first request is for the microphone.
        Activity rec = AppStart.start(RecordActivity.getStartIntent(app));
        answer(rec, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertFalse(rec.findViewById(R.id.iv_record).isEnabled());
        View dialog = shown(rec, DialogConfirmPermission.class);
        assertEquals(rec.getString(R.string.msg_request_record), text(dialog, R.id.tv_message));
        // btn_no declines the settings route and closes the screen.
        dialog.findViewById(R.id.btn_no).performClick();
        assertTrue(rec.isFinishing());

        // Storage where nothing can be written: free space reads as zero.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc/none"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rec = AppStart.start(RecordActivity.getStartIntent(app));
        rec.findViewById(R.id.iv_record).performClick();
        // Record refuses to start: a toast appears, the pause button stays disabled and the record
        // icon is not selected.
        assertEquals(rec.getString(R.string.out_of_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(rec.findViewById(R.id.iv_pause_play).isEnabled());
        assertFalse(rec.findViewById(R.id.iv_record).isSelected());
    }

    /**
     * The folder the screen keeps recordings in; the text-to-speech test builds the same path
     * itself.
     */
    private static File recordings() {
        return new File(Environment.getExternalStorageDirectory(), "VoiceChanger/Recordings");
    }

    /** Answers the activity's last permission request as the user would. */
    static void answer(Activity activity, String permission, int result) {
        // Only the first permission of the request is checked, so each request must be for that
        // one permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Granted in the shadow before the result is delivered, so a permission check inside the
        // callback already agrees; a denial leaves the shadow as it was.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // Runs whatever the callback posted, such as a dialog or the next request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the shown dialog fragment of that type. */
    static View shown(Activity activity, Class<? extends Fragment> type) {
        // Idled first so a pending fragment transaction has added the dialog before the list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast limits this helper to FragmentActivity screens; the first fragment of the type
        // wins.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Package-visible so the text-to-speech test reads its labels with it.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets real time pass for the recorder and timer threads while the main looper runs. */
    private static void runFor(long ms) throws InterruptedException {
        // Polls in 20 ms steps, so it returns after at least ms, and at most about one step and
        // one idle later.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Drains what the background threads posted to the main thread, such as timer and
            // visualizer updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
