/*
 * Shows a logo and a message that close on their own after dismissTime milliseconds, or sooner on
 * back, an outside touch or a tap on the wrapper. show() posts the timed dismissal to a Handler,
 * onPause removes every pending callback, and onResume posts the dismissal again with the full
 * delay. handler and dismissRunnable are instance fields set up at construction, so the runnable
 * exists before show() needs it.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;

public class DialogMessage extends BaseDialog {

    public static final String TAG = "DialogMessage";

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    private String message;
    private String subMessage;

    private int logoId;
    /**
     * Delay in milliseconds used when setDismissTime is never called; both newInstance methods
     * override it.
     */
    private int dismissTime = 1000;

    /**
     * Bound to the Looper of the thread that creates the dialog, which is where dismissRunnable
     * will run.
     */
    private Handler handler = new Handler();
    private boolean isDismissTimingStart;

    public static DialogMessage newInstance(int logoId, String message, int dismissTime) {
        DialogMessage dialog = new DialogMessage();
        dialog.setLogoId(logoId);
        dialog.setMessage(message);
        dialog.setDismissTime(dismissTime);
        return dialog;
    }

    public static DialogMessage newInstance(int logoId, String message, String subMessage, int dismissTime) {
        DialogMessage dialog = new DialogMessage();
        dialog.setLogoId(logoId);
        dialog.setMessage(message);
        dialog.setSubMessage(subMessage);
        dialog.setDismissTime(dismissTime);
        return dialog;
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    protected void configDialog(Dialog dialog) {
        super.configDialog(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void setUp(View view) {
        // 0 leaves the logo defined in the layout.
        if (logoId > 0) {
            ivLogo.setImageResource(logoId);
        }

        tvMessage.setText(message);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        handler.postDelayed(dismissRunnable, dismissTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        // Once the dialog has been paused, each resume restarts the full delay rather than the
        // time left: with 1000 ms, pausing 700 ms in and resuming closes the dialog 1000 ms after
        // the resume. The flag is never reset, so this holds for every later pause as well.
        isDismissTimingStart = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDismissTimingStart) {
            handler.postDelayed(dismissRunnable, dismissTime);
        }
    }

    @OnClick(R.id.view_wrapper)
    void onClickOutSide() {
        dismissDialog(null);
    }

    @OnClick(R.id.view_content)
    void onClickInSide() {
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog(TAG);
        }
    };

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

}
