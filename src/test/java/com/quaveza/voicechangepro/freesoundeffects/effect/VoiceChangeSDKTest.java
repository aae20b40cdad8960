/*
 * Exercises VoiceChangeSDK directly: rendering a chain of effects to a file, saving in reverse,
 * playing, seeking, destroying, and failing on bad input. prepare and listener turn the SDK's
 * callbacks into a number. Integer.MIN_VALUE means not yet called, -1 means failed, and anything
 * else is the reported length in ms. All calls use the one shared engine that app start set up, so
 * the tests also check that overlapping save and play requests run in turn.
 */
package com.quaveza.voicechangepro.freesoundeffects.effect;

import static com.quaveza.voicechangepro.freesoundeffects.effect.SelectEffectActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaveza.voicechangepro.freesoundeffects.TestAudio;
import com.quaveza.voicechangersdk.AudioEffectParams;
import com.quaveza.voicechangersdk.VoiceChangeSDK;
import com.quaveza.voicechangersdk.model.Chorus;
import com.quaveza.voicechangersdk.model.Compressor;
import com.quaveza.voicechangersdk.model.Echo;
import com.quaveza.voicechangersdk.model.Tremolo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangeSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void prepareAndSaveSoundRendersTheCustomChain() throws Exception {
        VoiceChangeSDK sdk = VoiceChangeSDK.shared(); // initialized by the app's start
        // initialized with the app returns the same instance that shared already holds.
        assertSame(sdk, VoiceChangeSDK.initialized(app));
        File source = tone();
        File out = new File(app.getCacheDir(), "chain.wav");
        // Frequency 2 plays the 2000 ms source twice as fast, with pitch shift, filters, chorus,
        // compressor, echo and tremolo added on top.
        AudioEffectParams chain = new AudioEffectParams(source.getPath()).setFrequency(2f).setPitchShift(1.5f)
                .setLowPass(3000).setHighPass(200).setChorus(new Chorus(10, 40, 2)).setCompressor(new Compressor(-20, 6, 4))
                .setEcho(new Echo(100, 40)).setTremolo(new Tremolo(5, 0.2f));
        // The reported length is the source's 2000 ms, while the written file is half that.
        assertEquals(2000, prepare(chain, out));
        TestAudio.Wav wav = TestAudio.readWav(out);
        assertEquals(1000, wav.durationMs());
        // The output is compared with the source's first samples of the same count, and they must
        // differ.
        assertFalse(Arrays.equals(Arrays.copyOf(TestAudio.readWav(source).samples, wav.samples.length), wav.samples));

        // A save and a play asked for together run one after the other on the one engine.
        File other = TestAudio.writeWav(new File(app.getCacheDir(), "other.wav"), TestAudio.tone(500, 44100, 1, 300), 44100, 1);
        // Five rounds, since a clash between save and play may not show on the first try.
        for (int i = 0; i < 5; i++) {
            out.delete();
            int[] saved = {Integer.MIN_VALUE}, played = {Integer.MIN_VALUE};
            // The save and the play are started back to back without waiting, so both are queued
            // on the engine together.
            sdk.prepareAndSaveSound(chain, out.getPath(), listener(saved));
            sdk.prepareAndPlaySound(new AudioEffectParams(other.getPath()), listener(played));
            waitFor(() -> saved[0] != Integer.MIN_VALUE && played[0] != Integer.MIN_VALUE);
            // The save still has the full chain's result, 1000 ms, and was not cut short by the
            // play.
            assertEquals(1000, TestAudio.readWav(out).durationMs());
            // The engine's length is now the played 500 ms file, so the play ran after the save.
            assertEquals(500, sdk.getLengthSound());
        }
    }

    @Test
    public void engineRules() throws Exception {
        VoiceChangeSDK sdk = VoiceChangeSDK.shared();
        File source = tone(), out = new File(app.getCacheDir(), "out.wav");
        short[] samples = TestAudio.readWav(source).samples;
        // Every stage at its defaults leaves the sound as it was.
        assertEquals(2000, prepare(new AudioEffectParams(source.getPath()), out));
        // The default chain reproduces every sample exactly.
        assertArrayEquals(samples, TestAudio.readWav(out).samples);
        // Reverse plays the frames backwards.
        assertEquals(2000, sdk.saveSound(source.getPath(), out.getPath(), VoiceChangeSDK.TYPE_REVERSE));
        short[] reversed = TestAudio.readWav(out).samples;
        // The source is mono, so one sample is one frame and the reversed array is a straight
        // mirror.
        for (int i = 0; i < samples.length; i++) assertEquals(samples[i], reversed[samples.length - 1 - i]);
        // Playing runs to the end and stops there.
        int[] length = {Integer.MIN_VALUE};
        sdk.prepareAndPlaySound(new AudioEffectParams(source.getPath()), listener(length));
        waitFor(() -> length[0] != Integer.MIN_VALUE);
        assertEquals(2000, length[0]);
        assertTrue(sdk.isPlaying());
        // 1700 ms leaves 300 ms, so the 500 ms sleep runs past the end.
        assertTrue(sdk.seekTime(1700));
        Thread.sleep(500);
        assertFalse(sdk.isPlaying());
        // After a natural end, the engine's own position stays at the full length; the 0 in the
        // activity test comes from the screen.
        assertEquals(2000, sdk.getCurrentTimeSound());
        sdk.destroy();
        // destroy drops the loaded sound, so the length reads 0.
        assertEquals(0, sdk.getLengthSound());
        // A source that is not WAV fails to prepare.
        File text = new File(app.getCacheDir(), "note.wav");
        Files.write(text.toPath(), "not audio".getBytes());
        // Reset so the wait below sees this call's answer, not the earlier 2000.
        length[0] = Integer.MIN_VALUE;
        sdk.prepareAndPlaySound(new AudioEffectParams(text.getPath()), listener(length));
        waitFor(() -> length[0] != Integer.MIN_VALUE);
        // A non-WAV source ends in onPrepareFailed, which the listener maps to -1.
        assertEquals(-1, length[0]);
        // Saving from a source that is not WAV, or is missing, fails too.
        assertEquals(-1, prepare(new AudioEffectParams(text.getPath()), out));
        // A missing file also fails, rather than throwing.
        assertEquals(-1, prepare(new AudioEffectParams(new File(app.getCacheDir(), "none.wav").getPath()), out));
    }

    private File tone() throws Exception {
        // 2000 ms of mono 300 Hz at 44100 Hz, which is 88200 samples; each call overwrites
        // tone.wav.
        return TestAudio.writeWav(new File(app.getCacheDir(), "tone.wav"), TestAudio.tone(2000, 44100, 1, 300), 44100, 1);
    }

    /** Saves through the chain as the SDK does; answers the length it reports (-1: failed). */
    private int prepare(AudioEffectParams params, File out) throws Exception {
        // Starts at Integer.MIN_VALUE so the wait can tell "no answer yet" from a real length or
        // -1.
        int[] length = {Integer.MIN_VALUE};
        VoiceChangeSDK.shared().prepareAndSaveSound(params, out.getPath(), listener(length));
        waitFor(() -> length[0] != Integer.MIN_VALUE);
        return length[0];
    }

    private static VoiceChangeSDK.OnPreparedListener listener(int[] length) {
        // Writes the answer into the caller's one-element array, which lets waitFor poll it from
        // the test thread.
        return new VoiceChangeSDK.OnPreparedListener() {
            @Override
            public void onPrepared(int totalTime) {
                length[0] = totalTime;
            }

            @Override
            public void onPrepareFailed() {
                length[0] = -1;
            }
        };
    }
}
