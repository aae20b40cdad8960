/*
 * Lists audio files and previews the tapped one through a MediaPlayer supplied by the caller. The
 * adapter resets and reloads that player each time the playing row changes. currentPlayingPos and
 * paused decide which row shows the animated indicator instead of its duration. Tapping the
 * playing row stops it and tapping another starts that one; completion or a file that can't be
 * opened clears the choice. setPaused changes only the display flag, not the player.
 */
package com.quaveza.voicechangepro.freesoundeffects.adapters;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseRecyclerViewAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseViewHolder;
import com.quaveza.voicechangepro.freesoundeffects.object.AudioModel;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.taishi.library.Indicator;

import java.io.IOException;

public class PreviewAudioAdapter extends BaseRecyclerViewAdapter<AudioModel> {

    /**
     * Shared with the caller; this adapter resets it and points it at a new file whenever the
     * choice changes.
     */
    private MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing.
     */
    private int currentPlayingPos = -1;
    /**
     * Hides the indicator on the playing row without stopping the player.
     */
    private boolean paused;

    public PreviewAudioAdapter(@NonNull BaseActivity context, MediaPlayer mediaPlayer) {
        super(context);
        this.mediaPlayer = mediaPlayer;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewAudioViewHolder(mInflater.inflate(R.layout.item_preview_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    public class PreviewAudioViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_audio)
        TextView tvAudio;
        @BindView(R.id.img_playing)
        Indicator viewIndicator;

        public PreviewAudioViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            AudioModel audioModel = mDataList.get(position);
            tvTime.setText(CommonUtils.convertMillisecondsToMinForm(audioModel.getaDuration()));
            tvAudio.setText(audioModel.getaName());
            // Only the playing, unpaused row swaps its duration for the indicator; every other row
            // shows its duration.
            if (currentPlayingPos == position && !paused) {
                tvTime.setVisibility(View.INVISIBLE);
                viewIndicator.setVisibility(View.VISIBLE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                viewIndicator.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, so a tap compares the row as it was last
                    // bound.
                    if (currentPlayingPos == position) {
                        setCurrentPlayingPos(-1);
                    } else {
                        setCurrentPlayingPos(position);
                    }
                }
            });
        }

        @Override
        protected void clear() {

        }
    }

    public void setCurrentPlayingPos(int currentPlayingPos) {
        this.currentPlayingPos = currentPlayingPos;
        // A new choice is not paused, whatever the last playback was.
        paused = false;
        // reset stops any current sound and returns the player to the Idle state, which
        // setDataSource requires.
        mediaPlayer.reset();
        // Rows are redrawn before the range check, so stopping with -1 still clears the indicator.
        notifyDataSetChanged();
        // -1 or an index outside the list stops here and leaves the player idle.
        if (currentPlayingPos < 0 || currentPlayingPos >= mDataList.size()) {
            return;
        }
        try {
            mediaPlayer.setDataSource(mDataList.get(currentPlayingPos).getaPath());
            // Preparation runs in the background; the prepared listener starts playback once it
            // finishes.
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Finishing the sound clears the choice, which resets the player and redraws
                    // the rows.
                    setCurrentPlayingPos(-1);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened leaves no row marked as playing.
            setCurrentPlayingPos(-1);
        }
    }

    /**
     * Only redraws rows with the new flag; pausing or resuming the player is up to the caller.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        notifyDataSetChanged();
    }

    public boolean getPaused() {
        return this.paused;
    }
}
