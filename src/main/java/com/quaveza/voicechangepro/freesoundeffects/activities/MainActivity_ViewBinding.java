/*
 * Connects MainActivity's view fields to views found by id, and routes clicks on four of them to
 * its click methods. The one-argument constructor searches the activity's decor view, while the
 * two-argument one searches any given root. unbind reverses all of this: it nulls the fields,
 * removes the listeners and drops its own references. A second unbind call throws, because target
 * is already null.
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

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View seeAllView;
  private View recordView;
  private View textToSpeechView;
  private View importAudioView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so every view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A missing view or a wrong type makes the lookup fail, and the quoted string names the field
    // in that error.
    target.rcvAudio = Utils.findRequiredViewAsType(source, R.id.rcv_audio, "field 'rcvAudio'", RecyclerView.class);
    View view;
    // Looks the view up once, casts it for the field, and keeps the plain View so unbind can
    // remove its listener.
    target.textViewSeeAll = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'textViewSeeAll' and method 'onClickSeeAll'"), R.id.tv_see_all, "field 'textViewSeeAll'", TextView.class);
    seeAllView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onClickSeeAll, which
    // adds its own 500 ms guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSeeAll();
      }
    });
    // Group has no click method, so only the field is set.
    target.groupEmpty = Utils.findRequiredViewAsType(source, R.id.group_empty, "field 'groupEmpty'", Group.class);
    target.ivRecord = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClickRecord'"), R.id.iv_record, "field 'ivRecord'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord();
      }
    });
    target.ivTextToSpeech = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_text_to_speech, "field 'ivTextToSpeech' and method 'onClickTextToSpeech'"), R.id.iv_text_to_speech, "field 'ivTextToSpeech'", ImageView.class);
    textToSpeechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextToSpeech();
      }
    });
    target.ivImportAudio = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_import_audio, "field 'ivImportAudio' and method 'onClickImportAudio'"), R.id.iv_import_audio, "field 'ivImportAudio'", ImageView.class);
    importAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImportAudio();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target marks the bindings as already cleared, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvAudio = null;
    target.textViewSeeAll = null;
    target.groupEmpty = null;
    target.ivRecord = null;
    target.ivTextToSpeech = null;
    target.ivImportAudio = null;

    // Removing the listeners stops these views from holding references back to the activity.
    seeAllView.setOnClickListener(null);
    seeAllView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    textToSpeechView.setOnClickListener(null);
    textToSpeechView = null;
    importAudioView.setOnClickListener(null);
    importAudioView = null;
  }
}
