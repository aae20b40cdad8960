/*
 * Shows a rename prompt prefilled with the current name and checks each edit as it is typed.
 * newInstance stores the name in the arguments, and setUp reads it back into the field. setUp also
 * installs a watcher that shows or hides the error views and sets isValid. onClickSave reports the
 * trimmed text to the listener only while isValid is true. Callers can force an error through
 * showError, which blocks saving until a later edit passes the watcher.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;

public class DialogRename extends BaseDialog {

    private static final String KEY_NAME = "name";

    @BindView(R.id.tv_error_input)
    TextView tvError;

    @BindView(R.id.iv_error_input)
    ImageView ivError;

    @BindView(R.id.edt_rename)
    EditText edtRename;

    public static final String TAG = "DialogRename";
    private OnActionListener onActionListener;

    /**
     * Gate for onClickSave. Any shown error sets it false, and only the watcher's accepting branch
     * sets it back to true.
     */
    private boolean isValid = true;

    /**
     * Original name from the arguments; each edit is compared against it so that an unchanged name
     * is rejected.
     */
    private String currentName;

    public static DialogRename newInstance(String name) {
        DialogRename dialogRename = new DialogRename();
        dialogRename.setDismissOnBackPress(true);
        dialogRename.setCancelOnTouchOutside(true);
        Bundle arguments = new Bundle();
        arguments.putString(KEY_NAME, name);
        dialogRename.setArguments(arguments);
        return dialogRename;
    }

    /**
     * Returning true consumes the touch on the dimmer, so the dialog is dismissed and the event
     * goes no further.
     */
    @OnTouch(R.id.layout_dimmer)
    boolean cancelTouchOutside() {
        dismissDialog(null);
        return true;
    }

    @Override
    protected void setUp(View view) {
        currentName = getArguments().getString(KEY_NAME);
        // The text is set before the watcher is attached, so the prefilled name does not trigger
        // validation. The selection call puts the cursor after the last character.
        edtRename.setText(currentName);
        edtRename.setSelection(edtRename.getText().length());
        edtRename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison uses trimmed text and is case-sensitive. With currentName "song",
                // typing "  song " trims to "song" and is rejected as the same name, while "Song"
                // is accepted.
                String name = s.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    //show error
                    tvError.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.invalid_empty_filename);

                    //set flag error is show
                    isValid = false;
                } else if (name.equals(currentName)) {
                    //show error
                    tvError.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.this_name_is_already_displayed);

                    //set flag error is show
                    isValid = false;

                } else {
                    //hide error
                    isValid = true;
                    tvError.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void configDialog(Dialog dialog) {
        super.configDialog(dialog);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Does not dismiss the dialog. With no listener set, or while an error is shown, the click
     * does nothing.
     */
    @OnClick(R.id.btn_save)
    void onClickSave() {
        if (isValid && onActionListener != null) {
            onActionListener.onSave(edtRename.getText().toString().trim());
        }
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismissDialog(null);
    }

    //region OTHER
    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rename;
    }

    public interface OnActionListener {
        void onSave(String name);
    }

    /**
     * Lets the caller report a rejection that comes from outside the dialog. The error stays until
     * a later edit reaches the watcher's accepting branch.
     */
    public void showError(String message) {
        tvError.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.VISIBLE);
        tvError.setText(message);
        isValid = false;
    }

    public void showError(int resId) {
        tvError.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.VISIBLE);
        tvError.setText(resId);
        isValid = false;
    }
}
