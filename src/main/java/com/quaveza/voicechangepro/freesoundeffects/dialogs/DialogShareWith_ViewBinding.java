/*
 * Attaches a DialogShareWith to its layout. The RecyclerView is stored in the dialog's field. The
 * close icon gets a debounced click listener that calls dismiss, and layout_dimmer gets a touch
 * listener that returns cancelTouchOutside's result. unbind clears the field and both listeners
 * and throws when called a second time.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class DialogShareWith_ViewBinding implements Unbinder {
  private DialogShareWith target;

  private View layoutDimmerView;

  private View ivCloseView;

  /**
   * ClickableViewAccessibility is suppressed because the dimmer is handled through a touch
   * listener. A missing id in source makes its lookup throw an IllegalStateException with the
   * description text.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DialogShareWith_ViewBinding(DialogShareWith target, View source) {
    this.target = target;

    target.recyclerViewListApp = Utils.findRequiredViewAsType(source, R.id.recyclerview_list_app, "field 'recyclerViewListApp'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'dismiss'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'cancelTouchOutside'");
    layoutDimmerView = view;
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
    DialogShareWith target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else, so a repeated unbind is rejected by the check above.
    this.target = null;

    target.recyclerViewListApp = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    layoutDimmerView.setOnTouchListener(null);
    layoutDimmerView = null;
  }
}
