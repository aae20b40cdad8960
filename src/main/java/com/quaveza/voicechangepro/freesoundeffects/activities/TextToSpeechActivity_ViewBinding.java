/*
 * Binds the activity's views and click handlers for ButterKnife. The constructor looks up each
 * view by id, stores the activity's four view fields, and attaches debouncing click listeners that
 * call onClickNext, clickSound and onClickClose. It keeps the clickable views so unbind can detach
 * their listeners. unbind clears the bound fields and listeners and can run only once.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class TextToSpeechActivity_ViewBinding implements Unbinder {
  private TextToSpeechActivity target;

  private View tvNextView;

  private View ivSoundView;

  private View ivCloseView;

  @UiThread
  public TextToSpeechActivity_ViewBinding(TextToSpeechActivity target) {
    // Binds against the window's decor view, so every id is looked up in the full activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextToSpeechActivity_ViewBinding(final TextToSpeechActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClickNext'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    tvNextView = view;
    // The debouncing listener drops repeated clicks that arrive before the next frame, so a double
    // tap cannot start saving or speaking twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'clickSound'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", ImageView.class);
    ivSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSound();
      }
    });
    target.edtTts = Utils.findRequiredViewAsType(source, R.id.edt_tts, "field 'edtTts'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // The close button has no field. It is looked up only to attach the onClickClose listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextToSpeechActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing views that are already
    // unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNext = null;
    target.ivSound = null;
    target.edtTts = null;
    target.tvCount = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivSoundView.setOnClickListener(null);
    ivSoundView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
