/*
 * Binds the time text, name text and playing indicator of a preview audio row into the fields of a
 * PreviewAudioAdapter.PreviewAudioViewHolder by id, and clears them again in unbind. The indicator
 * field comes from the img_playing id. A second unbind throws because target is already null.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;
import com.taishi.library.Indicator;

public class PreviewAudioAdapter$PreviewAudioViewHolder_ViewBinding implements Unbinder {
  private PreviewAudioAdapter.PreviewAudioViewHolder target;

  @UiThread
  public PreviewAudioAdapter$PreviewAudioViewHolder_ViewBinding(
      PreviewAudioAdapter.PreviewAudioViewHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    // Fails with an exception naming the field if img_playing is missing or is not an Indicator.
    target.viewIndicator = Utils.findRequiredViewAsType(source, R.id.img_playing, "field 'viewIndicator'", Indicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewAudioAdapter.PreviewAudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvAudio = null;
    target.viewIndicator = null;
  }
}
