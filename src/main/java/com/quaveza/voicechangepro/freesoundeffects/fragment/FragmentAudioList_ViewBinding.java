/*
 * Fills FragmentAudioList's rcvAudio and groupEmpty from the inflated layout, failing in the
 * constructor if either view is missing or has the wrong type, and unbind nulls them again.
 */
package com.quaveza.voicechangepro.freesoundeffects.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class FragmentAudioList_ViewBinding implements Unbinder {
    private FragmentAudioList target;

    @UiThread
    public FragmentAudioList_ViewBinding(FragmentAudioList target, View source) {
        this.target = target;
        target.rcvAudio = Utils.findRequiredViewAsType(source, R.id.rcv_audio, "field 'rcvAudio'", RecyclerView.class);
        target.groupEmpty = Utils.findRequiredViewAsType(source, R.id.group_empty, "field 'groupEmpty'", Group.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentAudioList target = this.target;
        // The target is cleared before the fields, so a second unbind finds null and throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rcvAudio = null;
        target.groupEmpty = null;
    }
}
