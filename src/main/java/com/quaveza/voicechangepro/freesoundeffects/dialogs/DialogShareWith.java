/*
 * Shows a horizontal row of share targets in a RecyclerView backed by AdapterShareApp. The list
 * lives in listAppShareInfo, which starts as an empty CopyOnWriteArrayList. setUp hands the
 * adapter whichever list the field holds at that moment. The dialog closes on back press, on a
 * touch of the dimmer, or on the close icon.
 */
package com.quaveza.voicechangepro.freesoundeffects.dialogs;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.adapters.AdapterShareApp;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseDialog;
import com.quaveza.voicechangepro.freesoundeffects.object.AppShareInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialogShareWith extends BaseDialog {
    @BindView(R.id.recyclerview_list_app) RecyclerView recyclerViewListApp;
    /**
     * getListAppShareInfo returns this object itself, not a copy, and setListAppShareInfo replaces
     * the reference.
     */
    private List<AppShareInfo> listAppShareInfo = new CopyOnWriteArrayList<>();

    @Override protected int getLayoutId() {
        return R.layout.dialog_share_with;
    }

    @Override protected boolean isDismissOnBackPressed() {
        return true;
    }

    @Override protected void setUp(View view) {
        // A fixed size tells the RecyclerView that adapter changes do not alter its own
        // dimensions, so it can skip re-measuring.
        recyclerViewListApp.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewListApp.setLayoutManager(layoutManager);
        AdapterShareApp adapterShareApp = new AdapterShareApp(getActivity(), listAppShareInfo);
        recyclerViewListApp.setAdapter(adapterShareApp);
    }

    @Override protected void configDialog(Dialog dialog) {

    }

    @OnTouch(R.id.layout_dimmer) boolean cancelTouchOutside() {
        dismissDialog(null);
        return true;
    }

    /**
     * The annotation binds the close icon to this method, which defers to the inherited dismiss.
     */
    @Override
    @OnClick(R.id.iv_close)
    public void dismiss() {
        super.dismiss();
    }

    public List<AppShareInfo> getListAppShareInfo() {
        return listAppShareInfo;
    }

    public void setListAppShareInfo(List<AppShareInfo> listAppShareInfo) {
        this.listAppShareInfo = listAppShareInfo;
    }


}
