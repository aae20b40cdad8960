/*
 * Wires a DialogMessage to its inflated layout. The constructor looks up the logo image and the
 * message text and stores them in the dialog's fields. It then attaches click handlers so that
 * view_wrapper calls onClickOutSide and view_content calls onClickInSide. unbind undoes each
 * assignment and listener, and it may run only once.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class DialogMessage_ViewBinding implements Unbinder {
  private DialogMessage target;

  private View viewWrapperView;

  private View viewContentView;

  /**
   * Each lookup throws an IllegalStateException naming the field or method when the id is missing
   * from source. The click listeners are debounced, so repeated clicks that arrive before the main
   * thread's next pass are ignored.
   */
  @UiThread
  public DialogMessage_ViewBinding(DialogMessage target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    viewWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_content, "method 'onClickInSide'");
    viewContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInSide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind call fail at the check above.
    this.target = null;

    target.ivLogo = null;
    target.tvMessage = null;

    viewWrapperView.setOnClickListener(null);
    viewWrapperView = null;
    viewContentView.setOnClickListener(null);
    viewContentView = null;
  }
}
