/*
 * A drag handle that passes touch gestures on to one MarkerListener: down starts a drag, each move
 * reports the finger's screen x, and up or cancel ends it. The listener alone decides where the
 * view goes, usually by setting its translation.
 */
package com.quaveza.trimmeraudiosdk.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A marker the user drags sideways. It does not move itself: it reports the finger's raw x to its
 * listener, which places it.
 */
public class MarkerView extends AppCompatImageView {

    /**
     * Each callback receives the marker itself, so one listener can serve several markers and tell
     * them apart by identity.
     */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);

        void markerTouchMove(MarkerView marker, float x);

        void markerTouchEnd(MarkerView marker);
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkerListener(MarkerListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw x, since the view itself moves under the finger while dragged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed state drives any state-list drawable while the finger is down; it is
                // cleared again on up and on cancel.
                setPressed(true);
                // A listener must be set before the first touch, since every branch calls it.
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                listener.markerTouchEnd(this);
                break;
        }
        // Consuming every event, including down, keeps the following move and up events coming to
        // this view.
        return true;
    }
}
