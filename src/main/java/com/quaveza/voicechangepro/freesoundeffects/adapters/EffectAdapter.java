/*
 * Lists sound effects in a RecyclerView and drives their playback through the shared
 * VoiceChangeSDK instance. Only the row at selectPosition is expanded with play/pause, seek bar
 * and elapsed time. Tapping another row reports it to the OnActionListener, marks playback as on
 * and selects it; tapping the selected row toggles play and pause. Every change calls
 * notifyDataSetChanged, so each row rebinds and re-runs actionEffect, which starts or stops that
 * row's one-second Handler polling of the SDK. Premium rows open DialogFeatured unless the stored
 * "STATUS" preference is non-null and not "NOT". isPlaying is one flag shared by all rows.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseRecyclerViewAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseViewHolder;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFeatured;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;
import com.quaveza.voicechangepro.freesoundeffects.object.Effect;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangepro.freesoundeffects.utils.MemoryUtils;
import com.quaveza.voicechangersdk.VoiceChangeSDK;

public class EffectAdapter extends BaseRecyclerViewAdapter<Effect> {
    private OnActionListener onActionListener;
    /**
     * -1 means no row is selected, so every row binds collapsed.
     */
    private int selectPosition = -1;
    /**
     * Shared by all holders, which read and write it directly; rebinding uses it to decide whether
     * the selected row polls.
     */
    private boolean isPlaying = false;

    public EffectAdapter(@NonNull BaseActivity context) {
        super(context);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EffectViewHolder(mInflater.inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinding every row is how the expanded controls move from the old selected row to the
        // new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type, so RecyclerView never
        // reuses a holder from one position at another.
        return position;
    }

    public interface OnActionListener {
        void onSave(int position, Effect effect);

        void onItemClick(int pos, Effect effect);
    }

    public class EffectViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_effect)
        ImageView ivEffect;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.iv_save)
        ImageView ivSave;
        @BindView(R.id.iv_premium)
        ImageView ivPremium;
        @BindView(R.id.seek_bar)
        SeekBar seekBar;
        @BindView(R.id.tv_effect)
        TextView tvEffect;
        @BindView(R.id.tv_time_total)
        TextView tvTime;
        @BindView(R.id.group_play)
        Group groupPlay;

        /**
         * Set on each bind and read later by the click listeners, so they act on the effect last
         * bound to this holder.
         */
        private Effect currentEffect;

 /**
  * Posts to the looper of the thread that creates the holder, which runs the seek-bar polling.
  */
 Handler handler= new Handler();

        private static final long TIME_DELAY = 1000;
        /**
         * Last polled position in ms; -1 means no earlier sample, so end detection needs two polls
         * after any reset.
         */
        private long lastUpdateTime = -1;

        public EffectViewHolder(View itemView) {
            super(itemView);
            // Default elapsed-time text until a bind shows the real position.
            tvTime.setText("00:00");
        }


        @Override
        public void onBind(int position) {
            super.onBind(position);
            currentEffect = mDataList.get(position);
            ivEffect.setImageResource(currentEffect.getImageId());
            tvEffect.setText(currentEffect.getName());
            // Read on every bind, so a change to the stored status shows up the next time the rows
            // rebind.
            String status = SharePref.getStringValue("STATUS", mContext);
            if (currentEffect.isPremium()) {
                if (status != null) {
                    if (status.equals("NOT")) {
                        ivPremium.setVisibility(View.VISIBLE);
                        itemView.setOnClickListener(view -> getAdapter().mContext.startActivity(new Intent(getAdapter().mContext, DialogFeatured.class)));
                    } else {
                        // Clearing the flag on the Effect itself means later binds and the save
                        // check treat it as an ordinary effect.
                        currentEffect.setPremium(false);
                        actionEffect(position);
                    }
                } else {
                    ivPremium.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(view -> getAdapter().mContext.startActivity(new Intent(getAdapter().mContext, DialogFeatured.class)));
                }

            } else {
                actionEffect(position);
            }

            // A downloaded effect hides the premium badge and disables saving, whatever its
            // premium state.
            if (currentEffect.isDownloaded()) {
                ivSave.setEnabled(false);
                ivSave.setImageResource(R.drawable.ic_downloaded);
                ivPremium.setVisibility(View.GONE);
            } else {
                ivSave.setEnabled(true);
                ivSave.setImageResource(R.drawable.ic_save);
            }
        }


        /**
         * pauseSound and playSound report success, so isPlaying only changes when the SDK call
         * works; the rebind that follows restarts or stops polling for the selected row.
         */
        public void onClickPlayPause() {
            if (isPlaying) {
                lastUpdateTime = -1;
                isPlaying = !VoiceChangeSDK.shared().pauseSound();
            } else {
                isPlaying = VoiceChangeSDK.shared().playSound();
            }
            notifyDataSetChanged();
        }

        /**
         * Safe to call when nothing is pending; it also runs before each new post, so at most one
         * poll is queued per holder.
         */
        public void removeHandleProgress() {
            try {
                handler.removeCallbacks(updateSeekBar);
            } catch (Exception e) {
            }
        }

        private Runnable updateSeekBar = this::updateTimePlayer;

        /**
         * Returns without rescheduling when there is no SDK instance. Otherwise it updates only
         * while this row is expanded and playing, but it reposts itself every TIME_DELAY ms until
         * removeHandleProgress is called.
         */
        public void updateTimePlayer() {
            if (VoiceChangeSDK.shared() == null) {
                return;
            }
            removeHandleProgress();
            if (groupPlay.getVisibility() == View.VISIBLE && isPlaying) {
                int timeCurrent = VoiceChangeSDK.shared().getCurrentTimeSound();
                // Sets the maximum only while it is unset; actionEffect sets it on each bind of
                // the selected row.
                if (seekBar.getMax() <= 0) {
                    int totalTime = VoiceChangeSDK.shared().getLengthSound();
                    seekBar.setMax(totalTime);
                }
                // Complete once the position stands still near the end of the sound that plays.
                if ((VoiceChangeSDK.shared().getLengthSound() - timeCurrent) < 200 && lastUpdateTime == timeCurrent && lastUpdateTime > 0) {
                    // Example: length 5000 ms with two polls in a row at 4850 ms gives 150 < 200
                    // and an unchanged position above 0, so playback stops and rewinds to 0.
                    lastUpdateTime = -1;
                    isPlaying = false;
                    VoiceChangeSDK.shared().pauseSound();
                    VoiceChangeSDK.shared().seekTime(0);
                    notifyDataSetChanged();
                } else {

                    String timePlaying = CommonUtils.convertMillisecondsToMinForm(timeCurrent);
                    tvTime.setText(timePlaying);
                    seekBar.setProgress(timeCurrent);
                    // Stored for the next poll's stall check.
                    lastUpdateTime = timeCurrent;
                }
            }
            handler.postDelayed(updateSeekBar, TIME_DELAY);
        }

        /**
         * Wires this row's tap, save, seek and play listeners for the given position and shows or
         * hides the playback controls by comparing it with selectPosition.
         */
        void actionEffect(final int position) {
            ivPremium.setVisibility(View.GONE);
            itemView.setOnClickListener(view -> {

                // A second tap on the already selected row only toggles play and pause.
                if (position == selectPosition) {
                    //onClick playPause
                    onClickPlayPause();
                    return;
                }
                if (onActionListener != null) {
                    onActionListener.onItemClick(position, currentEffect);
                }
                // Set before setSelectPosition because the rebind it triggers reads isPlaying to
                // decide whether the new row starts polling.
                isPlaying = true;
                setSelectPosition(position);
            });

            // PlayPause
            removeHandleProgress();
            // Clears the stall sample so end detection starts fresh after each bind.
            lastUpdateTime = -1;
            if (position == selectPosition) {
                // The expanded row shows the SDK's current position and length at once, without
                // waiting for the first poll.
                int timeCurrent = VoiceChangeSDK.shared().getCurrentTimeSound();
                int totalTime = VoiceChangeSDK.shared().getLengthSound();
                seekBar.setMax(totalTime);
                seekBar.setProgress(timeCurrent);
                String timePlaying = CommonUtils.convertMillisecondsToMinForm(timeCurrent);
                tvTime.setText(timePlaying);
                groupPlay.setVisibility(View.VISIBLE);
                ivPlay.setSelected(isPlaying);
                if (isPlaying) {
                    updateTimePlayer();

                } else {
                    removeHandleProgress();
                }

            } else {
                // Collapsed rows show no play state and stop any polling they had queued.
                ivPlay.setSelected(false);
                groupPlay.setVisibility(View.GONE);
                removeHandleProgress();
            }
            // Saving is ignored for premium or downloaded effects and blocked with an error when
            // storage runs short. While playing, a position of 0 or less means the sound hasn't
            // started, so the user is asked to wait. Otherwise playback is marked stopped and all
            // rows rebind before onSave is called.
            ivSave.setOnClickListener(view -> {
                if (currentEffect.isPremium() || currentEffect.isDownloaded()) {
                    return;
                }
                if (MemoryUtils.isInsufficientStorageAvailable()) {
                    getAdapter().getBaseActivity().onError(R.string.out_of_memory);

                } else {
                    if (isPlaying) {
                        if (VoiceChangeSDK.shared().getCurrentTimeSound() <= 0) {
                            Toast.makeText(getAdapter().getBaseActivity(), R.string.wait_a_second, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the shared flag is cleared here; the rebind that follows stops this
                        // row's polling.
                        isPlaying = false;
                        getAdapter().notifyDataSetChanged();
                    }
                    if (onActionListener != null) {
                        onActionListener.onSave(position, currentEffect);
                    }
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops polling while the user drags, so the poller doesn't move the thumb
                    // under their finger.
                    removeHandleProgress();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks the SDK to where the thumb was dropped, shows that time and resumes
                    // polling.
                    int process = seekBar.getProgress();
                    VoiceChangeSDK.shared().seekTime(process);
                    String timePlaying = CommonUtils.convertMillisecondsToMinForm(process);
                    tvTime.setText(timePlaying);
                    updateTimePlayer();
                }
            });
            ivPlay.setOnClickListener(view -> onClickPlayPause());
        }

        @Override
        protected void clear() {

        }

        private EffectAdapter getAdapter() {
            // Gives the inner holder access to the enclosing adapter's context, activity and
            // notify calls.
            return EffectAdapter.this;
        }

    }
}
