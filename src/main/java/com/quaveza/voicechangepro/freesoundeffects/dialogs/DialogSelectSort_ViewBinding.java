package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

/**
 * Binds DialogSelectSort's content panel, four check images and six click targets. unbind clears
 * each of them.
 */
public class DialogSelectSort_ViewBinding implements Unbinder {
  private DialogSelectSort target;

  private View view2131231097;

  private View view2131231089;

  private View view2131231092;

  private View view2131231093;

  private View view2131231090;

  private View view2131231091;

  @UiThread
  public DialogSelectSort_ViewBinding(DialogSelectSort target, View source) {
    this.target = target;

    View view;
    // viewContent is both a field and a click target, so one lookup serves both, and the same view
    // is kept for unbind.
    view = Utils.findRequiredView(source, R.id.view_content, "field 'viewContent' and method 'onClickInSide'");
    target.viewContent = view;
    view2131231089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInSide();
      }
    });
    target.cbxNameAsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_asc, "field 'cbxNameAsc'", ImageView.class);
    target.cbxNameDsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_desc, "field 'cbxNameDsc'", ImageView.class);
    target.cbxDateAsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_asc, "field 'cbxDateAsc'", ImageView.class);
    target.cbxDateDsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_desc, "field 'cbxDateDsc'", ImageView.class);
    // Taps on view_wrapper close the dialog. Taps on the content panel go to onClickInSide
    // instead.
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    view2131231097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
    // Each sort row's handler both dismisses the dialog and notifies the listener.
    view = Utils.findRequiredView(source, R.id.view_name_asc, "method 'onClickNameAsc'");
    view2131231092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_name_desc, "method 'onClickNameDesc'");
    view2131231093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameDesc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_asc, "method 'onClickDateAsc'");
    view2131231090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_desc, "method 'onClickDateDesc'");
    view2131231091 = view;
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
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
    target.cbxNameAsc = null;
    target.cbxNameDsc = null;
    target.cbxDateAsc = null;
    target.cbxDateDsc = null;

    // Listeners are removed from the kept views, so views that outlive this binding stop calling
    // into the released dialog.
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231097.setOnClickListener(null);
    view2131231097 = null;
    view2131231092.setOnClickListener(null);
    view2131231092 = null;
    view2131231093.setOnClickListener(null);
    view2131231093 = null;
    view2131231090.setOnClickListener(null);
    view2131231090 = null;
    view2131231091.setOnClickListener(null);
    view2131231091 = null;
  }
}
