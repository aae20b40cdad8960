/*
 * Connects RecordActivity's views and click handlers to the layout. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches debouncing click listeners
 * that call onClickRecord, onClickPausePlay, onClickRestart and onClickClose. It keeps its own
 * references to the clickable views so that unbind can detach their listeners. unbind nulls the
 * activity's view fields, which RecordTimerTask checks before it touches the clock view, and
 * unbind may run only once.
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

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.view.VisualizerView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this, so a second unbind finds it null and throws.
   */
  private RecordActivity target;

  private View ivRecordView;

  private View ivPausePlayView;

  private View ivRestartView;

  private View ivCloseView;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Looks up the ids in the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // A missing view throws with the quoted description, so the layout must hold every id bound
    // here; iv_close is looked up only for its click handler.
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClickRecord'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pause_play, "field 'ivPausePlay' and method 'onClickPausePlay'");
    target.ivPausePlay = Utils.castView(view, R.id.iv_pause_play, "field 'ivPausePlay'", ImageView.class);
    ivPausePlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPausePlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_restart, "field 'ivRestart' and method 'onClickRestart'");
    target.ivRestart = Utils.castView(view, R.id.iv_restart, "field 'ivRestart'", ImageView.class);
    ivRestartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestart();
      }
    });
    // The visualizer and the time view get no click handler, so no reference to them is kept for
    // unbind.
    target.visualizerView = Utils.findRequiredViewAsType(source, R.id.visualizer, "field 'visualizerView'", VisualizerView.class);
    target.textviewTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'textviewTime'", TextView.class);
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
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.ivPausePlay = null;
    target.ivRestart = null;
    target.visualizerView = null;
    target.textviewTime = null;

    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivPausePlayView.setOnClickListener(null);
    ivPausePlayView = null;
    ivRestartView.setOnClickListener(null);
    ivRestartView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
