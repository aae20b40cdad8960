/*
 * Opening the screen runs readWav, which records the WAV's format and data location and builds the
 * envelope for WaveformView. From then on the selection and play position are kept in milliseconds
 * (startMs, endMs, playMs) and turned into pixels only in updateMarkers. Marker drags come back
 * through the MarkerListener methods, and playback runs through a lazily made MediaPlayer that the
 * pollPlayback runnable watches on the main looper. clickNext copies the selected frames straight
 * from the source with writeSelection, which depends on the format fields that readWav set, and
 * then registers the result.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.trimmeraudiosdk.customviews.MarkerView;
import com.quaveza.trimmeraudiosdk.customviews.WaveformView;
import com.quaveza.trimmeraudiosdk.utils.Utility;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Trims a WAV file to the part between two draggable markers, saves that part as a new WAV beside
 * the source and makes it the default ringtone (TYPE_RINGTONE 1) or notification sound (2).
 */
public class AudioTrimActivity extends BaseActivity implements MarkerView.MarkerListener {

    public static final String FILE_AUDIO = "FILE_AUDIO";
    public static final String TYPE_RINGTONE = "TYPE_RINGTONE";
    /**
     * Shortest selection a marker drag may leave, unless the whole audio is shorter.
     */
    private static final int MIN_SELECTION_MS = 1000;
    private static final int SKIP_MS = 5000;
    private static final int POLL_MS = 50;
    /**
     * Upper bound on envelope points; shorter audio gets one point per frame.
     */
    private static final int ENVELOPE_SIZE = 1000;

    @BindView(R.id.audioWaveform)
    WaveformView audioWaveFormView;
    @BindView(R.id.markerStart)
    MarkerView markerViewStart;
    @BindView(R.id.markerEnd)
    MarkerView markerViewEnd;
    @BindView(R.id.imageview_play)
    ImageView imageViewPlay;
    @BindView(R.id.textview_time_start)
    TextView textViewTimeStart;
    @BindView(R.id.textview_time_end)
    TextView textViewTimeEnd;

