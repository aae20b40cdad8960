/*
 * Binds and releases the two view fields of a share-app row holder. The constructor looks each
 * required view up by id in the row and casts it. unbind clears the fields and nulls its target
 * reference first, so a second unbind call throws instead of clearing twice.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaveza.voicechangepro.R;

public class AdapterShareApp$ViewHolderAppShare_ViewBinding implements Unbinder {
  private AdapterShareApp.ViewHolderAppShare target;

  @UiThread
  public AdapterShareApp$ViewHolderAppShare_ViewBinding(AdapterShareApp.ViewHolderAppShare target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name goes into that error message.
    target.imageViewIconApp = Utils.findRequiredViewAsType(source, R.id.imageview_icon_app, "field 'imageViewIconApp'", ImageView.class);
    target.textViewAppName = Utils.findRequiredViewAsType(source, R.id.textview_app_name, "field 'textViewAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterShareApp.ViewHolderAppShare target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewIconApp = null;
    target.textViewAppName = null;
  }
}
