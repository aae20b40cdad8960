/*
 * Connects AudioTrimActivity's layout to the activity, in the ButterKnife style. The constructor
 * looks up each required view by id, assigns the view fields and attaches click listeners that
 * call the activity's handlers. unbind reverses this once: it nulls the fields and detaches the
 * listeners. Each required lookup throws if the id is missing or the view has the wrong type. The
 * description string only names the field or method in that error. DebouncingOnClickListener
 * ignores a second click that arrives before the first one's handling resets, so a double tap
 * fires once.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.trimmeraudiosdk.customviews.MarkerView;
import com.quaveza.trimmeraudiosdk.customviews.WaveformView;
import com.quaveza.voicechangepro.R;

public class AudioTrimActivity_ViewBinding implements Unbinder {
  private AudioTrimActivity target;

  private View imageviewPlayView;

  private View imageviewRewindView;

  private View imageviewForwardView;

  private View ivBackView;

  private View tvAudioNameView;

  private View tvNextView;

  @UiThread
  public AudioTrimActivity_ViewBinding(AudioTrimActivity target) {
    // With no root given, the search starts at the window's decor view, so it covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioTrimActivity_ViewBinding(final AudioTrimActivity target, View source) {
    this.target = target;

    View view;
    target.audioWaveFormView = Utils.findRequiredViewAsType(source, R.id.audioWaveform, "field 'audioWaveFormView'", WaveformView.class);
    target.markerViewStart = Utils.findRequiredViewAsType(source, R.id.markerStart, "field 'markerViewStart'", MarkerView.class);
    target.markerViewEnd = Utils.findRequiredViewAsType(source, R.id.markerEnd, "field 'markerViewEnd'", MarkerView.class);
    // The play view serves as both a field and a click target, so it is looked up once and then
    // cast. It is also kept in imageviewPlayView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.imageview_play, "field 'imageViewPlay' and method 'clickPlayAudio'");
    target.imageViewPlay = Utils.castView(view, R.id.imageview_play, "field 'imageViewPlay'", ImageView.class);
    imageviewPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayAudio();
      }
    });
    target.textViewTimeStart = Utils.findRequiredViewAsType(source, R.id.textview_time_start, "field 'textViewTimeStart'", TextView.class);
    target.textViewTimeEnd = Utils.findRequiredViewAsType(source, R.id.textview_time_end, "field 'textViewTimeEnd'", TextView.class);
    // Rewind, forward, back, name and next only need click handling, so none is stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.imageview_rewind, "method 'clickRewind'");
    imageviewRewindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRewind();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_forward, "method 'clickForward'");
    imageviewForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Tapping the audio name does the same as the back icon: both call onBackPressed.
    view = Utils.findRequiredView(source, R.id.tv_audio_name, "method 'onBackPressed'");
    tvAudioNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'clickNext'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioTrimActivity target = this.target;
    // target is nulled on the first call, so a second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.audioWaveFormView = null;
    target.markerViewStart = null;
    target.markerViewEnd = null;
    target.imageViewPlay = null;
    target.textViewTimeStart = null;
    target.textViewTimeEnd = null;

    // The listeners capture target, so each is detached before its view reference is dropped.
    imageviewPlayView.setOnClickListener(null);
    imageviewPlayView = null;
    imageviewRewindView.setOnClickListener(null);
    imageviewRewindView = null;
    imageviewForwardView.setOnClickListener(null);
    imageviewForwardView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAudioNameView.setOnClickListener(null);
    tvAudioNameView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
