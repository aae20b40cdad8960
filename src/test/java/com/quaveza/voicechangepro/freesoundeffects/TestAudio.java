/*
 * Builds and parses minimal 16-bit PCM WAV files for the audio tests. tone makes interleaved sine
 * samples and writeWav puts them behind a fixed 44-byte header. readWav walks the RIFF chunks back
 * into a Wav, whose durationMs lets tests compare lengths in milliseconds.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** WAV files for the tests: 16-bit PCM written and read back. */
public final class TestAudio {
    private TestAudio() {
    }

    /** A sine tone, interleaved over the channels. */
    public static short[] tone(int ms, int rate, int channels, double hz) {
        // Computed in long so that rate times ms cannot overflow int. For example, 44100 Hz and
        // 500 ms give 22050 frames.
        int frames = (int) ((long) rate * ms / 1000);
        short[] samples = new short[frames * channels];
        for (int i = 0; i < frames; i++) {
            // An amplitude of 12000 stays well inside the 16-bit range, so the cast never wraps.
            short v = (short) (12000 * Math.sin(2 * Math.PI * hz * i / rate));
            // Every channel of a frame gets the same value, so stereo output is the mono tone
            // doubled.
            for (int c = 0; c < channels; c++) samples[i * channels + c] = v;
        }
        return samples;
    }

    /** Writes 16-bit PCM samples as a WAV file and answers it. */
    public static File writeWav(File file, short[] samples, int rate, int channels) throws IOException {
        // Creates missing directories so that tests can write into fresh storage paths.
        file.getParentFile().mkdirs();
        // The header is 44 bytes plus 2 bytes per sample. For example, 500 ms of stereo at 44100
        // Hz is 44100 samples, giving 88244 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field, that is 36 header bytes plus the
        // data. Byte rate is rate times channels times 2, and block align is channels times 2.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        Files.write(file.toPath(), b.array());
        return file;
    }

    /** The header's fields of a 16-bit PCM WAV file: channels, rate, and its samples. */
    public static final class Wav {
        public int channels;
        public int rate;
        public short[] samples;

        public long durationMs() {
            // Samples divided by channels and rate, in ms. For example, 88200 stereo samples at
            // 44100 Hz give 1000.
            return samples.length * 1000L / channels / rate;
        }
    }

    /** Reads a 16-bit PCM WAV file, walking its chunks to fmt and data. */
    public static Wav readWav(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] all = new byte[(int) in.length()];
            in.readFully(all);
            ByteBuffer b = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
            // Only the RIFF and WAVE tags are checked, so any other bytes are rejected before
            // chunk parsing.
            if (!new String(all, 0, 4).equals("RIFF") || !new String(all, 8, 4).equals("WAVE")) {
                throw new IOException("not a WAV file: " + file);
            }
            Wav wav = new Wav();
            int pos = 12;
            // Stops when fewer than 8 bytes remain for a chunk header.
            while (pos + 8 <= all.length) {
                String id = new String(all, pos, 4);
                int size = b.getInt(pos + 4);
                if (id.equals("fmt ")) {
                    // Reads channels, rate and bits per sample at their fixed offsets inside the
                    // fmt chunk.
                    wav.channels = b.getShort(pos + 10);
                    wav.rate = b.getInt(pos + 12);
                    if (b.getShort(pos + 22) != 16) throw new IOException("not 16-bit: " + file);
                } else if (id.equals("data")) {
                    // Two bytes per sample; the data read starts just past the chunk's 8-byte
                    // header.
                    wav.samples = new short[size / 2];
                    b.position(pos + 8);
                    b.asShortBuffer().get(wav.samples);
                    return wav;
                }
                // A chunk with an odd size is followed by one pad byte, which this skips so the
                // next chunk id is read at its true position.
                pos += 8 + size + (size & 1);
            }
            throw new IOException("no data chunk: " + file);
        }
    }
}
