/*
 * Binds DialogConfirmRecord to its layout: four views go into the dialog's fields, save and cancel
 * get debounced click listeners, and the dimmer gets a raw touch listener that forwards every
 * event to onTouchOutside. unbind undoes all of this once and throws if called again.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.view.CustomTextViewFonts;

public class DialogConfirmRecord_ViewBinding implements Unbinder {
    private DialogConfirmRecord target;

    private View btnSaveView;

    private View btnCancelView;

    private View layoutDimmerView;

    /**
     * Lint's ClickableViewAccessibility check is suppressed because the dimmer's touch listener
     * never calls performClick.
     */
    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public DialogConfirmRecord_ViewBinding(final DialogConfirmRecord target, View source) {
        this.target = target;

        View view;
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextViewFonts.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", CustomTextViewFonts.class);
        // btn_save is both a field and a click target, so it is looked up once and then cast, with
        // castView checking that the view is a CustomTextViewFonts.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClickSave'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", CustomTextViewFonts.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'onTouchOutside'");
        layoutDimmerView = view;
        // A plain touch listener rather than a debounced click listener: its return value decides
        // whether the event is consumed, and the shared debounce gate does not apply to it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouchOutside();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogConfirmRecord target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivLogo = null;
        target.tvTitle = null;
        target.tvMessage = null;
        target.btnSave = null;

        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        // The dimmer was given a touch listener, not a click listener, so the touch listener is
        // what has to be removed.
        layoutDimmerView.setOnTouchListener(null);
        layoutDimmerView = null;
    }
}
