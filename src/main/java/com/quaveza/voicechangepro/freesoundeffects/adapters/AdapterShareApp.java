/*
 * Shows share targets as rows of app icon and app name, and starts a row's stored share intent
 * when that row is tapped. The adapter keeps the list it is given rather than a copy, and reads it
 * by position in getItemCount and in the holder's onBind. setListAppShareInfo swaps the list but
 * does not notify, so the caller must refresh the rows itself. Each rebind points the holder at
 * its current item, and the click handler reads that item at tap time.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseViewHolder;
import com.quaveza.voicechangepro.freesoundeffects.object.AppShareInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdapterShareApp extends RecyclerView.Adapter<AdapterShareApp.ViewHolderAppShare> {

    private Context mContext;

    private List<AppShareInfo> listAppShareInfo = new CopyOnWriteArrayList<>();

    public AdapterShareApp(Context mContext, List<AppShareInfo> listAppShareInfo) {
        this.mContext = mContext;
        // Replaces the empty default list with the caller's own list, so later changes the caller
        // makes to that list are what the adapter reads.
        this.listAppShareInfo = listAppShareInfo;
    }

    @NonNull
    @Override
    public ViewHolderAppShare onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params declared on the row's root element.
        View view = View.inflate(mContext, R.layout.item_app_share, null);
        return new ViewHolderAppShare(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAppShare holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return listAppShareInfo.size();
    }

    public List<AppShareInfo> getListAppShareInfo() {
        return listAppShareInfo;
    }

    public void setListAppShareInfo(List<AppShareInfo> listAppShareInfo) {
        this.listAppShareInfo = listAppShareInfo;
    }

    public class ViewHolderAppShare  extends BaseViewHolder{
        @BindView(R.id.imageview_icon_app)
        ImageView imageViewIconApp;
        @BindView(R.id.textview_app_name)
        TextView textViewAppName;

        private AppShareInfo appShareInfo;
        ViewHolderAppShare(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // A TextView has to be selected for a marquee ellipsize to scroll, so long app names
            // can move across the row.
            textViewAppName.setSelected(true);
            appShareInfo = listAppShareInfo.get(position);
            imageViewIconApp.setImageDrawable(appShareInfo.getIconApp());
            textViewAppName.setText(appShareInfo.getAppName());



            // appShareInfo is read when the tap happens, and onBind reassigns it on every rebind,
            // so a recycled row opens its current item's intent.
            itemView.setOnClickListener(v -> {
                if(appShareInfo != null){
                    // Rows whose item carries no intent ignore taps rather than starting anything.
                    Intent intent = appShareInfo.getShare();

                    if(intent != null){
                        mContext.startActivity(intent);
                    }
                }

            });


        }

        @Override
        protected void clear() {
            
        }
    }
}
