/*
 * Template for dialog fragments. The framework calls onCreateDialog, which sets the title feature
 * and the cancel flags from the two fields; then onCreateView, which inflates getLayoutId, binds
 * the views and calls setUp; and finally onStart, which stretches the window. Both flags default
 * to false and are read only when the dialog is made, so their setters must run before the
 * fragment is shown.
 */
package com.quaveza.voicechangepro.freesoundeffects.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Full-screen dialog with a transparent window: the layouts draw their own dimmer and content.
 * Back dismisses only when isDismissOnBackPressed answers true.
 */
public abstract class BaseDialog extends DialogFragment {

    private Unbinder mUnbinder;
    private boolean dismissOnBackPress = false;
    private boolean cancelOnTouchOutside = false;

    protected abstract int getLayoutId();

    protected abstract void setUp(View view);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before any content is set, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // DialogFragment applies its cancelable flag to the dialog right after this returns.
        setCancelable(isDismissOnBackPressed());
        configDialog(dialog);
        return dialog;
    }

    /**
     * Called once the dialog is made. Subclasses override it to change the dialog's flags.
     */
    protected void configDialog(Dialog dialog) {
        // The default reads the outside-touch flag, so an override that skips super loses it.
        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // setUp runs before the view is attached, so it can fill the bound views but cannot rely
        // on layout sizes.
        setUp(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after the content view, which resets a floating window to wrap_content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            // Unbinding drops the bound view references when the view is destroyed, while the
            // fragment itself may live on.
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    protected boolean isDismissOnBackPressed() {
        return dismissOnBackPress;
    }

    public void setDismissOnBackPress(boolean dismissOnBackPress) {
        this.dismissOnBackPress = dismissOnBackPress;
    }

    protected boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Dismisses this dialog; the tag only names it for the caller.
     */
    public void dismissDialog(String tag) {
        dismiss();
    }
}
