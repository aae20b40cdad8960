/*
 * Asks a yes-or-no question whose text comes from the arguments bundle, and reports the answer to
 * an optional listener. newInstance stores the text and setUp shows it; each button closes the
 * dialog through the fragment's own dismiss() before calling back.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;

public class DialogConfirmPermission extends BaseDialog {

    private static final String KEY_MESSAGE = "message";

    @BindView(R.id.tv_message)
    TextView tvHeader;

    private DialogConfirmPermission.OnActionListener onActionListener;

    /**
     * The header text is saved under KEY_MESSAGE and ends up in the view bound to tv_message;
     * setUp reads the arguments without a check, so the dialog has to be created here.
     */
    public static DialogConfirmPermission newInstance(String header, OnActionListener onActionListener) {
        DialogConfirmPermission dialog = new DialogConfirmPermission();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, header);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(onActionListener);
        return dialog;
    }

    @Override
    protected void setUp(View view) {
        Bundle bundle = getArguments();
        String header = bundle.getString(KEY_MESSAGE);
        tvHeader.setText(header);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    /**
     * Both buttons dismiss and then call the listener, when one is set.
     */
    @OnClick(R.id.btn_yes)
    void onClickYes() {
        dismiss();
        if (onActionListener != null) {
            onActionListener.onClickYes();
        }
    }

    @OnClick(R.id.btn_no)
    void onClickNo() {
        dismiss();
        if (onActionListener != null) {
            onActionListener.onClickNo();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onClickYes();

        void onClickNo();
    }
}
