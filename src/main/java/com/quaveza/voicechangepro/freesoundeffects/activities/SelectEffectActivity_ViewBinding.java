/*
 * Binds SelectEffectActivity's views: it finds the effect list into rcvEffect and attaches a
 * debouncing click listener to the back view that calls onClickBack. unbind reverses both and may
 * be called only once.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class SelectEffectActivity_ViewBinding implements Unbinder {
    private SelectEffectActivity target;
    private View view;

    @UiThread
    public SelectEffectActivity_ViewBinding(SelectEffectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectEffectActivity_ViewBinding(SelectEffectActivity target, View source) {
        this.target = target;

        target.rcvEffect = Utils.findRequiredViewAsType(source, R.id.rcv_effect, "field 'rcvEffect'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectEffectActivity target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvEffect = null;

        // Removing the listener drops the back view's reference to the activity.
        view.setOnClickListener(null);
        
        view = null;
    }
}
