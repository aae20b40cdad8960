package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

/**
 * Binds DialogAudioOptions' views and click handlers from an inflated view, and undoes this in
 * unbind.
 */
public class DialogAudioOptions_ViewBinding implements Unbinder {
    private DialogAudioOptions target;

    /**
     * Each bound view is kept so unbind can remove its listener.
     */
    private View view2131231097;

    private View view2131231089;

    private View view2131230802;

    private View view2131230805;

    private View view2131230808;

    private View view2131230806;

    private View view2131230804;

    private View view2131230801;

    /**
     * findRequiredView and findRequiredViewAsType throw IllegalStateException if an id is absent
     * from the layout. The typed form also throws if the view has another class.
     */
    @UiThread
    public DialogAudioOptions_ViewBinding(DialogAudioOptions target, View source) {
        this.target = target;

        View view;
        target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'tvAudioName'", TextView.class);
        target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
        view2131231097 = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has
        // handled the previous one. The guard is shared by all such listeners, so a double tap
        // cannot fire two actions or dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOutSide();
            }
        });
        view = Utils.findRequiredView(source, R.id.view_content, "method 'onClickInSide'");
        view2131231089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInSide();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit_effect, "method 'onClickEditEffect'");
        view2131230802 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEditEffect();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rename, "method 'onClickRename'");
        view2131230805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRename();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClickShare'");
        view2131230808 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ringtone, "method 'onClickSetRingtone'");
        view2131230806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetRingtone();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_noti, "method 'onClickSetNotiSound'");
        view2131230804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetNotiSound();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClickDelete'");
        view2131230801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
    }

    /**
     * Subclasses that override this must call super.
     */
    @Override
    @CallSuper
    public void unbind() {
        DialogAudioOptions target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the rest, so a repeated call hits the check above even if a later step
        // throws.
        this.target = null;

        target.tvAudioName = null;
        target.tvAudioLength = null;

        // Removing the listeners drops the anonymous classes' references to the dialog, so the
        // views no longer keep it reachable.
        view2131231097.setOnClickListener(null);
        view2131231097 = null;
        view2131231089.setOnClickListener(null);
        view2131231089 = null;
        view2131230802.setOnClickListener(null);
        view2131230802 = null;
        view2131230805.setOnClickListener(null);
        view2131230805 = null;
        view2131230808.setOnClickListener(null);
        view2131230808 = null;
        view2131230806.setOnClickListener(null);
        view2131230806 = null;
        view2131230804.setOnClickListener(null);
        view2131230804 = null;
        view2131230801.setOnClickListener(null);
        view2131230801 = null;
    }
}
