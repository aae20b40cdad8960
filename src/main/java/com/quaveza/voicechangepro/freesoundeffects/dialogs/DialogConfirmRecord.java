/*
 * Shows a confirmation with an optional logo, a title, a message and a save button whose label can
 * be replaced, and reports cancel or save to an optional listener. The settings sit in plain
 * instance fields filled by the factory methods or the Builder, not in an arguments bundle, so
 * only an instance built that way carries them, and one the system re-creates starts with 0 and
 * nulls. setUp copies the settings into the views, and touches on the dimmed background close the
 * dialog only when the base class allows cancelling on an outside touch.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;
import com.quaveza.voicechangepro.freesoundeffects.view.CustomTextViewFonts;

public class DialogConfirmRecord extends BaseDialog {

    public static final String TAG = "DialogConfirmRecord";

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.tv_title)
    CustomTextViewFonts tvTitle;

    @BindView(R.id.tv_message)
    CustomTextViewFonts tvMessage;

    @BindView(R.id.btn_save)
    CustomTextViewFonts btnSave;

    private OnActionListener onActionListener;
    private int logoId;
    private String message;
    private String title;
    private String positiveTitle;

    public static DialogConfirmRecord newInstance(OnActionListener onActionListener, int logoId,
                                                  String message, String title) {
        DialogConfirmRecord dialog = new DialogConfirmRecord();
        dialog.setLogoId(logoId);
        dialog.setOnActionListener(onActionListener);
        dialog.setMessage(message);
        dialog.setTitle(title);
        return dialog;
    }

    public static DialogConfirmRecord newInstance(OnActionListener onActionListener, int logoId,
                                                  String message, String title, String positiveTitle) {
        DialogConfirmRecord dialog = new DialogConfirmRecord();
        dialog.setLogoId(logoId);
        dialog.setOnActionListener(onActionListener);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setPositiveTitle(positiveTitle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_record;
    }

    /**
     * Empty and with no super call, so whatever the base class would configure on the Dialog is
     * skipped for this one.
     */
    @Override
    protected void configDialog(Dialog dialog) {
    }

    @Override
    protected void setUp(View view) {
        // A logoId of 0, the value when none was set, keeps the image given in the layout; only a
        // positive resource id replaces it.
        if (logoId > 0) {
            ivLogo.setImageResource(logoId);
        }

        tvTitle.setText(title);
        tvMessage.setText(message);
        // A null or empty label keeps the save button's text from the layout.
        if (!TextUtils.isEmpty(positiveTitle)) {
            btnSave.setText(positiveTitle);
        }
    }

    /**
     * Runs for every touch event on the dimmer, the initial press included, not only for finished
     * taps. Returning true consumes each event whether or not the dialog closed, so touches there
     * never reach views underneath.
     */
    @OnTouch(R.id.layout_dimmer)
    boolean onTouchOutside() {
        if (isCancelOnTouchOutside()) {
            dismissDialog(null);
        }
        return true;
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismissDialog(null);

        if (onActionListener != null) {
            onActionListener.onClickCancel();
        }
    }

    @OnClick(R.id.btn_save)
    void onClickSave() {
        dismissDialog(null);

        if (onActionListener != null) {
            onActionListener.onClickSave();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPositiveTitle() {
        return positiveTitle;
    }

    public void setPositiveTitle(String positiveTitle) {
        this.positiveTitle = positiveTitle;
    }

    public static class Builder {
        private OnActionListener onActionListener;

        private int logoId;

        private String message;
        private String title;
        private String positiveTitle;

        public Builder() {
        }

        public Builder setActionListener(OnActionListener onActionListener) {
            this.onActionListener = onActionListener;
            return this;
        }

        public Builder setLogoId(int logoId) {
            this.logoId = logoId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveTitle(String positiveTitle) {
            this.positiveTitle = positiveTitle;
            return this;
        }

        /**
         * Chooses the factory by label: an empty or null positiveTitle goes to the four-argument
         * version and leaves the field null; for example setPositiveTitle("") builds a dialog that
         * shows the layout's default label.
         */
        public DialogConfirmRecord build() {
            if (TextUtils.isEmpty(positiveTitle)) {
                return newInstance(onActionListener, logoId, message, title);
            } else {
                return newInstance(onActionListener, logoId, message, title, positiveTitle);
            }
        }
    }

    public interface OnActionListener {
        void onClickCancel();

        void onClickSave();
    }
}
