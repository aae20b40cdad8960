/*
 * Connects DialogAudioOptions to its inflated layout: the constructor looks up two text views and
 * eight clickable views by id, stores the text views in the dialog's fields and gives each
 * clickable view a listener that calls the matching dialog method. References to the clickable
 * views are kept here so that unbind can later detach those listeners. The constructor runs once
 * when the layout is bound, and unbind may run once afterwards; a second unbind throws.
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

public class DialogAudioOptions_ViewBinding implements Unbinder {
    private DialogAudioOptions target;

    private View viewWrapperView;

    private View viewContentView;

    private View btnEditEffectView;

    private View btnRenameView;

    private View btnShareView;

    private View btnRingtoneView;

    private View btnNotiView;

    private View btnDeleteView;

    /**
     * If the layout lacks any required id, ButterKnife's lookup throws with the quoted field or
     * method description in its message, so a renamed or deleted view fails here at bind time
     * rather than at first use.
     */
    @UiThread
    public DialogAudioOptions_ViewBinding(DialogAudioOptions target, View source) {
        this.target = target;

        View view;
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'tvAudioName'", TextView.class);
        target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
        viewWrapperView = view;
        // ButterKnife's debouncing listener drops clicks until a re-enable step, posted to the
        // main thread by the previous click, has run; the gate is shared by all debounced views,
        // so a fast double tap cannot, for example, both rename and delete.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOutSide();
            }
        });
        // The content area gets a handler as well, which is what makes it consume its taps instead
        // of letting them count as wrapper taps.
        view = Utils.findRequiredView(source, R.id.view_content, "method 'onClickInSide'");
        viewContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInSide();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit_effect, "method 'onClickEditEffect'");
        btnEditEffectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditEffect();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rename, "method 'onClickRename'");
        btnRenameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRename();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClickShare'");
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onClickSetRingtone'");
        btnRingtoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetRingtone();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_noti, "method 'onClickSetNotiSound'");
        btnNotiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetNotiSound();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDelete'");
        btnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before anything else makes a second call fail with the exception above
        // instead of touching fields that are already null.
        DialogAudioOptions target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The dialog's view fields are set to null so the dialog no longer points at views of a
        // layout that is being torn down.
        target.tvAudioName = null;
        target.tvAudioLength = null;

        // Listeners are removed because each anonymous listener holds the dialog; if they stayed,
        // the views would keep the dialog reachable.
        viewWrapperView.setOnClickListener(null);
        viewWrapperView = null;
        viewContentView.setOnClickListener(null);
        viewContentView = null;
        btnEditEffectView.setOnClickListener(null);
        btnEditEffectView = null;
        btnRenameView.setOnClickListener(null);
        btnRenameView = null;
        btnShareView.setOnClickListener(null);
        btnShareView = null;
        btnRingtoneView.setOnClickListener(null);
        btnRingtoneView = null;
        btnNotiView.setOnClickListener(null);
        btnNotiView = null;
        btnDeleteView.setOnClickListener(null);
        btnDeleteView = null;
    }
}
