/*
 * Covers saved audio on home, My audio and Import, using WAV files written to the app's own
 * folders with set ages. setUp records every file the shadow player prepares in played, and
 * registers TestMediaStore as the audio table. Each test opens screens from home with next and
 * open, acts through click, sort, more and rename, and then reads rows back with row, texts and
 * image. Many actions post work to the main looper, so every click is followed by idle, which
 * advances simulated time by 50 ms. Import loads on a worker thread, so waitFor polls until its
 * list settles.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.activities.AudioTrimActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.MyAudioActivity;
import com.quaveza.voicechangepro.freesoundeffects.activities.SelectEffectActivity;
import com.quaveza.voicechangepro.freesoundeffects.bill.DialogFree;
import com.quaveza.voicechangepro.freesoundeffects.fragment.FragmentAudioList;
import com.quaveza.voicechangepro.freesoundeffects.utils.CommonUtils;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Saved audio on home, in My audio (with a row's options) and the device's audio in Import. */
@RunWith(RobolectricTestRunner.class)
public class SavedAudioTest {
    /**
     * Kept as a long so daysAgo * DAY is computed in long: 100 days is 8,640,000,000 ms, which
     * would overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Taken once, so every file's age is measured from the same instant.
     */
    private final long now = System.currentTimeMillis();
    private TestMediaStore media;
    private File records;
    private File effects;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No audio device here: every file prepares at once, and what is played is noted.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // MediaStore's audio table, which Robolectric does not have.
        media = TestMediaStore.register();
        // The folders come from the paths the app builds for new files, so test files land where
        // the app lists them. Only the parent of each path is used.
        records = new File(CommonUtils.getNewRecordFilePath()).getParentFile();
        effects = new File(CommonUtils.getNewEffectFileName("x.wav", "y")).getParentFile();
    }

    @Test
    public void homePreviewsTheThreeNewestSavedAudios() throws Exception {
        Activity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rcv_audio).getVisibility());

        // Ages in days are 100, 1, 40 and 30 across both folders. The three newest are fx_new,
        // fx_mid and rec_mid, in that order, and rec_old is left out. fx_new is 65000 ms long,
        // which shows as 01:05.
        wav(records, "rec_old", 1000, 100);
        wav(effects, "fx_new", 65000, 1);
        File mid = wav(records, "rec_mid", 1000, 40);
        wav(effects, "fx_mid", 1000, 30);
        // Back on home after saving: the list is read again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        new Handler(Looper.getMainLooper()).post(() -> { }); // the frame a resume draws on a device
        idle();
        RecyclerView rv = home.findViewById(R.id.rcv_audio);
        assertEquals(asList("fx_new", "fx_mid", "rec_mid"), texts(rv, R.id.tv_audio));
        assertEquals("01:05", text(row(rv, 0), R.id.tv_time));
        assertEquals(View.GONE, home.findViewById(R.id.group_empty).getVisibility());

        // Passing id 0 clicks the row itself. Row 2 is rec_mid, so its file must be the one just
        // prepared.
        click(row(rv, 2), 0);
        assertEquals(DataSource.toDataSource(mid.getAbsolutePath()), last(played));
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.img_playing).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.img_playing).getVisibility());
        // Another app takes the audio focus: the row pauses; a tap on another row plays that one.
        ((AudioManager.OnAudioFocusChangeListener) home).onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.img_playing).getVisibility());
        // The first tap plays row 0 and a second tap on the same row stops it.
        click(row(rv, 0), 0);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.img_playing).getVisibility());
        click(row(rv, 0), 0);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.img_playing).getVisibility());

        assertEquals(MyAudioActivity.class.getName(), next(home, R.id.tv_see_all).getComponent().getClassName());
    }

    @Test
    public void myAudioListsSortsPlaysAndDeletesTheSelected() throws Exception {
        // Ages in days are 60, 1 and 30, so the date-descending order is beta, gamma, alpha.
        // alpha_Robot is in the effects folder and appears only on the second tab.
        File alpha = wav(records, "alpha", 65000, 60);
        File beta = wav(records, "beta", 3000, 1);
        File gamma = wav(records, "gamma", 1000, 30);
        File fx = wav(effects, "alpha_Robot", 1000, 2);
        // A call in a state the player refuses fails the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Activity home = home();
        ActivityController<?> visit = myAudio(home);
        FragmentActivity my = (FragmentActivity) visit.get();
        TabLayout tabs = my.findViewById(R.id.tab_layout);
        assertEquals("Recordings", text(tabs.getTabAt(0).getCustomView(), R.id.tv_tab));
        assertEquals("Effect changed", text(tabs.getTabAt(1).getCustomView(), R.id.tv_tab));
        assertChosenTab(tabs, 0);
        // Before any sort is chosen, the list is in name order.
        assertEquals(asList("alpha", "beta", "gamma"), texts(page(my, 0), R.id.tv_effect));
        assertEquals("01:05", text(row(page(my, 0), 0), R.id.tv_time));
        tabs.getTabAt(1).select();
        idle();
        assertChosenTab(tabs, 1);
        assertEquals(asList("alpha_Robot"), texts(page(my, 1), R.id.tv_effect));
        tabs.getTabAt(0).select();
        idle();
        assertChosenTab(tabs, 0);

        sort(my, R.id.view_date_desc);
        assertEquals(asList("beta", "gamma", "alpha"), texts(page(my, 0), R.id.tv_effect));

        // Turned while the sort, then a row's options, are open: the system re-creates the dialogs
        // without their listeners, so a tap only closes them; the restored pages list and switch.
        click(my, R.id.view_sort);
        my = recreate(visit);
        // The re-created sort dialog has lost its listener, so this tap only closes it and the
        // date order stays, as checked below.
        click(ShadowDialog.getLatestDialog(), R.id.view_name_asc);
        idle(350);
        // Opens row 0's options before turning again, so the options dialog is the one that gets
        // re-created.
        more(page(my, 0), 0);
        my = recreate(visit);
        click(ShadowDialog.getLatestDialog(), R.id.btn_share);
        tabs = my.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        idle();
        assertEquals(asList("alpha_Robot"), texts(page(my, 1), R.id.tv_effect));
        tabs.getTabAt(0).select();
        idle();
        assertEquals(asList("beta", "gamma", "alpha"), texts(page(my, 0), R.id.tv_effect));
        // Ends the visit, then opens My audio again. The date-descending choice is still in force,
        // so it outlived the activity.
        visit.pause().stop().destroy();
        idle(1000);
        my = (FragmentActivity) myAudio(home).get();
        RecyclerView rv = page(my, 0);
        assertEquals(asList("beta", "gamma", "alpha"), texts(rv, R.id.tv_effect));

        // A second tap while the file still prepares waits for it, from idle and from paused.
        tapTwice(row(rv, 0));
        assertEquals(DataSource.toDataSource(beta.getAbsolutePath()), last(played));
        // The seek bar's maximum is beta's length of 3000 ms.
        assertEquals(3000, ((SeekBar) row(rv, 0).findViewById(R.id.seek_bar)).getMax());
        assertEquals(R.drawable.ic_pause_audio, image(row(rv, 0), R.id.iv_pause_play));
        // A tap on the playing row pauses it, and the icon becomes the active play icon.
        click(row(rv, 0), 0);
        assertEquals(R.drawable.ic_play_audio_active, image(row(rv, 0), R.id.iv_pause_play));
        // Row 2 is alpha, tapped twice while row 0 is paused.
        tapTwice(row(rv, 2));
        assertEquals(DataSource.toDataSource(alpha.getAbsolutePath()), last(played));
        assertEquals(R.drawable.ic_pause_audio, image(row(rv, 2), R.id.iv_pause_play));

        // A long press starts selection with one row, and iv_check then selects all three.
        row(rv, 1).performLongClick();
        idle();
        assertEquals("1 Selected", text(view(my), R.id.tv_header));
        click(my, R.id.iv_check);
        assertEquals("3 Selected", text(view(my), R.id.tv_header));
        click(my, R.id.iv_delete);
        // Confirming deletes the three recordings. The effect file on the other tab survives, each
        // deleted file is removed from the media table, and the page falls back to its empty
        // group.
        click(ShadowDialog.getLatestDialog(), R.id.btn_save);
        assertFalse(alpha.exists() || beta.exists() || gamma.exists());
        assertTrue(fx.exists());
        assertEquals(3, media.deleted.size());
        assertEquals(0, rv.getAdapter().getItemCount());
        // The empty group lives next to the RecyclerView in the same parent.
        assertEquals(View.VISIBLE, ((View) rv.getParent()).findViewById(R.id.group_empty).getVisibility());
    }

    @Test
    public void aRowsOptionsEditRenameShareDeleteAndSetRingtone() throws Exception {
        File alpha = wav(records, "alpha", 65000, 2);
        File beta = wav(records, "beta", 1000, 1);
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("audio/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, send);
        FragmentActivity my = myAudio();
        RecyclerView rv = page(my, 0);

        Dialog options = more(rv, 0);
        assertEquals("alpha", text(view(options), R.id.tv_audio_name));
        assertEquals("01:05", text(view(options), R.id.tv_audio_length));
        Intent edit = next(options, R.id.btn_edit_effect);
        assertEquals(SelectEffectActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), edit.getStringExtra("file"));

        // Rename keeps the .wav extension and re-sorts by name, so zeta moves below beta. The old
        // path is removed from the media table, and the last broadcast carries the new file's uri.
        rename(rv, 0, "zeta");
        File zeta = new File(records, "zeta.wav");
        assertTrue(zeta.exists() && !alpha.exists());
        assertEquals(asList("beta", "zeta"), texts(rv, R.id.tv_effect));
        assertEquals(asList(alpha.getAbsolutePath()), media.deleted);
        assertEquals(Uri.fromFile(zeta), last(shadowOf(app).getBroadcastIntents()).getData());

        // Row 1 is now zeta, so the shared stream is zeta.wav served through the app's
        // FileProvider authority.
        click(more(rv, 1), R.id.btn_share);
        View shareDialog = view(ShadowDialog.getLatestDialog());
        RecyclerView apps = shareDialog.findViewById(R.id.recyclerview_list_app);
        assertEquals(1, apps.getAdapter().getItemCount());
        Intent shared = next(row(apps, 0), 0);
        assertEquals("org.example.player", shared.getPackage());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.soundbuttons.audioeditor.freesoundeffects.fileprovider", stream.getAuthority());
        assertEquals("zeta.wav", stream.getLastPathSegment());

        // Settings not writable: the system screen; writable: the trim screen, 1 ringtone, 2 notification.
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS refused for this uid, the ringtone button opens the system screen
        // that grants it instead of trimming.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent settings = next(more(rv, 1), R.id.btn_ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent trim = next(more(rv, 1), R.id.btn_noti);
        assertEquals(AudioTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(zeta.getAbsolutePath(), trim.getStringExtra(AudioTrimActivity.FILE_AUDIO));
        assertEquals(2, trim.getIntExtra(AudioTrimActivity.TYPE_RINGTONE, 0));
        // The ringtone button sends type 1 and the notification button type 2, matching the types
        // checked in AudioTrimTest.
        assertEquals(1, next(more(rv, 1), R.id.btn_ringtone).getIntExtra(AudioTrimActivity.TYPE_RINGTONE, 0));

        // Deleting the row above the playing one keeps the playing one shown as playing.
        click(row(rv, 1), 0);
        click(more(rv, 0), R.id.btn_delete);
        click(ShadowDialog.getLatestDialog(), R.id.btn_save);
        assertFalse(beta.exists());
        assertEquals(asList("zeta"), texts(rv, R.id.tv_effect));
        assertEquals(R.drawable.ic_pause_audio, image(row(rv, 0), R.id.iv_pause_play));
        // media.deleted now holds alpha's old path from the rename and beta's path.
        assertEquals(asList(alpha.getAbsolutePath(), beta.getAbsolutePath()), media.deleted);
    }

    @Test
    public void renameRefusesAnEmptyNameTheSameNameAndANameInTheList() throws Exception {
        File alpha = wav(records, "alpha", 1000, 2);
        File beta = wav(records, "beta", 1000, 1);
        FragmentActivity my = myAudio();
        RecyclerView rv = page(my, 0);
        // Spaces alone count as empty. The row's own name gives the already-displayed error, and
        // BETA matches beta despite the case, so names are compared without case. After all three
        // refusals both files are untouched.
        assertEquals(app.getString(R.string.invalid_empty_filename), rename(rv, 0, "  "));
        assertEquals(app.getString(R.string.this_name_is_already_displayed), rename(rv, 0, "alpha"));
        assertEquals(app.getString(R.string.this_name_is_already_existed), rename(rv, 0, "BETA"));
        assertTrue(alpha.exists() && beta.exists());
        assertEquals(2, records.list().length);
    }

    @Test
    public void deleteAsksAboutOneSomeOrAll() throws Exception {
        for (String name : asList("a", "b", "c")) wav(records, name, 1000, 1);
        FragmentActivity my = myAudio();
        RecyclerView rv = page(my, 0);
        // One selected row gives the single-file message, two give the plural one, and all three
        // give the delete-all message. deleteMessage cancels each time, so no file goes.
        row(rv, 0).performLongClick();
        idle();
        assertEquals(app.getString(R.string.str_delete_message), deleteMessage(my));
        click(row(rv, 1), 0);
        assertEquals(app.getString(R.string.str_delete_messages), deleteMessage(my));
        click(row(rv, 2), 0);
        assertEquals(app.getString(R.string.str_delete_all_message), deleteMessage(my));
        assertEquals(3, records.list().length);
    }

    @Test
    public void importListsTheDevicesAudioSortsItAndOpensTheEffectScreen() throws Exception {
        Activity home = home();
        ActivityController<?> visit = importAudio(home);
        // With no rows in the media table, Import shows its empty group.
        assertEquals(View.VISIBLE, visit.get().findViewById(R.id.group_empty).getVisibility());
        visit.pause().stop().destroy();

        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        File song = wav(music, "song", 1000, 1);
        // gone.wav has a row in the table but no file, and it never reaches the list. tune is 40
        // days old and song 1 day, so ascending date puts tune first.
        media.add(wav(music, "tune", 65000, 40), new File(music, "gone.wav"), song);
        visit = importAudio(home);
        RecyclerView rv = visit.get().findViewById(R.id.rcv_audio);
        assertEquals(asList("song", "tune"), texts(rv, R.id.tv_effect));
        assertEquals("01:05", text(row(rv, 1), R.id.tv_time));
        sort(visit.get(), R.id.view_date_asc);
        assertEquals(asList("tune", "song"), texts(rv, R.id.tv_effect));
        visit.pause().stop().destroy();

        // A fresh visit keeps the date-ascending order chosen before.
        visit = importAudio(home);
        rv = visit.get().findViewById(R.id.rcv_audio);
        assertEquals(asList("tune", "song"), texts(rv, R.id.tv_effect));
        click(row(rv, 1), 0);
        assertEquals(DataSource.toDataSource(song.getAbsolutePath()), last(played));
        Intent effect = next(row(rv, 1), R.id.iv_effect);
        assertEquals(SelectEffectActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), effect.getStringExtra("file"));
    }

    @Test
    public void eachSortOrderBreaksTiesByItsRule() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // b and B tie on name (the newer first); B and c tie on date (they keep the order shown);
        // dates lie months apart.
        media.add(wav(music, "b", 1000, 90), wav(music, "B", 1000, 40), wav(music, "c", 1000, 40), wav(music, "a", 1000, 1));
        Activity imp = importAudio(home()).get();
        RecyclerView rv = imp.findViewById(R.id.rcv_audio);
        assertEquals(asList("a", "B", "b", "c"), texts(rv, R.id.tv_effect));
        sort(imp, R.id.view_name_desc);
        assertEquals(asList("c", "B", "b", "a"), texts(rv, R.id.tv_effect));
        sort(imp, R.id.view_date_asc);
        assertEquals(asList("b", "c", "B", "a"), texts(rv, R.id.tv_effect));
        sort(imp, R.id.view_date_desc);
        assertEquals(asList("a", "c", "B", "b"), texts(rv, R.id.tv_effect));
        sort(imp, R.id.view_name_asc);
        assertEquals(asList("a", "B", "b", "c"), texts(rv, R.id.tv_effect));
    }

    /** The shown page's tab is drawn in the primary colour with white text, the other grey. */
    private void assertChosenTab(TabLayout tabs, int shown) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            // Reads the colour of the background's current state, so the check follows the tab's
            // selected state.
            int background = ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
            assertEquals(i == shown ? app.getColor(R.color.colorPrimary) : 0xFFE0E0E0, background);
            assertEquals(i == shown ? Color.WHITE : app.getColor(R.color.colorTextLight), tab.getCurrentTextColor());
        }
    }

    /** MediaStore's audio table: a row (path, duration) per file added, in that order. */
    private static <T> T last(List<T> list) {
        // Answers the final element. An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private File wav(File dir, String name, int ms, int daysAgo) throws Exception {
        // Writes a mono WAV at 1000 Hz lasting ms milliseconds, then backdates it by daysAgo days,
        // which is the date the sorts and the home preview use.
        File file = TestAudio.writeWav(new File(dir, name + ".wav"), TestAudio.tone(ms, 1000, 1, 100), 1000, 1);
        file.setLastModified(now - daysAgo * DAY);
        return file;
    }

    private static Activity home() throws Exception {
        // Starts the app at its launcher and discards the printed trace, answering the home
        // activity.
        return AppStart.launchToHome(new PrintStream(new ByteArrayOutputStream()));
    }

    private FragmentActivity myAudio() throws Exception {
        return (FragmentActivity) myAudio(home()).get();
    }

    private ActivityController<?> myAudio(Activity home) throws Exception {
        // Advances the main looper a second before see all is tapped. Opening My audio must also
        // start DialogFree, which is taken from the queue and checked.
        idle(1000);
        ActivityController<?> visit = open(next(home, R.id.tv_see_all));
        assertEquals(DialogFree.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return visit;
    }

    private ActivityController<?> importAudio(Activity home) throws Exception {
        ActivityController<?> visit = open(next(home, R.id.iv_import_audio));
        View sort = visit.get().findViewById(R.id.iv_sort);
        RecyclerView rv = visit.get().findViewById(R.id.rcv_audio);
        // The device's audio is read on a worker thread.
        waitFor(() -> !sort.isEnabled() || rv.getAdapter().getItemCount() > 0);
        return visit;
    }

    private static ActivityController<?> open(Intent intent) throws Exception {
        // setup takes the activity from create through resume and makes it visible, built from the
        // intent's own class and extras.
        ActivityController<?> visit = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        return visit;
    }

    /** Clicks the view with this id (the root itself for 0) in a view, activity or dialog. */
    private static void click(Object in, int id) {
        // A View is clicked directly; an Activity or Dialog is reached through its window's decor
        // view. Id 0 clicks that root.
        View root = in instanceof View ? (View) in : view(in);
        (id == 0 ? root : root.findViewById(id)).performClick();
        idle();
    }

    /** Clicks and answers the activity that started. */
    private Intent next(Object in, int id) {
        click(in, id);
        // Takes the oldest start Robolectric recorded, or null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Two taps on a row, the second before the first's file has prepared. */
    private static void tapTwice(View row) {
        // The first tap is not followed by idle, so the second lands while the file is still
        // preparing. Only the second tap, through click, idles.
        row.performClick();
        click(row, 0);
    }

    /** Re-creates the activity as a turn of the device does, and answers the new one. */
    private static FragmentActivity recreate(ActivityController<?> visit) {
        visit.recreate();
        idle();
        return (FragmentActivity) visit.get();
    }

    private static Dialog more(RecyclerView rv, int position) {
        // The options dialog is read back as the latest dialog shown.
        click(row(rv, position), R.id.iv_more);
        return ShadowDialog.getLatestDialog();
    }

    /** Renames a row through its options; answers the error the dialog then shows, or null. */
    private static String rename(RecyclerView rv, int position, String name) {
        click(more(rv, position), R.id.btn_rename);
        View dialog = view(ShadowDialog.getLatestDialog());
        ((EditText) dialog.findViewById(R.id.edt_rename)).setText(name);
        click(dialog, R.id.btn_save);
        TextView error = dialog.findViewById(R.id.tv_error_input);
        // null means the dialog showed no error, as on a successful rename.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    private static String deleteMessage(Activity my) {
        click(my, R.id.iv_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String message = text(view(confirm), R.id.tv_message);
        click(confirm, R.id.btn_cancel);
        return message;
    }

    private static void sort(Activity activity, int option) {
        click(activity, R.id.view_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, option);
        idle(350); // the dialog closes after its 250 ms collapse
        // Checks that the dialog actually closed after the collapse, not just that the option was
        // tapped.
        assertFalse(dialog.isShowing());
    }

    private static RecyclerView page(FragmentActivity my, int position) {
        for (Fragment f : my.getSupportFragmentManager().getFragments()) {
            // Matches a page by its KEY_POSITION argument rather than by its place in the
            // manager's list, which can hold other fragments.
            if (f instanceof FragmentAudioList && f.getArguments().getInt(FragmentAudioList.KEY_POSITION) == position) {
                return f.getView().findViewById(R.id.rcv_audio);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static View row(RecyclerView rv, int position) {
        // Only rows bound by the last layout have a holder. Any other position gives null and then
        // a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) texts.add(text(row(rv, i), id));
        return texts;
    }

    private static View view(Object window) {
        // Anything that is not an Activity is cast to Dialog, so any other type throws
        // ClassCastException.
        return (window instanceof Activity ? ((Activity) window).getWindow() : ((Dialog) window).getWindow()).getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // 50 ms of simulated time is enough for the posts each click makes.
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) {
        // The limit is 5 s of real time. Each pass runs 50 ms of the main looper and yields, so
        // the worker's posted results are delivered and the worker thread gets to run.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.yield();
        }
    }
}
