/*
 * Opens SelectEffectActivity on WAV recordings written to external storage and drives its effect
 * rows. The tests save rows, preview and seek with the shared VoiceChangeSDK, and check how
 * premium rows lock under STATUS. record writes the source, open starts the screen, and row lays
 * out one list item. waitFor idles the main looper while work off the main thread finishes. Row
 * positions are fixed: 0 is Normal, 1 is Helium, 6 is free, and 7 and 8 are premium. The static
 * helpers are shared with VoiceChangeSDKTest.
 */
package com.quaveza.voicechangepro.freesoundeffects.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.AppStart;
import com.quaveza.voicechangepro.freesoundeffects.TestAudio;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFeatured;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogMessage;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangersdk.VoiceChangeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SelectEffectActivityTest {

    @Test
    public void savesHeliumChangedAndNormalUnchanged() throws Exception {
        // One second of stereo tone; its samples are kept to compare with each output.
        File source = record(1000);
        short[] samples = TestAudio.readWav(source).samples;
        SelectEffectActivity activity = open(source);

        View helium = row(activity, 1);
        helium.findViewById(R.id.iv_save).performClick();
        // Saving shows loading until the render ends, so its end is the signal to read the file.
        waitFor(() -> !activity.isShowLoading());
        // The output path comes from the same name helper the app uses, built from the source file
        // name and the effect name.
        File saved = new File(CommonUtils.getNewEffectFileName(source.getName(), "Helium"));
        TestAudio.Wav out = TestAudio.readWav(saved);
        // Helium keeps the length but changes the samples.
        assertEquals(1000, out.durationMs());
        assertFalse(Arrays.equals(samples, out.samples));
        // After a save the row's save button stays disabled.
        assertFalse(row(activity, 1).findViewById(R.id.iv_save).isEnabled());
        DialogMessage message = (DialogMessage) activity.getSupportFragmentManager().findFragmentByTag(DialogMessage.TAG);
        assertEquals(activity.getString(R.string.set_change_effect_success),
                ((TextView) message.getDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The saved file is registered with MediaStore, with its absolute path in the DATA column
        // of the first insert.
        assertEquals(saved.getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Audio.Media.DATA));

        row(activity, 0).findViewById(R.id.iv_save).performClick();
        waitFor(() -> !activity.isShowLoading());
        // Normal writes the source samples back unchanged.
        assertArrayEquals(samples, TestAudio.readWav(new File(CommonUtils.getNewEffectFileName(source.getName(), "Normal"))).samples);
    }

    @Test
    public void previewPlaysPausesSeeksAndNoticesTheEnd() throws Exception {
        SharePref.putStringValue("STATUS", "PAID", RuntimeEnvironment.getApplication()); // Squirrel is premium
        // Three seconds, so there is room to seek to 2600 ms.
        SelectEffectActivity activity = open(record(3000));
        VoiceChangeSDK sdk = VoiceChangeSDK.shared();
        row(activity, 8).performClick(); // Squirrel: played faster, so its sound is shorter than the file
        waitFor(sdk::isPlaying);
        // The row's play icon is selected while the preview plays.
        assertTrue(row(activity, 8).findViewById(R.id.iv_play).isSelected());
        // Leaving the screen pauses the preview; back on it, the same row plays on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertFalse(sdk.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(sdk.isPlaying());
        assertTrue(row(activity, 8).findViewById(R.id.iv_play).isSelected());
        // Clicking the row again pauses, and the icon deselects.
        row(activity, 8).performClick();
        assertFalse(sdk.isPlaying());
        assertFalse(row(activity, 8).findViewById(R.id.iv_play).isSelected());
        row(activity, 8).findViewById(R.id.iv_play).performClick();
        assertTrue(sdk.isPlaying());

        SeekBar bar = row(activity, 8).findViewById(R.id.seek_bar);
        // The seek bar's maximum is the file's length in ms, not the shorter length of the sped-up
        // sound.
        assertEquals(3000, bar.getMax());
        bar.setProgress(2600);
        // The seek happens when the touch ends, so the listener is called directly after setting
        // progress.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(sdk.getCurrentTimeSound() >= 2600);
        // The sleep lets the engine play to the end in real time, and the idle then runs the end
        // callbacks on the main thread.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(row(activity, 8).findViewById(R.id.iv_play).isSelected());
        assertFalse(sdk.isPlaying());
        // At the end the screen resets the play position to 0 and clears the icon.
        assertEquals(0, sdk.getCurrentTimeSound());
    }

    @Test
    public void nonWavSourceFailsAndLeavesNoFile() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "VoiceChanger/Recordings/Note.wav");
        source.getParentFile().mkdirs();
        // The .wav name with text content means the file has the right extension but cannot be
        // parsed.
        Files.write(source.toPath(), "not audio".getBytes());
        SelectEffectActivity activity = open(source);
        row(activity, 1).findViewById(R.id.iv_save).performClick();
        waitFor(() -> !activity.isShowLoading());
        // A failed save shows the failure toast.
        assertEquals(activity.getString(R.string.set_change_effect_failed), ShadowToast.getTextOfLatestToast());
        // No partial output is left behind.
        assertFalse(new File(CommonUtils.getNewEffectFileName(source.getName(), "Helium")).exists());
        // The save button is enabled again so the user can retry.
        assertTrue(row(activity, 1).findViewById(R.id.iv_save).isEnabled());
    }

    @Test
    public void premiumRowsOpenTheOfferWhileStatusIsNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePref.putStringValue("STATUS", "NOT", app);
        SelectEffectActivity activity = open(record(1000));
        // Opening the screen while STATUS is NOT starts DialogFeatured at once; it is popped here
        // so that the row click below can be checked on its own.
        assertEquals(DialogFeatured.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, row(activity, 6).findViewById(R.id.iv_premium).getVisibility());
        View drunk = row(activity, 7);
        assertEquals(View.VISIBLE, drunk.findViewById(R.id.iv_premium).getVisibility());
        drunk.performClick();
        assertEquals(DialogFeatured.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        drunk.findViewById(R.id.iv_save).performClick();
        // Saving a locked row starts no render, so the screen never shows loading.
        assertFalse(activity.isShowLoading());
    }

    @Test
    public void premiumRowsLockAgainWhenTheScreenResumesWithStatusNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePref.putStringValue("STATUS", "PAID", app);
        SelectEffectActivity activity = open(record(1000));
        assertEquals(View.GONE, row(activity, 7).findViewById(R.id.iv_premium).getVisibility());
        SharePref.putStringValue("STATUS", "NOT", app);
        // Pausing and resuming makes the screen read STATUS again, so a change while it was open
        // takes effect.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        View drunk = row(activity, 7);
        assertEquals(View.VISIBLE, drunk.findViewById(R.id.iv_premium).getVisibility());
        drunk.performClick();
        assertEquals(DialogFeatured.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A stereo recording of ms. */
    static File record(int ms) throws Exception {
        // The same path on every call, so each test overwrites the previous recording.
        return TestAudio.writeWav(new File(Environment.getExternalStorageDirectory(), "VoiceChanger/Recordings/Record_1.wav"),
                TestAudio.tone(ms, 44100, 2, 300), 44100, 2);
    }

    static SelectEffectActivity open(File source) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Write permission is granted before the screen starts, since saving writes to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (SelectEffectActivity) AppStart.start(SelectEffectActivity.getStartIntent(app, source.getPath()));
    }

    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rcv_effect);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, ten seconds in all, sleeping first so work off the main
        // thread can post before the idle.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
