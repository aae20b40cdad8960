/*
 * Binds a DialogRename to its layout. The error text, error icon and name field go into the
 * dialog's fields. The save and cancel buttons call onClickSave and onClickCancel through
 * debounced click listeners, and touches on layout_dimmer are forwarded to cancelTouchOutside.
 * unbind clears those fields and listeners and throws if it runs twice.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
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

public class DialogRename_ViewBinding implements Unbinder {
  private DialogRename target;

  private View layoutDimmerView;

  private View btnSaveView;

  private View btnCancelView;

  /**
   * The lint warning is suppressed because the dimmer uses a raw touch listener instead of a click
   * listener. Any missing id makes its lookup throw an IllegalStateException naming the field or
   * method.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DialogRename_ViewBinding(DialogRename target, View source) {
    this.target = target;

    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error_input, "field 'tvError'", TextView.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error_input, "field 'ivError'", ImageView.class);
    target.edtRename = Utils.findRequiredViewAsType(source, R.id.edt_rename, "field 'edtRename'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'cancelTouchOutside'");
    layoutDimmerView = view;
    // The touch listener is not debounced and returns the dialog's own result. Every touch event
    // on the dimmer therefore reaches cancelTouchOutside.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.cancelTouchOutside();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRename target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a repeated call fails at the check above.
    this.target = null;

    target.tvError = null;
    target.ivError = null;
    target.edtRename = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    layoutDimmerView.setOnTouchListener(null);
    layoutDimmerView = null;
  }
}
