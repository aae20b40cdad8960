/*
 * Binds DialogConfirmPermission to its layout: the message view goes into the dialog's tvHeader
 * field, and the yes and no buttons call onClickYes and onClickNo through debounced listeners.
 * unbind clears those references and listeners once; calling it again throws.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class DialogConfirmPermission_ViewBinding implements Unbinder {
    private DialogConfirmPermission target;

    private View btnYesView;

    private View btnNoView;

    @UiThread
    public DialogConfirmPermission_ViewBinding(DialogConfirmPermission target, View source) {
        this.target = target;

        View view;
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_yes, "method 'onClickYes'");
        btnYesView = view;
        // Debounced through a gate shared with the no button, so a quick second tap on either
        // button is dropped and the listener does not receive both answers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickYes();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_no, "method 'onClickNo'");
        btnNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogConfirmPermission target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Setting target to null before the cleanup is what makes a repeated unbind hit the
        // exception above.
        this.target = null;

        target.tvHeader = null;

        btnYesView.setOnClickListener(null);
        btnYesView = null;
        btnNoView.setOnClickListener(null);
        btnNoView = null;
    }
}
