/*
 * Hosts two audio lists, recordings and effect-changed audio, as pages of a ViewPager linked to a
 * TabLayout, and serves as the Container those list fragments call back into. One lazily created
 * MediaPlayer is shared by both pages. It is stopped on a page switch or sort change, paused on
 * onPause or loss of audio focus, and resumed on onResume or regained focus, with a flag for each
 * path. Fragments enter delete mode through turnOnDeleteState, and this activity ends it, swapping
 * the header between the sort controls and the check and delete buttons. The sort mode is read
 * from preferences in setUp and written back in onDestroy.
 */
package com.quaveza.voicechangepro.freesoundeffects.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFree;
import com.quaveza.voicechangepro.freesoundeffects.bill.SharePref;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmPermission;
import com.quaveza.voicechangepro.freesoundeffects.fragment.FragmentAudioList;
import com.quaveza.voicechangepro.freesoundeffects.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Audio focus changes reach onAudioFocusChange because this activity passes itself as the focus
 * listener in registerAudioFocusChange.
 */
public class MyAudioActivity extends BaseActivity implements FragmentAudioList.Container, AudioManager.OnAudioFocusChangeListener {
    /**
     * These view fields are assigned by MyAudioActivity_ViewBinding and are set back to null by
     * its unbind.
     */
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.view_sort)
    View viewSort;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.tv_sort)
    TextView tvSort;

    /**
     * Created in setUp; its getItem and instantiateItem fill fragmentRecordings and
     * fragmentEffectChanged, which many methods here dereference without a null check.
     */
    private MyAudioPagerAdapter myAudioPagerAdapter;
    /**
     * Page 0 and page 1 fragments; getCurrentFragment chooses between them by the pager's current
     * item.
     */
    private FragmentAudioList fragmentRecordings, fragmentEffectChanged;
    private MediaPlayer mediaPlayer;
    /**
     * resumeMediaAfterFragmentResume is set from pauseMedia in onPause and consumed in onResume;
     * resumeMediaAfterGainAudioFocus is set on focus loss, consumed on focus gain, and cleared in
     * onPause so a later gain does not restart playback.
     */
    private boolean resumeMediaAfterFragmentResume, resumeMediaAfterGainAudioFocus;
    private boolean isDeleteState;
    /**
     * Lets onPause abandon focus only when a request was granted.
     */
    private boolean mAudioFocusGranted;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Sort mode 1 to 4, matching the name-ascending, name-descending, date-ascending and
     * date-descending icons chosen below; any other value leaves the icon unchanged.
     */
    private int mSortState = 1;
    /**
     * Paths checked in delete mode, captured in onPause and handed to fragments through
     * getCheckedList; replaced with an empty ArrayList when delete mode ends.
     */
    private List<String> checkedList = new CopyOnWriteArrayList<>();

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MyAudioActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_audio;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUp() {
        // If the stored STATUS value is missing or equals "NOT", DialogFree is opened over this
        // screen; any other value skips it.
        String status = SharePref.getStringValue("STATUS",this);
        if(status != null){
            if(status.equals("NOT")){
                Intent intent = new Intent(this, DialogFree.class );
                startActivity(intent);
            }
        }else{
            Intent intent = new Intent(this, DialogFree.class );
            startActivity(intent);
        }
        // The stored sort mode, defaulting to 1, selects the matching sort icon.
        mSortState = (int) Utils.shared().getSharedPreference("SORT_STATE_M", 1);
        switch (mSortState) {
            case 1:
                this.ivSort.setImageResource(R.drawable.ic_sort_name_asc);
                break;
            case 2:
                this.ivSort.setImageResource(R.drawable.ic_sort_name_desc);
                break;
            case 3:
                ivSort.setImageResource(R.drawable.ic_sort_date_asc);
                break;
            case 4:
                ivSort.setImageResource(R.drawable.ic_sort_date_desc);
                break;
        }

        // The adapter must be set before setupWithViewPager, which builds one tab per page from
        // the adapter's titles.
        myAudioPagerAdapter = new MyAudioPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(myAudioPagerAdapter);
        tabLayout.setupWithViewPager(this.viewPager);

        // Every tab first gets the selected-style view; highLightCurrentTab at the end of setUp
        // re-inflates all of them for page 0.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            // Clearing first detaches any existing custom view before the new one is set.
            tab.setCustomView(null);
            tab.setCustomView(myAudioPagerAdapter.getSelectedTabView(i));
        }

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a page change, delete mode ends, the sort controls are enabled only if the
                // new page has items, and playback stops. Example: moving to page 1 clears page
                // 0's playing marker, so only the visible list can show a playing row.
                highLightCurrentTab(position);
                turnOffDeleteState();
                changeEmptyState(position == 0 && fragmentRecordings.isEmpty()
                        || position == 1 && fragmentEffectChanged.isEmpty(), position);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (position == 0) {
                    fragmentEffectChanged.clearPlayingAudio();
                } else {
                    fragmentRecordings.clearPlayingAudio();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps switch pages without animation; the page listener above then does the
                // highlighting and cleanup.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Page 0 is shown first, so its tab is highlighted to match.
        highLightCurrentTab(0);
    }

    @Override
    public void checkPermissionRead() {
        // Read access is requested first, and write access only once read is held. Codes 10 and 11
        // come back in onRequestPermissionsResult, which acts only on 10.
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // After an earlier denial, a dialog offers the app-details settings screen, and
                // declining it closes the activity.
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.soundbuttons.audioeditor.freesoundeffects"));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickNo() {
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            } else {
                requestPermissionsSafely(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            }
        } else if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
        }
    }

    @OnClick(R.id.view_sort)
    void onClickSort() {
        // getItem returns the cached fragment for the current index, so the sort dialog opens on
        // the visible page.
        FragmentAudioList fragmentAudioList = (FragmentAudioList) myAudioPagerAdapter.getItem(this.viewPager.getCurrentItem());
        fragmentAudioList.showSortDialog();
    }

    @OnClick(R.id.iv_back)
    void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.iv_check)
    void onClickCheck() {
        // Works only in delete mode: the check icon toggles between selecting and unselecting
        // every item on the current page, and its selected flag mirrors the choice.
        if (isDeleteState) {
            if (ivCheck.isSelected()) {
                ivCheck.setSelected(false);
                FragmentAudioList fragmentAudioList = (FragmentAudioList) myAudioPagerAdapter.getItem(this.viewPager.getCurrentItem());
                fragmentAudioList.unselectAll();
            } else {
                ivCheck.setSelected(true);
                FragmentAudioList fragmentAudioList = (FragmentAudioList) myAudioPagerAdapter.getItem(this.viewPager.getCurrentItem());
                fragmentAudioList.selectAll();
            }
        }
    }

    @OnClick(R.id.iv_delete)
    void onClickDelete() {
        // Deletes the current page's selected items; delete mode ends only when the fragment
        // reports success.
        if (isDeleteState) {
            FragmentAudioList fragmentAudioList = (FragmentAudioList) myAudioPagerAdapter.getItem(this.viewPager.getCurrentItem());
            fragmentAudioList.deleteAllSelected(new FragmentAudioList.OnDeleteListener() {
                @Override
                public void onDeleteSuccess() {
                    turnOffDeleteState();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume because onPause abandons it; playback paused by
        // onPause restarts only when a current fragment exists to show the playing state.
        registerAudioFocusChange();
        if (resumeMediaAfterFragmentResume && getCurrentFragment() != null) {
            resumeMedia();
            resumeMediaAfterFragmentResume = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied read request, or an empty result array from a cancelled one, shows the same
        // settings dialog as checkPermissionRead.
        if (10 == requestCode) {
            if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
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
     * On API 26+ one AudioFocusRequest is built lazily and reused, so the same object can be
     * passed to abandonAudioFocusRequest later; older versions use the listener-based call. Any
     * result other than granted or failed leaves mAudioFocusGranted unchanged.
     */
    private void registerAudioFocusChange() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int audioFocusRequestCode;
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

            audioFocusRequestCode = am.requestAudioFocus(audioFocusRequest);
        } else {
            audioFocusRequestCode = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (audioFocusRequestCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (audioFocusRequestCode == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    /**
     * On API 26+ this needs audioFocusRequest from registerAudioFocusChange; onPause calls it only
     * while mAudioFocusGranted is true, which requires an earlier grant.
     */
    private void unregisterAudioFocusChange() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int releaseAudioFocusRCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            releaseAudioFocusRCode = am.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            releaseAudioFocusRCode = am.abandonAudioFocus(this);
        }

        if (releaseAudioFocusRCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (releaseAudioFocusRCode == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    /**
     * Re-inflates the tab views: each tab other than position gets the getTabView layout, and
     * position gets the getSelectedTabView one. Example: position 1 gives tab 0 the plain view and
     * tab 1 the selected view.
     */
    private void highLightCurrentTab(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i != position) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(null);
                tab.setCustomView(myAudioPagerAdapter.getTabView(i));
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(myAudioPagerAdapter.getSelectedTabView(position));
    }

    @Override
    public void changeEmptyState(boolean isEmpty, int position) {
        // Fragments may report for a page that is not visible; such calls are ignored so the sort
        // controls reflect only the current page.
        if (position != viewPager.getCurrentItem()) {
            return;
        }

        if (isEmpty) {
            viewSort.setEnabled(false);
            tvSort.setEnabled(false);
            ivSort.setEnabled(false);
        } else {
            viewSort.setEnabled(true);
            tvSort.setEnabled(true);
            ivSort.setEnabled(true);
        }
    }

    /**
     * Both pages share this one player, so stopping or pausing it here affects whichever list
     * started playback.
     */
    @Override
    public MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        return mediaPlayer;
    }

    @Override
    public void changeSelectCount(int count, boolean isSelectedAll) {
        // Example: a count of 3 shows "3 Selected" and enables delete, while 0 disables delete.
        // The check icon follows isSelectedAll, so it stays in step when items are toggled one at
        // a time.
        this.tvHeader.setText(String.format("%d Selected", count));

        if (count == 0) {
            ivDelete.setEnabled(false);
        } else {
            ivDelete.setEnabled(true);
        }
        ivCheck.setSelected(isSelectedAll);
    }

    @Override
    public void turnOnDeleteState() {
        // Called by a fragment to enter delete mode: the sort and back controls hide, and the
        // check and delete buttons appear with the check cleared.
        isDeleteState = true;
        viewSort.setVisibility(View.GONE);
        ivCheck.setVisibility(View.VISIBLE);
        ivCheck.setSelected(false);
        ivDelete.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
    }

    @Override
    public int getSortState() {
        return mSortState;
    }

    @Override
    public void changeSortState(int sortState) {
        // Playback stops because both lists reload through getData(true), and then the icon is
        // updated. The new mode is persisted only in onDestroy.
        this.mSortState = sortState;
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        this.fragmentEffectChanged.getData(true);
        this.fragmentRecordings.getData(true);

        switch (sortState) {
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
    }

    /**
     * Called on a page change, on a successful delete and on back; it resets the header, both
     * fragments' delete state and the saved checked list.
     */
    public void turnOffDeleteState() {
        tvHeader.setText(R.string.my_audio);
        viewSort.setVisibility(View.VISIBLE);
        ivCheck.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        isDeleteState = false;
        this.fragmentEffectChanged.turnOffStateDelete();
        this.fragmentRecordings.turnOffStateDelete();
        ivBack.setVisibility(View.VISIBLE);
        checkedList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // While in delete mode, back leaves that mode instead of closing the screen.
        if (isDeleteState) {
            turnOffDeleteState();
            FragmentAudioList fragmentAudioList = (FragmentAudioList) myAudioPagerAdapter.getItem(this.viewPager.getCurrentItem());
            fragmentAudioList.turnOffStateDelete();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Order matters: the checked paths are captured while delete mode is on so getCheckedList
        // can return them later, and pauseMedia's result tells onResume whether to restart
        // playback.
        resumeMediaAfterGainAudioFocus = false;

        if (mAudioFocusGranted) {
            unregisterAudioFocusChange();
        }

        if (isDeleteState) {
            checkedList = getCurrentFragment().getCheckedPathList();
        }

        resumeMediaAfterFragmentResume = pauseMedia();
    }

    /**
     * Returns true when a playing player was paused, after first switching the current fragment to
     * its pausing state. result is set before pause(), so if pause() throws the method still
     * returns true; earlier exceptions are printed and yield false.
     */
    public boolean pauseMedia() {
        boolean result = false;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    getCurrentFragment().changeStateToPausing();
                    result = true;
                    mediaPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private FragmentAudioList getCurrentFragment() {
        return viewPager.getCurrentItem() == 0 ? fragmentRecordings : fragmentEffectChanged;
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player and persists the sort mode under the same key setUp reads.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        Utils.shared().setSharedPreference("SORT_STATE_M", mSortState);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored until a player exists.
        if (mediaPlayer == null) {
            return;
        }
        Log.d("FOCUS_AUDIO_CHANGE", focusChange + "");
        // Every loss, including a loss that would allow ducking, pauses playback and records
        // whether it was playing. A later gain resumes playback once, on the UI thread.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                resumeMediaAfterGainAudioFocus = pauseMedia();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (resumeMediaAfterGainAudioFocus) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resumeMedia();
                        }
                    });
                    resumeMediaAfterGainAudioFocus = false;
                }
                break;
        }
    }

    public void resumeMedia() {
        // start() on a player that is not in a startable state throws IllegalStateException, which
        // is ignored; the current fragment's playing state is restored in either case.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException ignored) {
        }

        getCurrentFragment().resumeAdapterPlayingState();
    }

    @Override
    public List<String> getCheckedList() {
        // Returns the live list, so fragments see the paths onPause saved.
        return checkedList;
    }

    /**
     * Exactly two pages. getItem stores the instances in the activity fields, and instantiateItem
     * stores the ones the pager restores after re-creation, so the pager and the activity use the
     * same fragments.
     */
    private class MyAudioPagerAdapter extends FragmentStatePagerAdapter {

        public MyAudioPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created once and reused; every position other than 0 maps to the
            // effect-changed page.
            if (position == 0) {
                if (fragmentRecordings == null) {
                    fragmentRecordings = FragmentAudioList.newInstance(FragmentAudioList.TYPE_RECORDINGS, MyAudioActivity.this);
                }
                return fragmentRecordings;
            } else {
                if (fragmentEffectChanged == null) {
                    fragmentEffectChanged = FragmentAudioList.newInstance(FragmentAudioList.TYPE_EFFECT_CHANGED, MyAudioActivity.this);
                }
                return fragmentEffectChanged;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The cast assumes every page the pager restores is a FragmentAudioList.
            FragmentAudioList fragment = (FragmentAudioList) super.instantiateItem(container, position);
            if (position == 0) {
                fragmentRecordings = fragment;
            } else {
                fragmentEffectChanged = fragment;
            }
            return fragment;
        }

        public View getSelectedTabView(int position) {
            // Each call inflates a new, unparented custom_tab view titled by getPageTitle. It
            // differs from getTabView only in the text view's selected flag, which is false here.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView tvTab = view.findViewById(R.id.tv_tab);
            tvTab.setText(getPageTitle(position));
            tvTab.setSelected(false);
            return view;
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom_tab, null);
            TextView tvTab = view.findViewById(R.id.tv_tab);
            tvTab.setText(getPageTitle(position));
            tvTab.setSelected(true);
            return view;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, so positions 0 and 1 are the only indexes the fragment fields
            // cover.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Recordings";
            }
            return "Effect changed";
        }
    }
}
