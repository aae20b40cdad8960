/*
 * A View that draws a scrolling bar graph of amplitudes passed in through addAmplitude. Each new
 * value is added, the list is cut to the bars that fit the width, and a redraw is asked for;
 * onDraw scales each value to half the view's height around the middle line.
 */
package com.quaveza.voicechangepro.freesoundeffects.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws recent microphone amplitudes as vertical bars, oldest on the left. Only as many bars as
 * fit the width are kept, so the drawing scrolls left as new ones arrive.
 */
public class VisualizerView extends View {
    /**
     * The largest amplitude of a 16-bit sample; it fills the view's height.
     */
    private static final float MAX_AMPLITUDE = 32768f;
    private static final int BAR_COLOR = 0xFF1E88E5;

    /**
     * Oldest first at index 0; dropHidden removes from the front.
     */
    private final List<Float> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barStep;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Bars 2 dp wide with a 1 dp gap: at density 2, barWidth is 4 px and barStep 6 px.
        barWidth = 2 * density;
        barStep = barWidth + density;
        paint.setColor(BAR_COLOR);
        paint.setStrokeWidth(barWidth);
    }

    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        dropHidden();
        invalidate();
    }

    public void clear() {
        // Does not invalidate, so the old bars stay on screen until the next draw.
        amplitudes.clear();
    }

    /**
     * Drops the oldest bars beyond the width; nothing is dropped before the view is laid out.
     */
    private void dropHidden() {
        int width = getWidth();
        if (width > 0) {
            // E.g. width 600 px with a 6 px step keeps 100 bars; never fewer than one.
            int maxBars = Math.max(1, (int) (width / barStep));
            while (amplitudes.size() > maxBars) {
                amplitudes.remove(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Trimmed again here for bars added before the first layout gave the view a width.
        dropHidden();
        float middle = getHeight() / 2f;
        for (int i = 0; i < amplitudes.size(); i++) {
            // Clamped to 32768 and at least 1 px each side, so silence draws a thin line. E.g.
            // 16384 in a 200 px view gives half 50.
            float half = Math.max(1f, Math.min(amplitudes.get(i), MAX_AMPLITUDE) / MAX_AMPLITUDE * middle);
            // Each bar is centered on its stroke: bar i at i * barStep + barWidth / 2.
            float x = i * barStep + barWidth / 2;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
