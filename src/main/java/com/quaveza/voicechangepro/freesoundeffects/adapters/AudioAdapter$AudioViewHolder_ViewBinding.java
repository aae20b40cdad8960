/*
 * Binds the ten view fields of an audio row holder to views found by id in the inflated row, and
 * clears them again in unbind. Each lookup throws if its id is missing or its view has another
 * type, and names the field in the message. The constructor runs on the UI thread. unbind nulls
 * its target reference first, so a second call throws IllegalStateException instead of clearing
 * twice.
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

public class AudioAdapter$AudioViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter.AudioViewHolder target;

  @UiThread
  public AudioAdapter$AudioViewHolder_ViewBinding(AudioAdapter.AudioViewHolder target, View source) {
    this.target = target;

    target.tvSong = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'tvSong'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_time_total, "field 'tvTimeTotal'", TextView.class);
    target.ivEffect = Utils.findRequiredViewAsType(source, R.id.iv_effect, "field 'ivEffect'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvTimePlaying = Utils.findRequiredViewAsType(source, R.id.tv_time_playing, "field 'tvTimePlaying'", TextView.class);
    target.ivPausePlay = Utils.findRequiredViewAsType(source, R.id.iv_pause_play, "field 'ivPausePlay'", ImageView.class);
    // groupPlay is a ConstraintLayout Group, so setting its visibility shows or hides every view
    // it references together.
    target.groupPlay = Utils.findRequiredViewAsType(source, R.id.group_play, "field 'groupPlay'", Group.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAdapter.AudioViewHolder target = this.target;
    // Cleared before the fields are nulled, so any repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSong = null;
    target.tvTime = null;
    target.tvTimeTotal = null;
    target.ivEffect = null;
    target.ivMore = null;
    target.seekBar = null;
    target.tvTimePlaying = null;
    target.ivPausePlay = null;
    target.groupPlay = null;
    target.ivCheck = null;
  }
}
