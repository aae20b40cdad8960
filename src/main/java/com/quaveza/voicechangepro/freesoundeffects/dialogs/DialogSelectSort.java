/*
 * Presents four sort choices (name or date, ascending or descending) with the current choice
 * marked, and reports the user's pick through OnSelectListener. newInstance stores the state code
 * in the arguments and keeps the listener. setUp hands the content panel to CommonUtils.expand and
 * selects the matching checkbox image. Every close path goes through the overridden dismissDialog,
 * which runs CommonUtils.collapse and dismisses only from the animation's end callback.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;

public class DialogSelectSort extends BaseDialog {

    private static final String KEY_STATE = "state";

    @BindView(R.id.view_content)
    View viewContent;

    @BindView(R.id.cbx_name_asc)
    ImageView cbxNameAsc;

    @BindView(R.id.cbx_name_desc)
    ImageView cbxNameDsc;

    @BindView(R.id.cbx_date_asc)
    ImageView cbxDateAsc;

    @BindView(R.id.cbx_date_desc)
    ImageView cbxDateDsc;

    /**
     * May be null. Each option handler checks it and, when it is null, only closes the dialog.
     */
    private OnSelectListener onSelectListener;

    public static DialogSelectSort newInstance(int state, OnSelectListener onSelectListener) {
        DialogSelectSort dialogSelectSort = new DialogSelectSort();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_STATE, state);
        dialogSelectSort.setArguments(arguments);
        dialogSelectSort.setOnSelectListener(onSelectListener);
        return dialogSelectSort;
    }

    /**
     * Codes are 1 name ascending, 2 name descending, 3 date ascending and 4 date descending. Any
     * other value, such as 0, selects no image. Only one image is ever set here.
     */
    private void selectCheckBox(int state) {
        switch (state) {
            case 1:
                cbxNameAsc.setSelected(true);
                break;
            case 2:
                cbxNameDsc.setSelected(true);
                break;
            case 3:
                cbxDateAsc.setSelected(true);
                break;
            case 4:
                cbxDateDsc.setSelected(true);
                break;
        }
    }

    @Override
    protected void setUp(View view) {
        CommonUtils.expand(viewContent, 0, null);
        int state = getArguments().getInt(KEY_STATE);
        selectCheckBox(state);
    }

    /**
     * Does not call super.configDialog; it only makes the dialog cancelable.
     */
    @Override
    protected void configDialog(Dialog dialog) {
        dialog.setCancelable(true);
    }

    @OnClick(R.id.view_wrapper)
    void onClickOutSide() {
        dismissDialog(null);
    }

    /**
     * Does nothing. Its binding still gives view_content a click handler of its own, separate from
     * view_wrapper's onClickOutSide.
     */
    @OnClick(R.id.view_content)
    void onClickInSide() {

    }

    /**
     * Each option handler starts the dismissal first and then notifies the listener. The actual
     * dismiss waits for the collapse animation's end callback.
     */
    @OnClick(R.id.view_name_asc)
    void onClickNameAsc() {
        dismissDialog(null);
        if (onSelectListener != null) {
            onSelectListener.onSelectNameAsc();
        }
    }

    @OnClick(R.id.view_name_desc)
    void onClickNameDesc() {
        dismissDialog(null);
        if (onSelectListener != null) {
            onSelectListener.onSelectNameDsc();
        }
    }

    @OnClick(R.id.view_date_asc)
    void onClickDateAsc() {
        dismissDialog(null);
        if (onSelectListener != null) {
            onSelectListener.onSelectDateAsc();
        }
    }

    @OnClick(R.id.view_date_desc)
    void onClickDateDesc() {
        dismissDialog(null);
        if (onSelectListener != null) {
            onSelectListener.onSelectDateDsc();
        }
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * The tag is final so the anonymous listener can capture it. The qualified
     * DialogSelectSort.super form is needed because a plain super inside the listener would refer
     * to the listener's own supertype.
     */
    @Override
    public void dismissDialog(final String tag) {
        CommonUtils.collapse(viewContent, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DialogSelectSort.super.dismissDialog(tag);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_sort;
    }

    public interface OnSelectListener {
        void onSelectNameAsc();

        void onSelectNameDsc();

        void onSelectDateAsc();

        void onSelectDateDsc();
    }
}
