/*
 * Binds MyAudioActivity's view fields and click handlers against a root view and undoes the
 * binding in unbind. Each required view is looked up by id and cast to its field type. The four
 * clickable views get debouncing listeners that forward to the activity's onClick methods, and are
 * kept so unbind can detach them. unbind may run only once.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.quaveza.voicechangepro.R;

public class MyAudioActivity_ViewBinding implements Unbinder {
    private MyAudioActivity target;

    private View ivBackView;
    private View ivDeleteView;
    private View viewSortView;
    private View ivCheckView;

    @UiThread
    public MyAudioActivity_ViewBinding(MyAudioActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAudioActivity_ViewBinding(final MyAudioActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClickBack'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding one to
        // onClickBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClickDelete'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete();
            }
        });
        target.ivSort = Utils.findRequiredViewAsType(source, R.id.iv_sort, "field 'ivSort'", ImageView.class);
        target.tvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tvSort'", TextView.class);
        view = Utils.findRequiredView(source, R.id.view_sort, "field 'viewSort' and method 'onClickSort'");
        // viewSort is declared as a plain View, so no cast is needed.
        target.viewSort = view;
        viewSortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSort();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_check, "field 'ivCheck' and method 'onClickCheck'");
        target.ivCheck = Utils.castView(view, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        ivCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCheck();
            }
        });
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAudioActivity target = this.target;
        // target is cleared first, so a second unbind fails with IllegalStateException; afterwards
        // the activity's view fields are null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.ivBack = null;
        target.ivDelete = null;
        target.ivSort = null;
        target.tvSort = null;
        target.viewSort = null;
        target.ivCheck = null;
        target.tvHeader = null;

        // Detaching the listeners drops their references to the activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
        viewSortView.setOnClickListener(null);
        viewSortView = null;
        ivCheckView.setOnClickListener(null);
        ivCheckView = null;
    }
}
