/*
 * Lists audio files as rows and plays the selected one through a single MediaPlayer passed in by
 * the caller. Selection and playback live in two adapter fields, selectPosition and state, which
 * every row reads in onBind to decide whether it shows player controls, its position and a play or
 * pause icon. Taps go through onClickPlayPause, which either toggles the player or calls
 * setSelectPosition to reset it and prepare another file. While playing, the selected row reposts
 * a one-second refresh of its seek bar and time text. A delete mode swaps play controls for check
 * marks, and a long press on a my-audio row turns it on.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseRecyclerViewAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseViewHolder;
import com.quaveza.voicechangepro.freesoundeffects.object.AudioModel;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangersdk.Log;

import java.io.IOException;

public class AudioAdapter extends BaseRecyclerViewAdapter<AudioModel> {
    /**
     * Values of state. In onBind's switch STATE_PREPARING matches no case, so the selected row
     * keeps the default pause-play icon and no refresh runs.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSING = 2;
    /**
     * The selected file is still preparing: taps wait until onPrepared has started it.
     */
    public static final int STATE_PREPARING = 3;

    /**
     * Only TYPE_IMPORT shows the edit-effect icon on the selected row; only TYPE_MY_AUDIO shows
     * the more button and enters delete mode on long press.
     */
    public static final int TYPE_IMPORT = 1;
    public static final int TYPE_MY_AUDIO = 2;
    private OnActionListener onActionListener;
    private MediaPlayer mediaPlayer;
    private boolean isShowDelete = false;
    /**
     * Index into mDataList of the row showing player controls, or -1 when none is selected.
     */
    private int selectPosition = -1;
    private int state = STATE_IDLE;
    /**
     * Set only in onBind when the selected row is bound, and never cleared in this class.
     */
    private AudioViewHolder currentViewHolder = null;
    private int type;

    /**
     * Uses TYPE_IMPORT as the row type.
     */
    public AudioAdapter(@NonNull BaseActivity activity, MediaPlayer mediaPlayer) {
        super(activity);
        this.mediaPlayer = mediaPlayer;
        this.type = TYPE_IMPORT;
    }

    public AudioAdapter(@NonNull BaseActivity activity, MediaPlayer mediaPlayer, int type) {
        super(activity);
        this.mediaPlayer = mediaPlayer;
        this.type = type;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AudioViewHolder(mInflater.inflate(R.layout.item_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public int getState() {
        return state;
    }

    /**
     * Rebinds every row so the selected one redraws its icon and progress for the new state.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged only schedules rebinding, so rows see the state set below. reset
     * returns the player to idle so setDataSource can be called again. Only an index inside the
     * list starts preparing; -1 just stops playback.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
        mediaPlayer.reset();
        state = STATE_IDLE;
        if(selectPosition >= 0 && selectPosition < mDataList.size()){
            playMusic();
        }

    }

    /**
     * Keeps the selected row selected when a row above it is removed from the list.
     */
    public void onItemRemoved(int position) {
        // Example: with row 5 selected, removing row 2 moves the selection to 4; removing row 5 or
        // any later row leaves it at 5.
        if (position < selectPosition) {
            selectPosition--;
        }
    }

    /**
     * Playback starts asynchronously: state is PREPARING until onPrepared makes it PLAYING. A file
     * that cannot be opened is printed and leaves no row selected.
     */
    private void playMusic() {
        try {
            // setDataSource throws IOException for a path it cannot open; state is set only after
            // it succeeds, so on failure it stays IDLE.
            mediaPlayer.setDataSource(mDataList.get(selectPosition).getaPath());
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
            // Starts playback and redraws only the selected row, whose onBind then begins the
            // one-second refresh through updateTimePlayer.
            mediaPlayer.setOnPreparedListener(mp -> {
                state = STATE_PLAYING;
                mp.start();
                notifyItemChanged(selectPosition);
            });
            // At the end the player is rewound to 0 and marked idle, so the next tap on the same
            // row calls start without preparing again.
            mediaPlayer.setOnCompletionListener(mp -> {
                state = STATE_IDLE;
                mp.seekTo(0);
                if (onActionListener != null) {
                    onActionListener.onPause();
                }
                notifyItemChanged(selectPosition);
            });
        } catch (IOException e) {
            e.printStackTrace();
            selectPosition = -1;
        }
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Only stores the flag; rows change only when they are next bound.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public int getSelectedPosition() {
        return selectPosition;
    }

    public AudioViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    /**
     * onPlay and onPause report player changes, the click methods receive the row index and its
     * model, and changeSelectCount fires after each check-mark toggle in delete mode.
     */
    public interface OnActionListener {
        void onPlay();

        void onPause();

        void onClickEditEffect(int position, AudioModel audioModel);

        void onClickMore(int position, AudioModel audioModel);

        void onLongClickItem();

        void changeSelectCount();
    }

    public class AudioViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_effect)
        TextView tvSong;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_time_total)
        TextView tvTimeTotal;
        @BindView(R.id.iv_effect)
        ImageView ivEffect;
        @BindView(R.id.iv_more)
        ImageView ivMore;
        @BindView(R.id.iv_check)
        ImageView ivCheck;
        @BindView(R.id.seek_bar)
        SeekBar seekBar;
        @BindView(R.id.tv_time_playing)
        TextView tvTimePlaying;
        @BindView(R.id.iv_pause_play)
        ImageView ivPausePlay;
        @BindView(R.id.group_play)
        Group groupPlay;
        /**
         * Refresh period in milliseconds for the playing row's time and seek bar.
         */
        private static final long TIME_DELAY = 1000;
        /**
         * Kept as one instance because removeCallbacks cancels only posts of the exact same
         * runnable.
         */
        private Runnable updateSeekBar = this::updateTimePlayer;


        public AudioViewHolder(View itemView) {
            super(itemView);
            // Sets the more button from the adapter's type at creation; onBind sets it again
            // according to delete mode.
            if (type == TYPE_MY_AUDIO) {
                ivMore.setVisibility(View.VISIBLE);
            } else {
                ivMore.setVisibility(View.GONE);
            }
        }

        @Override
        protected void clear() {
            // Cancels any pending refresh so a recycled holder stops updating the row it no longer
            // shows.
            removeHandleProgress();
            tvSong.setText("");
            tvTime.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            AudioModel audioModel = mDataList.get(position);
            tvSong.setText(audioModel.getaName());
            tvTime.setText(CommonUtils.convertMillisecondsToMinForm(audioModel.getaDuration()));
            tvTimeTotal.setText(CommonUtils.convertMillisecondsToMinForm(audioModel.getaDuration()));

            // The seek bar range is the duration in milliseconds, the same unit as
            // getCurrentPosition and seekTo.
            seekBar.setMax((int) audioModel.getaDuration());

            if (selectPosition == position) {
                currentViewHolder = this;
                groupPlay.setVisibility(View.VISIBLE);
                if (type == TYPE_IMPORT) {
                    ivEffect.setVisibility(View.VISIBLE);
                } else {
                    ivEffect.setVisibility(View.GONE);
                }
                // Default icon, which stays in place while preparing because no case below handles
                // STATE_PREPARING.
                ivPausePlay.setImageResource(R.drawable.ic_pause_play_audio);
                switch (state) {
                    case STATE_IDLE:
                        removeHandleProgress();
                        tvTimePlaying.setText("00:00");
                        seekBar.setProgress(0);
                        ivPausePlay.setImageResource(R.drawable.ic_play_audio_active);
                        break;
                    case STATE_PLAYING:
                        // Starts the refresh loop, which reposts itself only while state is
                        // PLAYING and the player reports playing.
                        updateTimePlayer();
                        tvTimePlaying.setText(CommonUtils.convertMillisecondsToMinForm(mediaPlayer.getCurrentPosition()));
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        ivPausePlay.setImageResource(R.drawable.ic_pause_audio);
                        break;
                    case STATE_PAUSING:
                        removeHandleProgress();
                        tvTimePlaying.setText(CommonUtils.convertMillisecondsToMinForm(mediaPlayer.getCurrentPosition()));
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        ivPausePlay.setImageResource(R.drawable.ic_play_audio_active);
                        break;
                }
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the thumb is released, so dragging does not seek on
                        // every step.
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(seekBar.getProgress());
                            String currentTime = CommonUtils.convertMillisecondsToMinForm(seekBar.getProgress());
                            tvTimePlaying.setText(currentTime);
                        }
                    }
                });
            } else {
                removeHandleProgress();
                groupPlay.setVisibility(View.GONE);
                ivEffect.setVisibility(View.GONE);
                ivPausePlay.setImageResource(R.drawable.ic_play_audio);
                seekBar.setOnSeekBarChangeListener(null);
            }
            // Both the icon and the whole row route taps to onClickPlayPause with the position of
            // this bind.
            ivPausePlay.setOnClickListener(v -> onClickPlayPause(position));
            itemView.setOnClickListener(v -> onClickPlayPause(position));
            ivEffect.setOnClickListener(v -> {
                if (onActionListener != null) {
                    onActionListener.onClickEditEffect(position, audioModel);
                }
            });
            ivMore.setOnClickListener(v -> {
                if (onActionListener != null) {
                    onActionListener.onClickMore(position, audioModel);
                }
            });
            // In delete mode the row tap set above is replaced: a tap toggles the check mark,
            // rebinds all rows and lets the listener recount the checked items.
            if (isShowDelete) {
                if (type == TYPE_MY_AUDIO) ivMore.setVisibility(View.GONE);
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setSelected(audioModel.isChecked());
                ivPausePlay.setVisibility(View.GONE);
                itemView.setOnLongClickListener(null);
                itemView.setOnClickListener(v -> {
                    audioModel.setChecked(!audioModel.isChecked());
                    notifyDataSetChanged();
                    onActionListener.changeSelectCount();
                });

            } else {
                if (type == TYPE_MY_AUDIO) ivMore.setVisibility(View.VISIBLE);
                ivPausePlay.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.GONE);
                if (type == TYPE_MY_AUDIO) {
                    ivMore.setVisibility(View.VISIBLE);
                } else {
                    ivMore.setVisibility(View.GONE);
                }
                // For TYPE_MY_AUDIO a long press enters delete mode, toggles this row's check, and
                // calls setSelectPosition(-1), which stops playback and clears the selection
                // before the listener is told. Other types return false, leaving the long press
                // unconsumed.
                itemView.setOnLongClickListener(v -> {
                    if (type == TYPE_MY_AUDIO){
                        isShowDelete = true;
                        audioModel.setChecked(!audioModel.isChecked());
                        setSelectPosition(-1);
                        onActionListener.onLongClickItem();
                        return true;
                    }
                    return false;
                });
            }

        }

        /**
         * Tapping the selected row toggles play and pause, and does nothing while it prepares.
         * Tapping any other row selects it and starts preparing it.
         */
        public void onClickPlayPause(int position) {
            // Example: with row 3 selected and playing, tapping row 3 pauses it; tapping row 5
            // resets the player and prepares row 5.
            if (selectPosition == position) {
                switch (state) {
                    case STATE_IDLE:
                    case STATE_PAUSING: {
                        state = STATE_PLAYING;
                        // Resumes from the paused position, or from 0 once the completion listener
                        // has rewound the player.
                        mediaPlayer.start();
                        if (onActionListener != null) {
                            onActionListener.onPlay();
                        }
                        updateTimePlayer();
                        break;
                    }
                    case STATE_PLAYING: {
                        state = STATE_PAUSING;
                        mediaPlayer.pause();
                        if (onActionListener != null) {
                            onActionListener.onPause();
                        }
                        break;
                    }
                }
                // The rebind runs updateTimePlayer again for a playing row, which first removes
                // the pending post, so only one refresh loop stays pending.
                notifyDataSetChanged();
            } else {
                setSelectPosition(position);
            }
        }

        public void removeHandleProgress() {
            try {
                // Removes only pending posts of updateSeekBar; with none pending it does nothing.
                tvTimePlaying.removeCallbacks(updateSeekBar);
            } catch (Exception e) {

            }
        }

        public void updateTimePlayer() {
            boolean playing = false;
            try {
                // isPlaying can throw IllegalStateException when the player is in the wrong state;
                // any exception counts as not playing and ends the loop.
                playing = mediaPlayer != null && state == STATE_PLAYING && mediaPlayer.isPlaying();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (playing) {
                // Removing first keeps at most one refresh pending when this runs again from
                // onBind or a tap.
                removeHandleProgress();
                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                String timePlay = CommonUtils.convertMillisecondsToMinForm(currentPosition);
                Log.d("Current time audio: " + timePlay);
                tvTimePlaying.setText(timePlay);
                tvTimePlaying.postDelayed(updateSeekBar, TIME_DELAY);
            }
        }
    }
}