    private String filePath;
    private int typeRingtone;
    // The source's WAV layout, read in setUp.
    private int audioFormat;
    private int channels;
    private int sampleRate;
    private int blockAlign;
    private int bitsPerSample;
    /**
     * Byte position where the sample data starts in the source, and its usable length in bytes
     * after capping it to the file's real size.
     */
    private long dataOffset;
    private long dataSize;
    /**
     * Length of the whole frames in the data, set by readWav.
     */
    private int durationMs;
    // Selection and play position in ms.
    private int startMs;
    private int endMs;
    private int playMs;
    /**
     * Finger x and marker time at the start of a drag; each move is measured from these, so
     * rounding never adds up.
     */
    private float touchStartX;
    private int touchStartMs;
    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper while playing, moving the play line and stopping the player at the
     * end marker.
     */
    private final Runnable pollPlayback = new Runnable() {
        @Override
        public void run() {
            int position = mediaPlayer.getCurrentPosition();
            // isPlaying turns false when the player reaches the end of the file by itself, and
            // that case is handled like reaching the end marker.
            if (position >= endMs || !mediaPlayer.isPlaying()) {
                pausePlaying(true);
            } else {
                playMs = position;
                updateMarkers();
                // Polls again at the end marker at the latest.
                handler.postDelayed(this, Math.min(POLL_MS, endMs - position));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        filePath = intent.getStringExtra(FILE_AUDIO);
        // A missing extra defaults to 1; clickNext treats any value other than 2 as ringtone.
        typeRingtone = intent.getIntExtra(TYPE_RINGTONE, 1);
    }

    @Override
    protected void setUp() {
        File file = new File(filePath);
        TextView tvAudioName = findViewById(R.id.tv_audio_name);
        tvAudioName.setText(file.getName());
        try {
            // Java evaluates arguments left to right, so readWav has already set durationMs by the
            // time it is passed here.
            audioWaveFormView.setSamples(readWav(file), durationMs);
        } catch (IOException e) {
            // On a read failure the activity closes before any listener is attached or any marker
            // is placed.
            onError(R.string.trim_read_failed);
            finish();
            return;
        }
        // The selection starts as the whole audio: startMs stays 0 and endMs takes the full
        // length.
        endMs = durationMs;
        markerViewStart.setMarkerListener(this);
        markerViewEnd.setMarkerListener(this);
        // Pixel positions are known only once the waveform has its width.
        audioWaveFormView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateMarkers();
            }
        });
        updateTimes();
        updateMarkers();
    }

    /**
     * Reads the fmt and data chunks and answers the envelope: the peak level (0..1) of up to
     * ENVELOPE_SIZE equal slices of the audio.
     */
    private float[] readWav(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] fmtBytes = new byte[16];
            // The code relies on seekWavData to fill fmtBytes with the first 16 bytes of the fmt
            // chunk, return the data chunk's declared size and leave the file pointer on the first
            // data byte.
            long size = CommonUtils.seekWavData(in, fmtBytes);
            ByteBuffer fmt = ByteBuffer.wrap(fmtBytes).order(ByteOrder.LITTLE_ENDIAN);
            audioFormat = fmt.getShort() & 0xFFFF;
            channels = fmt.getShort();
            sampleRate = fmt.getInt();
            // The fields are read in fmt chunk order; the skipped int is the byte rate, which
            // nothing here needs.
            fmt.getInt();
            blockAlign = fmt.getShort();
            bitsPerSample = fmt.getShort();
            dataOffset = in.getFilePointer();
            // An unfinished header may claim more than the file holds.
            dataSize = Math.min(size, in.length() - dataOffset);
            // A blockAlign below channels would make sampleBytes 0, and the inner scan would never
            // advance, so such a header is rejected together with zero channels or a zero rate.
            if (channels <= 0 || sampleRate <= 0 || blockAlign < channels) {
                throw new IOException("No usable fmt chunk");
            }
            long frames = dataSize / blockAlign;
            // frames drops any partial trailing frame, and the division truncates; e.g. 441000
            // frames at 44100 Hz gives 10000 ms.
            durationMs = (int) (frames * 1000 / sampleRate);
            // Zero frames gives an empty envelope and a zero duration.
            int count = (int) Math.min(frames, ENVELOPE_SIZE);
            float[] envelope = new float[count];
            // Bytes per sample of one channel, e.g. 4 / 2 = 2 for 16-bit stereo.
            int sampleBytes = blockAlign / channels;
            byte[] buffer = new byte[0];
            for (int i = 0; i < count; i++) {
                // Slice i covers frames from frames*i/count up to frames*(i+1)/count, so the
                // slices tile the data exactly; e.g. 2500 frames in 1000 slices take 2 and 3
                // frames in turn.
                int length = (int) ((frames * (i + 1) / count - frames * i / count) * blockAlign);
                // The buffer only grows, so it is reused from one slice to the next.
                if (buffer.length < length) {
                    buffer = new byte[length];
                }
                in.readFully(buffer, 0, length);
                float peak = 0;
                // The samples of every channel are scanned alike, so the peak covers all channels.
                for (int p = 0; p + sampleBytes <= length; p += sampleBytes) {
                    peak = Math.max(peak, Math.abs(sampleAt(buffer, p, sampleBytes)));
                }
                // Float samples may go beyond 1, so the level is capped for drawing.
                envelope[i] = Math.min(peak, 1f);
            }
            return envelope;
        }
    }

    /** One little-endian sample scaled to -1..1: 8-bit unsigned, 16/24/32-bit signed or float. */
    private float sampleAt(byte[] buffer, int p, int bytes) {
        // The top byte is read signed so the sign reaches the higher bits, while the lower bytes
        // are masked; e.g. 16-bit bytes 00 80 give -32768, which scales to -1.
        int value = buffer[p + bytes - 1];
        for (int k = bytes - 2; k >= 0; k--) {
            value = (value << 8) | (buffer[p + k] & 0xFF);
        }
        if (bytes == 1) {
            // 8-bit WAV is unsigned and centred on 128; e.g. byte 0x80 gives 0 and 0xFF gives
            // 127/128.
            return ((value & 0xFF) - 128) / 128f;
        }
        // Format tag 3 marks IEEE float data, whose bits are taken as they are instead of being
        // scaled.
        if (bytes == 4 && audioFormat == 3) {
            return Float.intBitsToFloat(value);
        }
        // Signed integers are divided by 2^(bits-1), e.g. 2^23 for 24-bit.
        return value / (float) (1L << (bytes * 8 - 1));
    }

    private void updateTimes() {
        textViewTimeStart.setText(CommonUtils.convertMillisecondsToMinForm(startMs));
        textViewTimeEnd.setText(CommonUtils.convertMillisecondsToMinForm(endMs));
    }

    /** Places both markers (centred on their positions) and redraws the waveform. */
    private void updateMarkers() {
        // The conversion depends on the waveform's current width, which is why this runs again on
        // every layout change.
        int start = audioWaveFormView.millisecsToPixels(startMs);
        int end = audioWaveFormView.millisecsToPixels(endMs);
        audioWaveFormView.setParameters(start, end, audioWaveFormView.millisecsToPixels(playMs));
        float left = audioWaveFormView.getLeft();
        // The translation adds the waveform's left offset in its parent to the marker's pixel
        // position.
        markerViewStart.setTranslationX(left + start - markerViewStart.getMeasuredWidth() / 2f);
        markerViewEnd.setTranslationX(left + end - markerViewEnd.getMeasuredWidth() / 2f);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        touchStartX = x;
        // The anchor is the dragged marker's time, with the marker told apart by identity.
        touchStartMs = marker == markerViewStart ? startMs : endMs;
    }

    /** The markers keep at least MIN_SELECTION_MS apart (less only when the audio is shorter). */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // Distance is measured from the drag's first x; e.g. at 1000 px for 60000 ms, a drag that
        // began at 2000 ms and moved 50 px right gives 5000 ms.
        int ms = touchStartMs + audioWaveFormView.pixelsToMillisecs(Math.round(x - touchStartX));
        if (marker == markerViewStart) {
            // Start stays within 0..endMs-1000; max(0, ...) keeps the range valid when endMs is
            // under a second.
            startMs = clamp(ms, 0, Math.max(0, endMs - MIN_SELECTION_MS));
        } else {
            // End stays within startMs+1000..durationMs, with the lower bound capped at durationMs
            // for short audio.
            endMs = clamp(ms, Math.min(durationMs, startMs + MIN_SELECTION_MS), durationMs);
        }
        updateTimes();
        updateMarkers();
    }

    /** Puts the play position at a moved start marker, or back into the new selection. */
    @Override
    public void markerTouchEnd(MarkerView marker) {
        // Dragging the end marker moves playMs only when the new end cut the play position off.
        if (marker == markerViewStart || playMs > endMs) {
            playMs = startMs;
            if (isPlaying()) {
                mediaPlayer.seekTo(startMs);
            }
            updateMarkers();
        }
    }

    /** Plays from the play position (the start marker when outside the selection) to the end marker, or pauses. */
    @OnClick(R.id.imageview_play)
    void clickPlayAudio() {
        if (isPlaying()) {
            pausePlaying(false);
            return;
        }
        // The player is made once and then kept; prepare blocks until it is ready. On failure it
        // is released and set to null, so the next click tries again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (Exception e) {
                releasePlayer();
                onError(R.string.trim_play_failed);
                return;
            }
        }
        // A playMs equal to endMs counts as outside, so a finished pass starts again at the start
        // marker.
        if (playMs < startMs || playMs >= endMs) {
            playMs = startMs;
        }
        mediaPlayer.seekTo(playMs);
        mediaPlayer.start();
        imageViewPlay.setImageResource(R.drawable.ic_pause_audio);
        // Polling starts at once and keeps posting itself until pausePlaying removes it.
        handler.post(pollPlayback);
    }

    /** reachedEnd: the end marker was reached, so the next play starts at the start marker. */
    private void pausePlaying(boolean reachedEnd) {
        // This is reached only with a live player, either from a playing state or from the poll.
        handler.removeCallbacks(pollPlayback);
        mediaPlayer.pause();
        // After a manual pause the player's own position is kept, clamped into the selection in
        // case it ran slightly past the end.
        playMs = reachedEnd ? startMs : clamp(mediaPlayer.getCurrentPosition(), startMs, endMs);
        imageViewPlay.setImageResource(R.drawable.ic_play_audio);
        updateMarkers();
    }

    @OnClick(R.id.imageview_rewind)
    void clickRewind() {
        movePlayPosition(-SKIP_MS);
    }

    @OnClick(R.id.imageview_forward)
    void clickForward() {
        movePlayPosition(SKIP_MS);
    }

    /** While playing, playMs follows the player (see pollPlayback), and is ahead of it during a seek. */
    private void movePlayPosition(int deltaMs) {
        // E.g. playMs 3000 with a start of 2000 and a rewind of 5000 gives -2000, which is clamped
        // to 2000.
        playMs = clamp(playMs + deltaMs, startMs, endMs);
        if (isPlaying()) {
            mediaPlayer.seekTo(playMs);
        }
        updateMarkers();
    }

    /** Saves the selection, registers it in MediaStore, makes it the default sound and closes. */
    @OnClick(R.id.tv_next)
    void clickNext() {
        // Pausing first stops the player from running on while the file is copied.
        if (isPlaying()) {
            pausePlaying(false);
        }
        File source = new File(filePath);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only begins with a dot whole, and the time stamp keeps
        // repeated saves apart.
        File out = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name)
                + "_" + Utility.getCurrentTime() + Utility.AUDIO_FORMAT);
        try {
            writeSelection(out);
        } catch (IOException e) {
            // A partly written file is removed so no broken WAV is left behind.
            out.delete();
            onError(R.string.trim_save_failed);
            return;
        }
        boolean ringtone = typeRingtone != 2;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, out.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, Utility.AUDIO_MIME_TYPE);
        values.put(MediaStore.Audio.Media.SIZE, out.length());
        // The duration is the selected span, not one measured from the written file.
        values.put(MediaStore.Audio.Media.DURATION, endMs - startMs);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, !ringtone);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        try {
            // getContentUriForPath chooses the internal or the external audio table from the path.
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(out.getAbsolutePath()), values);
            if (uri == null) {
                // A null row is turned into an exception so it goes down the same error path as
                // below.
                throw new IllegalStateException("MediaStore refused " + out);
            }
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    ringtone ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION, uri);
        } catch (RuntimeException e) {
            // MediaStore refused the row or settings may not be written; the trimmed file stays.
            onError(R.string.trim_set_failed);
            return;
        }
        Toast.makeText(this, ringtone ? R.string.trim_ringtone_set : R.string.trim_notification_set,
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Copies the selected frames behind a 44-byte header in the source's format. */
    private void writeSelection(File out) throws IOException {
        // Milliseconds become frame indices; e.g. 1500 ms at 44100 Hz is frame 66150.
        long first = (long) startMs * sampleRate / 1000;
        // Capped at the whole frames that readWav counted, so the copy never runs past the data.
        long last = Math.min((long) endMs * sampleRate / 1000, dataSize / blockAlign);
        long size = (last - first) * blockAlign;
        try (RandomAccessFile in = new RandomAccessFile(filePath, "r");
             FileOutputStream os = new FileOutputStream(out)) {
            os.write(CommonUtils.wavHeader(audioFormat, channels, sampleRate, blockAlign, bitsPerSample, size));
            // Seeking by whole frames keeps the copy aligned to blockAlign.
            in.seek(dataOffset + first * blockAlign);
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KiB blocks; readFully throws on a short file, and clickNext handles
            // that as a save failure.
            for (long left = size; left > 0; ) {
                int length = (int) Math.min(buffer.length, left);
                in.readFully(buffer, 0, length);
                os.write(buffer, 0, length);
                left -= length;
            }
        }
    }

    private void releasePlayer() {
        // Pending polls are removed first, because they would call the released player.
        handler.removeCallbacks(pollPlayback);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super, so the player is gone before the views are unbound.
        releasePlayer();
        super.onDestroy();
    }
}
