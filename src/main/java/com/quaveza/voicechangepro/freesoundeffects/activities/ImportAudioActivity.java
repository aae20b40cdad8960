/*
 * Lists the audio files found on the device and previews them through one MediaPlayer shared with
 * AudioAdapter. Choosing an item opens SelectEffectActivity with that file's path. setUp restores
 * the sort order from shared preferences, builds the adapter and then checks the storage
 * permission. Loading is deferred to an idle handler and runs on a background AsyncTask, which
 * sorts the results. The activity lifecycle drives audio focus: onResume requests it, onPause
 * abandons it and pauses, and onDestroy releases the player and saves the sort. Focus changes
 * pause or resume playback by reading and setting the adapter's state.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.adapters.AudioAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogSelectSort;
import com.quaveza.voicechangepro.freesoundeffects.object.AudioModel;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;
import com.quaveza.voicechangepro.freesoundeffects.utils.Utils;

import java.util.Collections;
import java.util.List;

public class ImportAudioActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.rcv_audio)
    RecyclerView rcvAudio;
    @BindView(R.id.group_empty)
    Group groupEmpty;
    /**
     * Sort order: 1 name ascending, 2 name descending, 3 date ascending, 4 date descending. Any
     * other value applies no sort and leaves the icon unchanged.
     */
    private int stateSort = 1;

    private AudioAdapter audioAdapter;
    /**
     * Created with the activity and handed to the adapter, which plays through it. It is released
     * only in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set when the user leaves for the app settings screen, so that onResume checks the permission
     * again on return.
     */
    private boolean isGoToAppSettings;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ImportAudioActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import_audio;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUp() {
        // The stored preference comes back as an Object and is cast to int. It defaults to 1 (name
        // ascending) when nothing has been saved yet.
        stateSort = (int) Utils.shared().getSharedPreference("SORT_STATE_I", 1);
        switch (stateSort) {
            case 1:
                ivSort.setImageResource(R.drawable.ic_sort_name_asc);
                break;
            case 2:
                ivSort.setImageResource(R.drawable.ic_sort_name_desc);
                break;
            case 3:
                ivSort.setImageResource(R.drawable.ic_sort_date_asc);
                break;
            case 4:
                ivSort.setImageResource(R.drawable.ic_sort_date_desc);
                break;
        }

        // Uses the music stream, the same stream named in the focus request below API 26.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioAdapter = new AudioAdapter(this, mediaPlayer);
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Only play and pause react: playing keeps the screen on and pausing lets it sleep again.
        // The other callbacks do nothing.
        audioAdapter.setOnActionListener(new AudioAdapter.OnActionListener() {
            @Override
            public void changeSelectCount() {

            }

            @Override
            public void onPlay() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onPause() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onClickEditEffect(int position, AudioModel audioModel) {
                startActivity(SelectEffectActivity.getStartIntent(ImportAudioActivity.this, audioModel.getaPath()));

            }

            @Override
            public void onLongClickItem() {

            }

            @Override
            public void onClickMore(int position, AudioModel audioModel) {

            }
        });
        rcvAudio.setAdapter(audioAdapter);

        // Runs last, so the adapter is attached before any load can fill it.
        checkPermissionAndGetData();

    }

    public void checkPermissionAndGetData() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // The load waits until the main queue is idle, after the first layout pass. Returning
            // false removes the handler, so it runs only once.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    updateEmptyState();
                    return false;
                }
            });
                
        } else {
            // Request code 10 is the code that onRequestPermissionsResult matches.
            requestPermissionsSafely(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
    }

    @OnClick(R.id.view_sort)
    void onClickSort() {
        // The dialog receives the current order to mark it. Each choice sorts the adapter's list
        // in place, clears the selection because positions move, redraws and updates the icon. The
        // new order is only saved to preferences in onDestroy.
        DialogSelectSort.newInstance(stateSort, new DialogSelectSort.OnSelectListener() {
            @Override
            public void onSelectNameAsc() {
                stateSort = 1;
                Collections.sort(audioAdapter.getDataList(), AudioModel.nameAscComparator);
                audioAdapter.setSelectPosition(-1);
                audioAdapter.notifyDataSetChanged();
                ivSort.setImageResource(R.drawable.ic_sort_name_asc);
            }

            @Override
            public void onSelectNameDsc() {
                stateSort = 2;
                audioAdapter.setSelectPosition(-1);
                Collections.sort(audioAdapter.getDataList(), AudioModel.nameDescComparator);
                audioAdapter.notifyDataSetChanged();
                ivSort.setImageResource(R.drawable.ic_sort_name_desc);
            }

            @Override
            public void onSelectDateAsc() {
                stateSort = 3;
                audioAdapter.setSelectPosition(-1);
                Collections.sort(audioAdapter.getDataList(), AudioModel.dateAscComparator);
                audioAdapter.notifyDataSetChanged();
                ivSort.setImageResource(R.drawable.ic_sort_date_asc);
            }

            @Override
            public void onSelectDateDsc() {
                stateSort = 4;
                audioAdapter.setSelectPosition(-1);
                Collections.sort(audioAdapter.getDataList(), AudioModel.dateDescComparator);
                audioAdapter.notifyDataSetChanged();
                ivSort.setImageResource(R.drawable.ic_sort_date_desc);
            }
        }).show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.iv_back)
    void onClickBack() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        updateEmptyState();
                        return false;
                    }
                });
            } else {
                // On denial, Yes opens the system details screen for the package in the URI and
                // sets the flag that onResume checks. No closes this screen.
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        isGoToAppSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            }
        }

    }

    /**
     * Reloads the whole device audio list and then switches between the list and the empty
     * placeholder. It is called each time the permission is confirmed.
     */
    @SuppressLint("StaticFieldLeak")
    public void updateEmptyState() {
        AsyncTask<Void, Void, List<AudioModel>> getDataTask = new AsyncTask<Void, Void, List<AudioModel>>() {
            @Override
            protected List<AudioModel> doInBackground(Void... voids) {
                // stateSort is read on the background thread, so the list arrives already in the
                // current order.
                List<AudioModel> audios = CommonUtils.getAllAudioFromDevice(ImportAudioActivity.this);
                switch (stateSort) {
                    case 1:
                        Collections.sort(audios, AudioModel.nameAscComparator);
                        break;
                    case 2:
                        Collections.sort(audios, AudioModel.nameDescComparator);
                        break;
                    case 3:
                        Collections.sort(audios, AudioModel.dateAscComparator);
                        break;
                    case 4:
                        Collections.sort(audios, AudioModel.dateDescComparator);
                        break;
                }
                return audios;
            }

            @Override
            protected void onPostExecute(List<AudioModel> audios) {
                super.onPostExecute(audios);
                // A null result keeps the adapter's old contents. Null or an empty list both show
                // the empty group and disable the sort controls.
                if (audios != null) {
                    audioAdapter.set(audios);
                }
                if (audios != null && audios.size() > 0) {
                    tvSort.setEnabled(true);
                    ivSort.setEnabled(true);
                    groupEmpty.setVisibility(View.GONE);
                    rcvAudio.setVisibility(View.VISIBLE);
                } else {
                    tvSort.setEnabled(false);
                    ivSort.setEnabled(false);
                    groupEmpty.setVisibility(View.VISIBLE);
                    rcvAudio.setVisibility(View.GONE);
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        // Runs on the thread pool instead of AsyncTask's default serial executor, so it does not
        // queue behind other tasks.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, because onPause gives it up.
        registerAudioFocusChange();
        // On return from settings the check runs again. If the permission is still missing, it is
        // requested again.
        if (isGoToAppSettings) {
            isGoToAppSettings = false;
            checkPermissionAndGetData();
        }
        // onPause pauses the player without changing the adapter state. STATE_PLAYING therefore
        // still marks playback that was interrupted, and it is restarted here.
        if (mediaPlayer != null && audioAdapter != null && audioAdapter.getState() == AudioAdapter.STATE_PLAYING) {
            mediaPlayer.start();
            audioAdapter.setState(AudioAdapter.STATE_PLAYING);
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops a pause caused by an earlier focus loss from being undone by a
        // later focus gain.
        resumeWhenGainAudioFocus = false;
        // Focus is only abandoned when it is held; the flag is kept by the register and unregister
        // methods below.
        if (mAudioFocusGranted) {
            unregisterAudioFocusChange();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (audioAdapter != null) {
            // The player has just been released, so STATE_IDLE marks that nothing is playing.
            audioAdapter.setState(AudioAdapter.STATE_IDLE);
            audioAdapter.notifyDataSetChanged();
        }
        // Saved so that the next setUp starts with the same order.
        Utils.shared().setSharedPreference("SORT_STATE_I", stateSort);
    }

    /**
     * Built once and reused, so the request abandoned on API 26+ is the same object that was
     * granted.
     */
    private AudioFocusRequest audioFocusRequest;
    private boolean mAudioFocusGranted = false;
    private boolean resumeWhenGainAudioFocus;

    private void registerAudioFocusChange() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        // API 26+ needs an AudioFocusRequest with media/music attributes; older versions use the
        // stream-based call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        // Any result other than granted or failed leaves mAudioFocusGranted as it was.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    private void unregisterAudioFocusChange() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // audioFocusRequest is set here on API 26+: this method runs only while the flag is
            // true, and only a grant in registerAudioFocusChange makes it true after the request
            // is built.
            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            result = audioManager.abandonAudioFocus(this);
        }
        // A failed abandon keeps the flag true, so the next onPause tries again.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("FOCUS_AUDIO_CHANGE", focusChange + "");
        // Callbacks can arrive before setUp has built the adapter. In that case the focus change
        // is ignored.
        if (audioAdapter == null || mediaPlayer == null) {
            return;
        }
        switch (focusChange) {
            // Every kind of loss pauses, including "can duck"; the volume is never lowered
            // instead. Only a playing item (STATE_PLAYING) is affected, and it becomes
            // STATE_PAUSING with a note to resume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (audioAdapter.getState() == AudioAdapter.STATE_PLAYING) {
                    resumeWhenGainAudioFocus = true;
                    // pause() can throw if the player is not in a pausable state. The adapter
                    // still moves to STATE_PAUSING.
                    try {
                        mediaPlayer.pause();
                    } catch (IllegalStateException ignore) {
                    }
                    audioAdapter.setState(AudioAdapter.STATE_PAUSING);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Playback resumes only when it was paused by a focus loss. A STATE_PAUSING with
                // the flag clear stays paused.
                if (audioAdapter.getState() == AudioAdapter.STATE_PAUSING) {
                    if (resumeWhenGainAudioFocus) {
                        resumeWhenGainAudioFocus = false;
                        try {
                            // As with pause, a start failure is swallowed and the adapter still
                            // moves to STATE_PLAYING.
                            mediaPlayer.start();
                        } catch (IllegalStateException ignore) {
                        }
                        audioAdapter.setState(AudioAdapter.STATE_PLAYING);
                    }
                }
                break;
        }
    }
}
