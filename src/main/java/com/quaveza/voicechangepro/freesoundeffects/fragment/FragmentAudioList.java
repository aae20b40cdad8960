/*
 * Lists the audio files of one folder in a RecyclerView and runs the actions for each item from an
 * options dialog: edit effect, rename, share, set as ringtone or notification sound, and delete.
 * The position argument picks the folder, either recordings or effect-changed output. The host
 * implements Container, which holds the MediaPlayer, the sort state, the select count, the empty
 * state and the checked paths that carry across reloads; the fragment reads these and reports back
 * through it. getData loads the list on an idle handler, marks checked items, sorts with
 * resortList and updates the empty state. Multi-select starts on a long click and ends through
 * turnOffStateDelete or deleteAllSelected.
 */
package com.quaveza.voicechangepro.freesoundeffects.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.activities.AudioTrimActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.adapters.AudioAdapter;
import com.quaveza.voicechangepro.freesoundeffects.base.BaseFragment;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogAudioOptions;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogConfirmRecord;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogRename;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogSelectSort;
import com.quaveza.voicechangepro.freesoundeffects.dialogs.DialogShareWith;
import com.quaveza.voicechangepro.freesoundeffects.object.AppShareInfo;
import com.quaveza.voicechangepro.freesoundeffects.object.AudioModel;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentAudioList extends BaseFragment {

    @BindView(R.id.rcv_audio)
    RecyclerView rcvAudio;

    @BindView(R.id.group_empty)
    Group groupEmpty;
    /**
     * Null until setUp runs; isEmpty, turnOffStateDelete, changeStateToPausing and
     * resumeAdapterPlayingState check for that, while the other public methods assume setUp has
     * already run.
     */
    private AudioAdapter audioAdapter;
    /**
     * Holds TYPE_RECORDINGS or TYPE_EFFECT_CHANGED, read in setUp; it picks the folder in getData
     * and is passed along with every empty-state report.
     */
    private int type;
    /**
     * Limits the read-permission check on the recordings tab to the first resume; later resumes
     * load data without asking again.
     */
    private boolean isFirstResume = true;
    private Container container;
    /**
     * Kept as a field so the onSave callback can show an error on, and dismiss, the same dialog it
     * belongs to.
     */
    private DialogRename dialogRename;

    /**
     * The tab position stored under KEY_POSITION is used directly as the type, so position 0 lists
     * recordings and position 1 lists effect-changed files.
     */
    public static final int TYPE_RECORDINGS = 0;
    public static final int TYPE_EFFECT_CHANGED = 1;
    public static final String KEY_POSITION = "position";

    /**
     * The position is kept in the arguments bundle and becomes the type, so it survives
     * re-creation. The container is only set on this instance, so a re-created fragment has a null
     * container until setUp falls back to the activity.
     */
    public static FragmentAudioList newInstance(int position, Container container) {
        FragmentAudioList fragmentAudioList = new FragmentAudioList();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        fragmentAudioList.setArguments(bundle);
        fragmentAudioList.setContainer(container);
        return fragmentAudioList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_list;
    }

    @Override
    protected void setUp(View view) {
        // The arguments are non-null here only because newInstance always sets them.
        type = getArguments().getInt(KEY_POSITION);
        // A re-created fragment never got setContainer, so it falls back to the host activity,
        // which must implement Container.
        if (container == null) {
            container = (Container) getBaseActivity();
        }
        // The adapter plays through the container's MediaPlayer, the same player that onClickSave
        // stops when the selected item is deleted.
        audioAdapter = new AudioAdapter(getBaseActivity(), container.getMediaPlayer(), AudioAdapter.TYPE_MY_AUDIO);
        rcvAudio.setAdapter(audioAdapter);
        rcvAudio.setLayoutManager(new LinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false));
        audioAdapter.setOnActionListener(new AudioAdapter.OnActionListener() {
            @Override
            public void onPlay() {
                // The screen stays on while an item plays, and onPause clears the flag again.
                getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onPause() {
                getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void onClickEditEffect(int position, AudioModel audioModel) {

            }

            @Override
            public void onClickMore(int position, AudioModel audioModel) {
                // The dialog shows the file name and its duration, formatted by
                // convertMillisecondsToMinForm from milliseconds.
                DialogAudioOptions.newInstance(audioModel.getaName(), CommonUtils.convertMillisecondsToMinForm(
                        audioModel.getaDuration()), new DialogAudioOptions.OnActionListener() {
                    @Override
                    public void onClickEditEffect() {
                        // Without WRITE_EXTERNAL_STORAGE the action only requests the permission
                        // and does nothing else, so the user must tap again after granting it;
                        // rename, ringtone, notification sound and delete follow the same pattern.
                        if (!getBaseActivity().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            getBaseActivity().requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    11);
                        } else {
                            startActivity(SelectEffectActivity.getStartIntent(getBaseActivity(), audioModel.getaPath()));
                        }
                    }

                    @Override
                    public void onClickRename() {
                        if (!getBaseActivity().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            getBaseActivity().requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    11);
                        } else {
                            dialogRename = DialogRename.newInstance(audioModel.getaName());
                            dialogRename.setOnActionListener(new DialogRename.OnActionListener() {
                                @Override
                                public void onSave(String name) {
                                    // A name already used in the current list keeps the dialog
                                    // open with an error and leaves the file untouched.
                                    if (CommonUtils.checkDuplicateName(audioAdapter.getDataList(), name)) {
                                        dialogRename.showError(R.string.this_name_is_already_existed);
                                        return;
                                    }
                                    File file = new File(audioModel.getaPath());
                                    File to = null;
                                    // The folder is everything before the last slash and the
                                    // extension is everything from the last dot, so "/m/rec/a.mp3"
                                    // renamed to "b" becomes "/m/rec/b.mp3".
                                    int positionEx = file.getPath().lastIndexOf("/");
                                    int positionPoint = file.getPath().lastIndexOf(".");
                                    String path = file.getPath().substring(0, positionEx);
                                    String ext = file.getPath().substring(positionPoint);
                                    to = new File(path + "/" + name + ext);
                                    // Only on a successful rename is the MediaStore row for the
                                    // old path removed, a scan of the new file broadcast and the
                                    // model updated in place; the list is then resorted because
                                    // the new name may change its position.
                                    if (file.renameTo(to)) {
                                        getBaseActivity().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(to));
                                        getBaseActivity().sendBroadcast(intent);
                                        audioModel.setaName(name);
                                        audioModel.setaPath(to.getAbsolutePath());
                                        resortList();
                                    }
                                    // The dialog closes whether or not the rename worked, and a
                                    // failed rename gives no message.
                                    dialogRename.dismissDialog(DialogRename.TAG);
                                }
                            });
                            dialogRename.show(getChildFragmentManager(), DialogRename.TAG);
                        }
                    }

                    @Override
                    public void onClickShare() {
                        File file = new File(audioModel.getaPath());
                        // The file is shared as a FileProvider content Uri with a read grant
                        // rather than a file path.
                        Uri contentUri = FileProvider.getUriForFile(getBaseActivity(),
                                "com.soundbuttons.audioeditor.freesoundeffects.fileprovider", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent.setType("audio/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        PackageManager pm = getActivity().getPackageManager();
                        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(shareIntent, 0);

                        List<AppShareInfo> appShareInfos = new CopyOnWriteArrayList<>();
                        for (ResolveInfo r : resolveInfos) {
                            ApplicationInfo ai = r.activityInfo.applicationInfo;
                            Drawable icon = ai.loadIcon(pm);
                            String name = ai.loadLabel(pm).toString();
                            String packageName = ai.packageName;
                            // Each app gets its own intent pinned by setPackage, with the same
                            // stream and read grant, so picking an entry in DialogShareWith opens
                            // that app directly.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            intent.setType("audio/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setPackage(packageName);
                            AppShareInfo appShareInfo = new AppShareInfo(icon, name, packageName, intent);
                            appShareInfos.add(appShareInfo);
                        }
                        DialogShareWith dialogShareWith = new DialogShareWith();
                        dialogShareWith.setListAppShareInfo(appShareInfos);
                        dialogShareWith.show(getChildFragmentManager(), "Share");
                    }

                    @Override
                    public void onClickSetRingtone() {
                        if (!getBaseActivity().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            getBaseActivity().requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    11);
                        } else {
                            boolean settingsCanWrite;
                            // From API 23 the system write-settings permission must be granted; if
                            // it is not, the system settings screen for this package opens instead
                            // of the trim screen, and below API 23 it counts as granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                settingsCanWrite = Settings.System.canWrite(getBaseActivity());
                            } else {
                                settingsCanWrite = true;
                            }
                            if (!settingsCanWrite) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getBaseActivity().getPackageName()));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), AudioTrimActivity.class);
                                // AudioTrimActivity gets the file path, and TYPE_RINGTONE 1
                                // selects ringtone use; the notification-sound action sends 2.
                                intent.putExtra("FILE_AUDIO", audioModel.getaPath());
                                intent.putExtra("TYPE_RINGTONE", 1);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onClickSetNotiSound() {
                        if (!getBaseActivity().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            getBaseActivity().requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    11);
                        } else {
                            boolean settingsCanWrite;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                settingsCanWrite = Settings.System.canWrite(getBaseActivity());
                            } else {
                                settingsCanWrite = true;
                            }
                            if (!settingsCanWrite) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getBaseActivity().getPackageName()));
                                startActivity(intent);
                            } else {
                                // Same flow as onClickSetRingtone except that TYPE_RINGTONE is 2.
                                Intent intent = new Intent(getActivity(), AudioTrimActivity.class);
                                intent.putExtra("FILE_AUDIO", audioModel.getaPath());
                                intent.putExtra("TYPE_RINGTONE", 2);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onClickDelete() {
                        if (!getBaseActivity().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            getBaseActivity().requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    11);
                        } else {
                            DialogConfirmRecord dialogDelete = new DialogConfirmRecord();
                            // Back press or a touch outside closes the dialog, and cancel does
                            // nothing, so the file stays.
                            dialogDelete.setDismissOnBackPress(true);
                            dialogDelete.setCancelOnTouchOutside(true);
                            dialogDelete.setTitle(getString(R.string.title_delete));
                            dialogDelete.setPositiveTitle(getString(R.string.delete));
                            dialogDelete.setMessage(getString(R.string.str_delete_message));
                            dialogDelete.setOnActionListener(new DialogConfirmRecord.OnActionListener() {
                                @Override
                                public void onClickSave() {
                                    File file = new File(audioModel.getaPath());
                                    // A missing file or a failed delete shows error_delete_file
                                    // and leaves both the list and MediaStore unchanged.
                                    if (file.exists() && file.delete()) {
                                        // The MediaStore row is removed by matching its DATA
                                        // column to the file path, then a scan broadcast for that
                                        // Uri follows.
                                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioModel.getaPath());
                                        getBaseActivity().getContentResolver().delete(
                                                uri,
                                                MediaStore.MediaColumns.DATA + "=?",
                                                new String[]{audioModel.getaPath()}
                                        );
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                        getBaseActivity().sendBroadcast(intent);
                                        // Removes by the position the adapter reported when More
                                        // was tapped.
                                        audioAdapter.getDataList().remove(position);
                                        // Deleting the selected item stops the shared player and
                                        // clears the selection; deleting one above it moves the
                                        // selection up with the playing item.
                                        if (position == audioAdapter.getSelectedPosition()) {
                                            if (container.getMediaPlayer() != null) {
                                                container.getMediaPlayer().stop();
                                            }
                                            audioAdapter.setSelectPosition(-1);
                                        } else {
                                            audioAdapter.onItemRemoved(position);
                                            audioAdapter.notifyDataSetChanged();
                                        }
                                        // Updates both the container and the local empty view
                                        // after the removal.
                                        checkEmptyState();
                                    } else {
                                        onError(R.string.error_delete_file);
                                    }
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                            dialogDelete.show(getChildFragmentManager(), "Delete Audio");
                        }
                    }

                }).show(getChildFragmentManager(), null);
            }

            @Override
            public void onLongClickItem() {
                // A long click puts the host into delete state with one item selected; isSelectAll
                // is true only when the list has exactly one item.
                container.turnOnDeleteState();
                container.changeSelectCount(1, audioAdapter.getItemCount() == 1);
            }

            @Override
            public void changeSelectCount() {
                // Recounts checked items on each change: 3 checked of 3 reports (3, true), while
                // an empty list reports (0, false) because sum != 0 fails.
                int sum = 0;
                for (AudioModel audioModel : audioAdapter.getDataList()) {
                    if (audioModel.isChecked()) {
                        sum++;
                    }
                }
                container.changeSelectCount(sum, sum == audioAdapter.getItemCount() && sum != 0);
            }
        });
    }

    /**
     * Sorts the adapter's list in place by the container's sort state: 1 is name ascending, 2 name
     * descending, 3 date ascending, 4 date descending; any other value leaves the loaded order and
     * skips the refresh.
     */
    private void resortList() {
        switch (container.getSortState()) {
            case 1:
                Collections.sort(audioAdapter.getDataList(), AudioModel.nameAscComparator);
                audioAdapter.notifyDataSetChanged();
                break;
            case 2:
                Collections.sort(audioAdapter.getDataList(), AudioModel.nameDescComparator);
                audioAdapter.notifyDataSetChanged();
                break;
            case 3:
                Collections.sort(audioAdapter.getDataList(), AudioModel.dateAscComparator);
                audioAdapter.notifyDataSetChanged();
                break;
            case 4:
                Collections.sort(audioAdapter.getDataList(), AudioModel.dateDescComparator);
                audioAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sends the type with the empty flag so the host knows which tab changed, and shows or hides
     * groupEmpty to match.
     */
    private void checkEmptyState() {
        if (audioAdapter.getItemCount() > 0) {
            container.changeEmptyState(false, type);
            groupEmpty.setVisibility(View.GONE);
        } else {
            container.changeEmptyState(true, type);
            groupEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume of the recordings tab without read permission, the host is asked to
        // handle it and loading is skipped; the next resume loads because isFirstResume is then
        // false.
        if (type == TYPE_RECORDINGS && isFirstResume) {
            isFirstResume = false;
            if (!getBaseActivity().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                container.checkPermissionRead();
                return;
            }
        }
        getData(false);
    }


    /**
     * Reloads the folder; with unselect true the adapter's selected position is also reset to -1.
     */
    public void getData(boolean unselect) {
        // Loads the audio list once the main thread is idle
        Looper.myQueue().addIdleHandler(() -> {

            // The type decides which folder helper supplies the models.
            List<AudioModel> audioModelList = null;
                switch (type) {
                    case TYPE_RECORDINGS:
                        audioModelList = CommonUtils.getAllAudioFromRecordsFolder(getBaseActivity());
                        break;
                    case TYPE_EFFECT_CHANGED:
                        audioModelList = CommonUtils.getAllAudioFromEffectChangedFolder(getBaseActivity());
                        break;
                }
            // The models are rebuilt on each load, so checks are restored by path: a path such as
            // "/m/a.mp3" in the container's list marks the fresh model with that path as checked.
            List<String> stringList = container.getCheckedList();
            if (stringList != null && stringList.size() > 0) {
                for (AudioModel audioModel : audioModelList) {
                    if (stringList.contains(audioModel.getaPath())) {
                        audioModel.setChecked(true);
                    }
                }
            }

            audioAdapter.set(audioModelList);
            if (unselect) {
                audioAdapter.setSelectPosition(-1);
            }
            // Sorting after set applies the current sort state to the freshly loaded data before
            // the empty check.
            resortList();
            checkEmptyState();

            // Returning false removes the idle handler, so each getData call loads once.
            return false;
        });

    }

    /**
     * Counts as empty before setUp has created the adapter.
     */
    public boolean isEmpty() {
        if (audioAdapter == null) {
            return true;
        }
        return audioAdapter.getItemCount() == 0;
    }

    /**
     * The dialog opens on the current sort state and only forwards the choice to the container;
     * this method does not sort.
     */
    public void showSortDialog() {
        DialogSelectSort dialogSelectSort = DialogSelectSort.newInstance(container.getSortState(), new DialogSelectSort.OnSelectListener() {
            @Override
            public void onSelectNameAsc() {
                container.changeSortState(1);
            }

            @Override
            public void onSelectNameDsc() {
                container.changeSortState(2);
            }

            @Override
            public void onSelectDateAsc() {
                container.changeSortState(3);
            }

            @Override
            public void onSelectDateDsc() {
                container.changeSortState(4);
            }
        });
        dialogSelectSort.show(getChildFragmentManager(), null);
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * Leaves delete mode by hiding the checkboxes and clearing every check; nothing happens when
     * delete mode is already off.
     */
    public void turnOffStateDelete() {
        if (audioAdapter == null) {
            return;
        }
        if (audioAdapter.isShowDelete()) {
            audioAdapter.setShowDelete(false);
            audioAdapter.notifyDataSetChanged();
            for (AudioModel audioModel : audioAdapter.getDataList()) {
                audioModel.setChecked(false);
            }
        }
    }

    /**
     * Reports the full count as select-all, checks every model and redraws the list.
     */
    public void selectAll() {
        container.changeSelectCount(audioAdapter.getItemCount(), true);
        List<AudioModel> audioModelList = audioAdapter.getDataList();
        for (AudioModel audioModel : audioModelList) {
            audioModel.setChecked(true);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Reports zero selected, clears every check and redraws the list.
     */
    public void unselectAll() {
        container.changeSelectCount(0, false);
        List<AudioModel> audioModelList = audioAdapter.getDataList();
        for (AudioModel audioModel : audioModelList) {
            audioModel.setChecked(false);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * With nothing checked it returns without a dialog, so the listener is not called.
     */
    public void deleteAllSelected(OnDeleteListener listener) {
        int count = 0;
        for (int i = 0; i < audioAdapter.getItemCount(); i++) {
            if (audioAdapter.getDataItem(i).isChecked()) {
                count++;
            }
        }
        if (count <= 0) {
            return;
        }
        DialogConfirmRecord dialogDelete = new DialogConfirmRecord();
        dialogDelete.setTitle(getString(R.string.title_delete));
        dialogDelete.setPositiveTitle(getString(R.string.delete));
        dialogDelete.setCancelable(true);
        dialogDelete.setDismissOnBackPress(true);
        dialogDelete.setCancelOnTouchOutside(true);
        String messageDelete = getString(R.string.str_delete_messages);
        // The message depends on how many are checked: 1 uses the single-item text, 2 of 5 the
        // plural text, and 5 of 5 the delete-all text.
        if (count <= 1) {
            messageDelete = getString(R.string.str_delete_message);
        } else if (count < audioAdapter.getItemCount()) {
            messageDelete = getString(R.string.str_delete_messages);
        } else if (count >= audioAdapter.getItemCount()) {
            messageDelete = getString(R.string.str_delete_all_message);
        }
        dialogDelete.setMessage(messageDelete);
        dialogDelete.setOnActionListener(new DialogConfirmRecord.OnActionListener() {
            @Override
            public void onClickSave() {
                // After each removal, i and count step back so the item shifted into slot i is
                // still checked: with items 0 and 1 checked in 3, removing 0 retries i = 0, which
                // now holds the old item 1, with count 2.
                int count = audioAdapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    AudioModel audioModel = audioAdapter.getDataItem(i);
                    if (audioModel.isChecked()) {
                        File file = new File(audioModel.getaPath());
                        // A file that is missing or fails to delete stays in the list, and its
                        // check is cleared by turnOffStateDelete below.
                        if (file.exists()) {
                            if (file.delete()) {
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(audioModel.getaPath());
                                getBaseActivity().getContentResolver().delete(
                                        uri,
                                        MediaStore.MediaColumns.DATA + "=?",
                                        new String[]{audioModel.getaPath()}
                                );
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                getBaseActivity().sendBroadcast(intent);
                                audioAdapter.getDataList().remove(i);
                                i--;
                                count--;
                            }
                        }
                    }
                }
                // After the loop the list refreshes once, the empty state updates, delete mode
                // ends and the listener runs, even if some files could not be deleted.
                audioAdapter.notifyDataSetChanged();
                checkEmptyState();
                turnOffStateDelete();
                listener.onDeleteSuccess();
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialogDelete.show(getChildFragmentManager(), null);
    }

    public void changeStateToPausing() {
        if (audioAdapter == null) {
            return;
        }
        // The list is refreshed only when the state actually changes to STATE_PAUSING.
        if (audioAdapter.getState() != AudioAdapter.STATE_PAUSING) {
            audioAdapter.setState(AudioAdapter.STATE_PAUSING);
            audioAdapter.notifyDataSetChanged();
        }
    }

    public void resumeAdapterPlayingState() {
        if (audioAdapter == null) {
            return;
        }
        // Only STATE_PAUSING, as set by changeStateToPausing, is moved back to STATE_PLAYING. The
        // visible row's elapsed time is then redrawn, if a row is bound.
        if (audioAdapter.getState() == AudioAdapter.STATE_PAUSING) {
            audioAdapter.setState(AudioAdapter.STATE_PLAYING);
            audioAdapter.notifyDataSetChanged();
            if (audioAdapter.getCurrentViewHolder() != null) {
                audioAdapter.getCurrentViewHolder().updateTimePlayer();
            }
        }
    }

    /**
     * Called after the confirmed bulk delete has finished.
     */
    public interface OnDeleteListener {
        void onDeleteSuccess();
    }

    /**
     * Requires setUp to have run; NO_POSITION is -1, the same value used elsewhere to clear the
     * selection.
     */
    public void clearPlayingAudio() {
        audioAdapter.setSelectPosition(RecyclerView.NO_POSITION);
    }

    /**
     * Contract the host must meet; sort states use the 1 to 4 values read by resortList, and
     * getMediaPlayer is checked for null before it is stopped.
     */
    public interface Container {
        void changeEmptyState(boolean isEmpty, int type);

        void checkPermissionRead();

        MediaPlayer getMediaPlayer();

        void changeSelectCount(int selectCount, boolean isSelectAll);

        int getSortState();

        void changeSortState(int sortState);

        void turnOnDeleteState();

        /**
         * Returns file paths matched against getaPath in getData; it may be null or empty, and
         * then no item is checked.
         */
        List<String> getCheckedList();
    }

    /**
     * Collects the paths of checked items, the same form that getData matches from getCheckedList;
     * it returns an empty list when nothing is checked.
     */
    public List<String> getCheckedPathList() {
        List<String> stringList = new ArrayList<>();
        for (AudioModel audioModel : audioAdapter.getDataList()) {
            if (audioModel.isChecked()) {
                stringList.add(audioModel.getaPath());
            }
        }
        return stringList;
    }
}
