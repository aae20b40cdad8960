/*
 * Base row holder that binds its views once when it is made and runs clear at the start of every
 * onBind, so each bind starts from a reset row.
 */
package com.quaveza.voicechangepro.freesoundeffects.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Binds the holder's views from itemView before the subclass constructor body runs.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Resets what a previous bind left in the row.
     */
    protected abstract void clear();

    public void onBind(int position) {
        clear();
    }
}
