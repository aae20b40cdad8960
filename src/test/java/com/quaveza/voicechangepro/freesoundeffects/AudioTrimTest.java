/*
 * Covers the screen that trims a saved recording and makes the cut the default ringtone or
 * notification sound. setUp writes a 10 s, 8000 Hz mono WAV into the recordings folder. One test
 * reaches the trim screen from My audio's row menu, drags both markers and saves, then checks the
 * new MediaStore row and that its samples are the exact slice between the markers. The other test
 * starts the trim screen directly and checks the time labels, the one-second gap the markers keep,
 * playback between the markers, and that leaving by the name saves nothing. drag feeds a marker a
 * down, two moves and an up to stand in for a finger.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaveza.trimmeraudiosdk.customviews.WaveformView;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.activities.AudioTrimActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.MyAudioActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Trimming a saved audio into the default ringtone or notification sound. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrimTest {
    /**
     * Sample rate and length of the source WAV; together they give 8000 * 10000 / 1000 = 80000
     * samples.
     */
    private static final int RATE = 8000;
    private static final int LENGTH_MS = 10000;

    private final Application app = RuntimeEnvironment.getApplication();
    private File wav;

    @Before
    public void setUp() throws Exception {
        // Grants storage access and WRITE_SETTINGS, which the flow needs to write the trimmed file
        // and change the default sounds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // Stored in the app's preferences before any screen starts, so every screen these tests
        // open reads it.
        SharePref.putStringValue(SharePref.STATUS, SharePref.PAID, app);
        // A rising tone, so each part of the file holds other samples.
        short[] samples = new short[RATE * LENGTH_MS / 1000];
        // The value climbs by one per sample and wraps every 30000 samples (3.75 s). A slice taken
        // at a wrong offset therefore holds different numbers and fails assertArrayEquals.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i % 30000);
        wav = TestAudio.writeWav(new File(Environment.getExternalStorageDirectory(),
                "VoiceChanger/Recordings/Voice.wav"), samples, RATE, 1);
    }

    @Test
    public void myAudioMenuTrimsTheRecordingIntoTheDefaultRingtoneAndNotificationSound() throws Exception {
        // Stands in for MediaStore's audio table. Its rows list and lastInserted uri are what the
        // assertions below read.
        TestMediaStore media = TestMediaStore.register();
        short[] source = TestAudio.readWav(wav).samples;
        int[][] cases = {{R.id.btn_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.btn_noti, RingtoneManager.TYPE_NOTIFICATION}};
        // Each case pairs a menu button with the ringtone type it should set, and both run through
        // the same steps.
        for (int[] c : cases) {
            Activity trim = openTrimFromMenu(c[0]);
            WaveformView waveform = trim.findViewById(R.id.audioWaveform);
            int width = waveform.getWidth();
            drag(trim, R.id.markerStart, width / 5);
            drag(trim, R.id.markerEnd, -width / 4);
            // Turns the pixel drags back into milliseconds the way the assertions expect. With
            // width 1000, start is 200 * 10000 / 1000 = 2000 ms and end is 10000 - 250 * 10000 /
            // 1000 = 7500 ms, so the cut lasts 5500 ms. The product is widened to long before
            // dividing so it cannot overflow int.
            int startMs = (int) ((long) (width / 5) * LENGTH_MS / width);
            int endMs = LENGTH_MS + (int) ((long) (-width / 4) * LENGTH_MS / width);
            trim.findViewById(R.id.tv_next).performClick();
            // Runs what the save posted to the main thread, so the finish and the toast have
            // happened before they are checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(trim.isFinishing());
            assertEquals(trim.getString(c[1] == RingtoneManager.TYPE_RINGTONE ? R.string.trim_ringtone_set
                    : R.string.trim_notification_set), ShadowToast.getTextOfLatestToast());
            // Rows pile up across both cases, so the last row is the one this save inserted.
            ContentValues row = media.rows.get(media.rows.size() - 1);
            File out = new File(row.getAsString(MediaStore.Audio.Media.DATA));
            TestAudio.Wav trimmed = TestAudio.readWav(out);
            assertEquals(endMs - startMs, trimmed.durationMs());
            // With the numbers above, the slice runs from sample 2000 * 8000 / 1000 = 16000 to
            // sample 60000.
            assertArrayEquals(Arrays.copyOfRange(source, startMs * RATE / 1000, endMs * RATE / 1000), trimmed.samples);
            assertEquals(c[1] == RingtoneManager.TYPE_RINGTONE, row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
            assertEquals(c[1] == RingtoneManager.TYPE_NOTIFICATION, row.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
            // The system default for this type must now be the uri the save inserted.
            assertEquals(media.lastInserted, RingtoneManager.getActualDefaultRingtoneUri(app, c[1]));
        }
    }

    @Test
    public void markersDoNotCrossTimesFollowDragsAndPlaybackStopsAtTheEndMarker() throws Exception {
        Intent intent = new Intent(app, AudioTrimActivity.class)
                .putExtra(AudioTrimActivity.FILE_AUDIO, wav.getAbsolutePath())
                .putExtra(AudioTrimActivity.TYPE_RINGTONE, 1);
        // Type 1 is the ringtone case; the second test in this file shows the menu sends 1 for
        // ringtone and 2 for notification.
        Activity trim = AppStart.start(intent);
        int width = trim.findViewById(R.id.audioWaveform).getWidth();
        TextView start = trim.findViewById(R.id.textview_time_start);
        TextView end = trim.findViewById(R.id.textview_time_end);
        View markerStart = trim.findViewById(R.id.markerStart);
        View markerEnd = trim.findViewById(R.id.markerEnd);
        assertEquals("00:00", start.getText().toString());
        assertEquals("00:10", end.getText().toString());

        // Times follow a drag: three tenths of the width is three seconds.
        drag(trim, R.id.markerEnd, -width * 3 / 10 - 1);
        assertEquals("00:06", end.getText().toString());
        drag(trim, R.id.markerStart, width * 2 / 10 + 1);
        assertEquals("00:02", start.getText().toString());

        // Pushed past each other, the markers stop a second apart.
        drag(trim, R.id.markerStart, width);
        // The start was pushed a full width right but stops one second short of the end (about
        // 6.99 s), so it shows 00:05 and the end stays where it was.
        assertEquals("00:06", end.getText().toString());
        assertEquals("00:05", start.getText().toString());
        assertTrue(markerStart.getTranslationX() < markerEnd.getTranslationX());
        // Pulled a full width left, the end likewise stops one second above the start and stays at
        // 00:06.
        drag(trim, R.id.markerEnd, -width);
        assertEquals("00:06", end.getText().toString());
        // Moving the start back a quarter width (2.5 s) takes it from about 5.99 s to about 3.49
        // s, which shows 00:03.
        drag(trim, R.id.markerStart, -width / 4);
        assertEquals("00:03", start.getText().toString());

        // Play starts at the moved start marker (about 3.5 s) and stops at the end marker (7.0 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        ImageView play = trim.findViewById(R.id.imageview_play);
        play.performClick();
        // 3 s after play the span of about 3.5 s is still running, so the pause icon shows. At 4 s
        // it has passed the end marker and the play icon is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(R.drawable.ic_pause_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(R.drawable.ic_play_audio, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The name closes the screen without saving.
        trim.findViewById(R.id.tv_audio_name).performClick();
        assertTrue(trim.isFinishing());
        // The recordings folder still holds only the source WAV, so nothing was written.
        assertEquals(1, wav.getParentFile().list().length);
    }

    /** My audio, the recording's more button, then the given menu option: answers the trim screen. */
    private Activity openTrimFromMenu(int option) throws Exception {
        // Row 0 of the first page is the recording written in setUp.
        FragmentActivity myAudio = (FragmentActivity) AppStart.start(MyAudioActivity.getStartIntent(app));
        Fragment list = myAudio.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = list.requireView().findViewById(R.id.rcv_audio);
        // Gives the list a size and lays it out so view holders are bound. Without this,
        // findViewHolderForAdapterPosition finds nothing for position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row menu is a DialogFragment shown in the list fragment's child manager, not the
        // activity's.
        DialogFragment menu = (DialogFragment) list.getChildFragmentManager().getFragments().get(0);
        menu.requireView().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the start, so the intent is taken here and then launched with
        // AppStart.start.
        Intent started = shadowOf(myAudio).getNextStartedActivity();
        assertEquals(AudioTrimActivity.class.getName(), started.getComponent().getClassName());
        Activity trim = AppStart.start(started);
        assertEquals(wav.getName(), ((TextView) trim.findViewById(R.id.tv_audio_name)).getText().toString());
        return trim;
    }

    /** Drags a marker sideways by dx pixels. */
    private static void drag(Activity activity, int markerId, int dx) {
        // Every event shares one timestamp and only x changes, from 100 to 100 + dx, with a midway
        // move at half of dx. dx / 2f keeps a half pixel when dx is odd.
        View marker = activity.findViewById(markerId);
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx / 2f, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }
}
