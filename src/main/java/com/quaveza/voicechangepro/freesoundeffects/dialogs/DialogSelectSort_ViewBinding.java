/*
 * Connects a DialogSelectSort to its layout. The constructor stores view_content and the four
 * checkbox images in the dialog's fields and gives six views a debounced click listener.
 * view_content and view_wrapper call the inside and outside handlers, and each of the four option
 * rows calls its matching sort handler. unbind reverses every field assignment and listener, and a
 * second call throws.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class DialogSelectSort_ViewBinding implements Unbinder {
  private DialogSelectSort target;

  /**
   * Each of these is kept only so that unbind can remove the listener from the same view.
   */
  private View viewWrapperView;

  private View viewContentView;

  private View viewNameAscView;

  private View viewNameDescView;

  private View viewDateAscView;

  private View viewDateDescView;

  @UiThread
  public DialogSelectSort_ViewBinding(DialogSelectSort target, View source) {
    this.target = target;

    View view;
    // view_content is both the dialog's viewContent field and a click target, so one lookup feeds
    // both. The description names both, and it appears in the exception thrown when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.view_content, "field 'viewContent' and method 'onClickInSide'");
    target.viewContent = view;
    viewContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInSide();
      }
    });
    // These images get no listener; the dialog only sets their selected state.
    target.cbxNameAsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_asc, "field 'cbxNameAsc'", ImageView.class);
    target.cbxNameDsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_desc, "field 'cbxNameDsc'", ImageView.class);
    target.cbxDateAsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_asc, "field 'cbxDateAsc'", ImageView.class);
    target.cbxDateDsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_desc, "field 'cbxDateDsc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    viewWrapperView = view;
    // The debounced listeners share one guard, so a rapid second tap on another row is ignored as
    // well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_name_asc, "method 'onClickNameAsc'");
    viewNameAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_name_desc, "method 'onClickNameDesc'");
    viewNameDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameDesc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_asc, "method 'onClickDateAsc'");
    viewDateAscView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_desc, "method 'onClickDateDesc'");
    viewDateDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateDesc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSelectSort target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call throw at the check above.
    this.target = null;

    // The five view fields set in the constructor are nulled first. After that, each of the six
    // views that has a listener is detached.
    target.viewContent = null;
    target.cbxNameAsc = null;
    target.cbxNameDsc = null;
    target.cbxDateAsc = null;
    target.cbxDateDsc = null;

    viewContentView.setOnClickListener(null);
    viewContentView = null;
    viewWrapperView.setOnClickListener(null);
    viewWrapperView = null;
    viewNameAscView.setOnClickListener(null);
    viewNameAscView = null;
    viewNameDescView.setOnClickListener(null);
    viewNameDescView = null;
    viewDateAscView.setOnClickListener(null);
    viewDateAscView = null;
    viewDateDescView.setOnClickListener(null);
    viewDateDescView = null;
  }
}
