/*
 * Shows the name and length of one audio item and offers six actions on it: edit effect, rename,
 * share, set as ringtone, set as notification sound and delete. Name and length travel through the
 * arguments bundle set in newInstance and are read back in setUp, while the listener lives only in
 * a field. Each action closes the dialog first and then forwards to the matching listener method,
 * and a tap on the surrounding wrapper closes it with no callback.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;

public class DialogAudioOptions extends BaseDialog {

    private static final String KEY_LENGTH = "length";
    private static final String KEY_NAME = "name";

    @BindView(R.id.tv_audio_length)
    TextView tvAudioLength;

    @BindView(R.id.tv_audio_name)
    TextView tvAudioName;

    private OnActionListener onActionListener;

    /**
     * The texts go into arguments so that setUp can find them; setUp reads those arguments without
     * a null check, so the dialog has to be created through this method.
     */
    public static DialogAudioOptions newInstance(String name, String length, OnActionListener onActionListener) {
        DialogAudioOptions dialog = new DialogAudioOptions();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_LENGTH, length);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(onActionListener);

        return dialog;
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }

    @Override
    protected void setUp(View view) {
        // Lets a touch outside the dialog window cancel it, in addition to the wrapper tap handled
        // by onClickOutSide.
        getDialog().setCanceledOnTouchOutside(true);

        tvAudioLength.setText(getArguments().getString(KEY_LENGTH));
        tvAudioName.setText(getArguments().getString(KEY_NAME));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_audio_options;
    }

    /**
     * Left empty: the registered handler makes the content area clickable, so a tap on it is
     * consumed there and is not treated as the wrapper tap that closes the dialog.
     */
    @OnClick(R.id.view_content)
    void onClickInSide() {
    }

    @OnClick(R.id.view_wrapper)
    void onClickOutSide() {
        dismissDialog(null);
    }

    /**
     * Each action calls the listener only when one is set: a dialog that the system re-created
     * has none, and then only closes.
     */
    @OnClick(R.id.btn_edit_effect)
    void onClickEditEffect() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickEditEffect();
        }
    }

    @OnClick(R.id.btn_rename)
    void onClickRename() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickRename();
        }
    }

    @OnClick(R.id.btn_share)
    void onClickShare() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickShare();
        }
    }

    @OnClick(R.id.btn_ringtone)
    void onClickSetRingtone() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickSetRingtone();
        }
    }

    @OnClick(R.id.btn_noti)
    void onClickSetNotiSound() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickSetNotiSound();
        }
    }

    @OnClick(R.id.btn_delete)
    void onClickDelete() {
        dismissDialog(null);
        if (onActionListener != null) {
            onActionListener.onClickDelete();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onClickEditEffect();

        void onClickRename();

        void onClickShare();

        void onClickSetRingtone();

        void onClickSetNotiSound();

        void onClickDelete();
    }
}
