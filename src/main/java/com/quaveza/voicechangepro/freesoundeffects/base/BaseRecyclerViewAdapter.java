/*
 * Base adapter that keeps rows in its own list: set copies the given items in and refreshes
 * everything, and getItemCount and getDataItem read from that list. Subclasses create the
 * BaseViewHolder rows.
 */
package com.quaveza.voicechangepro.freesoundeffects.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows in mDataList, which callers may sort or edit through getDataList before a
 * notify call.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final List<T> mDataList = new ArrayList<>();
    private final BaseActivity mActivity;

    public BaseRecyclerViewAdapter(@NonNull BaseActivity activity) {
        mActivity = activity;
        mContext = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces every row with the given items and refreshes the list.
     */
    public void set(List<T> dataList) {
        mDataList.clear();
        // The items are copied into this adapter's list, so later changes to the caller's list do
        // not show here.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        // The live list, not a copy.
        return mDataList;
    }

    public T getDataItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        return mDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }
}
