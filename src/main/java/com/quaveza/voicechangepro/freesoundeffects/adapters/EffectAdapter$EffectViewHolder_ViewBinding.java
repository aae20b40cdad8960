/*
 * Binds the eight views of an effect list row into the fields of an EffectAdapter.EffectViewHolder
 * by looking each id up in the row view, and clears those fields again in unbind. The constructor
 * does all the lookups at once, so the holder's fields are usable as soon as it returns. unbind
 * may be called only once per binding.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

/**
 * Implements Butterknife's Unbinder, so whoever binds the holder keeps this object and calls
 * unbind to release the views.
 */
public class EffectAdapter$EffectViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; null once unbind has run, which is how a second unbind is
   * detected.
   */
  private EffectAdapter.EffectViewHolder target;

  @UiThread
  public EffectAdapter$EffectViewHolder_ViewBinding(EffectAdapter.EffectViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the row
    // layout or has another view type.
    target.ivEffect = Utils.findRequiredViewAsType(source, R.id.iv_effect, "field 'ivEffect'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.ivPremium = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'ivPremium'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'tvEffect'", TextView.class);
    // The tvTime field is bound to the tv_time_total id, not to a tv_time id.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time_total, "field 'tvTime'", TextView.class);
    target.groupPlay = Utils.findRequiredViewAsType(source, R.id.group_play, "field 'groupPlay'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EffectAdapter.EffectViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEffect = null;
    target.ivPlay = null;
    target.ivSave = null;
    target.ivPremium = null;
    target.seekBar = null;
    target.tvEffect = null;
    target.tvTime = null;
    target.groupPlay = null;
  }
}
