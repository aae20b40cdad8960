/*
 * Binds ImportAudioActivity's sort icon, sort label, list and empty-state group to its fields. It
 * also wires the sort area and back icon to onClickSort and onClickBack. Required lookups throw if
 * an id is missing or the view has the wrong type. The debouncing listener stops rapid repeat taps
 * from opening the sort dialog twice. unbind nulls the fields and detaches both listeners, and may
 * be called only once.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class ImportAudioActivity_ViewBinding implements Unbinder {
  private ImportAudioActivity target;

  private View viewSortView;

  private View ivBackView;

  @UiThread
  public ImportAudioActivity_ViewBinding(ImportAudioActivity target) {
    // With no root given, the search starts at the window's decor view, which covers the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportAudioActivity_ViewBinding(final ImportAudioActivity target, View source) {
    this.target = target;

    View view;
    target.ivSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'ivSort'", ImageView.class);
    target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
    target.rcvAudio = Utils.findRequiredViewAsType(source, R.id.rcv_audio, "field 'rcvAudio'", RecyclerView.class);
    target.groupEmpty = Utils.findRequiredViewAsType(source, R.id.group_empty, "field 'groupEmpty'", Group.class);
    view = Utils.findRequiredView(source, R.id.view_sort, "method 'onClickSort'");
    // Only the view is kept, not a field on the activity, so that unbind can detach its listener.
    viewSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportAudioActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSort = null;
    target.tvSort = null;
    target.rcvAudio = null;
    target.groupEmpty = null;

    // The listeners capture target, so each is removed before the view reference is dropped.
    viewSortView.setOnClickListener(null);
    viewSortView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
