/*
 * A passive display: callers pass an envelope and duration through setSamples, then selection and
 * playback pixels through setParameters, and each call redraws. It also converts between
 * milliseconds and pixels, treating its current width as the full duration. Before layout the
 * width is 0, so both conversions answer 0.
 */
package com.quaveza.trimmeraudiosdk.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an audio envelope over the view's whole width, the selection between start and end
 * (shaded) and the play position line. Positions are pixels from the view's left edge.
 */
public class WaveformView extends View {

    private final Paint wavePaint = new Paint();
    private final Paint selectedWavePaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    /**
     * Empty until setSamples runs; then only the centre line and the selection are drawn.
     */
    private float[] envelope = new float[0];
    private int durationMs;
    private int start;
    private int end;
    private int playback = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0xFF9E9E9E);
        selectedWavePaint.setColor(0xFF1565C0);
        selectionPaint.setColor(0x332196F3);
        playbackPaint.setColor(0xFFFF9800);
        playbackPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * envelope: peak levels (0..1) in time order, spread over the width; durationMs: the audio's
     * length, which the width stands for.
     */
    public void setSamples(float[] envelope, int durationMs) {
        this.envelope = envelope;
        this.durationMs = durationMs;
        invalidate();
    }

    public int maxPos() {
        return getWidth();
    }

    public int pixelsToMillisecs(int px) {
        // Long arithmetic avoids int overflow; e.g. 1000 px wide with 60000 ms, 250 px gives
        // 250*60000/1000 = 15000 ms.
        return maxPos() == 0 ? 0 : (int) ((long) px * durationMs / maxPos());
    }

    public int millisecsToPixels(int ms) {
        // The inverse mapping, truncating toward zero; with the same numbers 15000 ms gives 250
        // px.
        return durationMs == 0 ? 0 : (int) ((long) ms * maxPos() / durationMs);
    }

    /**
     * Selection from start to end and the play position, in pixels; a negative playback hides it.
     */
    public void setParameters(int start, int end, int playback) {
        this.start = start;
        this.end = end;
        this.playback = playback;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float center = getHeight() / 2f;
        // The shaded selection is drawn first so that the waveform bars paint over it.
        canvas.drawRect(start, 0, end, getHeight(), selectionPaint);
        canvas.drawLine(0, center, width, center, wavePaint);
        if (envelope.length > 0) {
            for (int x = 0; x < width; x++) {
                // Each pixel column picks the envelope value at the same proportion; e.g. 1000
                // values over 500 px uses every second one, and x < width keeps the index below
                // envelope.length. The level spans that fraction of half the height above and
                // below the centre.
                float half = envelope[(int) ((long) x * envelope.length / width)] * center;
                canvas.drawLine(x, center - half, x, center + half,
                        x >= start && x < end ? selectedWavePaint : wavePaint);
            }
        }
        if (playback >= 0) {
            canvas.drawLine(playback, 0, playback, getHeight(), playbackPaint);
        }
    }
}
