/*
 * Robolectric tests cover SelectVideoActivity, its folder list, folder video list, search filter
 * and size order, its hand-off to TrimmerActivity, and the SettingActivity opened from its
 * toolbar. Before each test the fake media store is installed, the permissions are granted and
 * AsyncTask work runs inline, so open() only has to build the activity and idle the main looper.
 * The static addClip() gives every test real MP4 bytes and a known 6000 ms duration, and
 * TrimmerActivityTest reuses it. The filter() helper polls until the adapter's filter reports that
 * it is done.
 */
package video.player.hdvideoplayer.videocutter.Ui.videoselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import video.player.hdvideoplayer.videocutter.Extra.AppState;
import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.MediaStoreProvider;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.SettingActivity;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.TrimmerActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {
    /**
     * The Robolectric application of the current test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Puts a copy of the 6 s test MP4 in a folder of the external storage and in the media store. */
    public static File addClip(String folder, String name) throws Exception {
        // The folder name is both the directory under external storage and the folder recorded in
        // the media store.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // Copies the 6 s MP4 from the test resources; REPLACE_EXISTING lets the same name be added
        // again.
        try (InputStream in = SelectVideoActivityTest.class.getResourceAsStream("/video/test6s.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Registers the real copied length and a 6000 ms duration.
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), file.getPath(), folder, file.length(), 6000);
        // MediaMetadataRetriever in Robolectric reports nothing unless told, so the duration is
        // registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        return file;
    }

    @Before
    public void allowed() {
        MediaStoreProvider.install();
        // With both permissions granted, the activity scans without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The scan tasks run as soon as they are started; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SelectVideoActivity open() {
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class,
                new Intent(app, SelectVideoActivity.class).putExtra("loadad", true)).setup().get();
        // Runs the scan results that the inline tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return select;
    }

    @Test
    public void aTapInTheSecondFolderOpensTheTrimmerOnThatVideoAndCancelCloses() throws Exception {
        addClip("Camera", "a.mp4");
        // Camera/a.mp4 and Movies/test6s.mp4 make two folders, with Movies at index 1.
        File clip = addClip("Movies", "test6s.mp4");
        SelectVideoActivity select = open();
        ListView folders = select.findViewById(R.id.video_list);
        // The row is taken straight from the adapter, so no layout pass is needed.
        ViewGroup row = (ViewGroup) folders.getAdapter().getView(1, null, folders);
        assertEquals("Movies", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
        assertEquals("1 Video", ((TextView) row.findViewById(R.id.no_video)).getText().toString());

        // A search in the list, then a folder opened: clearing the search keeps the folder's videos.
        VideoListAdapter list = SelectVideoActivity.videoAdapter;
        // Only a.mp4 contains "a.mp4", so the filtered list holds one video.
        filter(list, "a.mp4");
        assertEquals(1, list.getCount());
        // Opens the Movies folder while the search filter is still set.
        shadowOf(folders).performItemClick(1);
        // Back after a pick in the folder search (which leaves playback marked active) stays in the folder.
        AppState.isPlaybackActive = true;
        // With the playback flag set, back is expected to stay in the folder, whose name stays in
        // the title.
        select.onBackPressed();
        assertEquals("Movies", select.titleView.getText().toString());
        ListView videos = select.findViewById(R.id.file_list);
        filter(list, "");
        // After the filter is cleared the list holds Movies' single video, not every video.
        assertEquals(1, videos.getAdapter().getCount());
        shadowOf(videos).performItemClick(0);
        Intent trim = shadowOf(select).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        // The trimmer gets the tapped video's full path under EXTRA_VIDEO_PATH.
        assertEquals(clip.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));

        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        ViewGroup controls = (ViewGroup) ((ViewGroup) trimmer.findViewById(R.id.timeLine)).getChildAt(0);
        // Child 0 of the trimmer's controls is the VideoView, given the same path.
        assertEquals(clip.getPath(), shadowOf((android.widget.VideoView) controls.getChildAt(0)).getVideoURIString());
        ((ViewGroup) controls.getChildAt(6)).getChildAt(0).performClick();
        // Cancel closes the trimmer.
        assertTrue(trimmer.isFinishing());
    }

    private static void filter(VideoListAdapter adapter, String text) throws InterruptedException {
        // A one-element array, because the lambda can only capture an effectively final variable;
        // the listener sets it once the results are published.
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        // At most 300 rounds of 10 ms, idling the main looper so the filter's results are
        // delivered.
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sizeOrderPutsAVideoOver2GBFirst() throws Exception {
        // Index 2 is stored before the activity opens; the test expects it to order videos by
        // size, largest first.
        PrefUtils.setInt2(app, "selected_index", 2);
        addClip("Camera", "a.mp4");
        String big = new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4").getPath();
        // 3,000,000,000 bytes is above the int maximum of 2,147,483,647, so this checks the order
        // on the full long size; no file is written for it.
        MediaStoreProvider.addVideo(app.getContentResolver(), big, "Movies", 3_000_000_000L, 6000);
        ListView videos = open().findViewById(R.id.file_list);
        assertEquals(big, ((Video_Data) videos.getAdapter().getItem(0)).path);
    }

    private static ShadowActivity.IntentForResult openSettings(SelectVideoActivity select) {
        Toolbar toolbar = select.findViewById(R.id.toolbar);
        // The menu item's title is checked before it is triggered.
        assertEquals("Settings", toolbar.getMenu().findItem(R.id.action_settings).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        ShadowActivity.IntentForResult settings = shadowOf(select).getNextStartedActivityForResult();
        // Settings must be started for a result with request code 100, which receiveResult answers
        // later.
        assertEquals(100, settings.requestCode);
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        return settings;
    }

    @Test
    public void settingsOpenFromTheToolbarAndKeepTheChoices() {
        SelectVideoActivity select = open();
        ShadowActivity.IntentForResult settings = openSettings(select);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
        // Taps both check boxes, then opens the resume choice dialog.
        setting.findViewById(R.id.last_check).performClick();
        setting.findViewById(R.id.check_folders).performClick();
        setting.findViewById(R.id.resume_layout).performClick();
        MaterialDialog resume = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The resume dialog starts with choice 0 selected.
        assertEquals(0, resume.getSelectedIndex());
        RecyclerView choices = resume.getRecyclerView();
        // The dialog's RecyclerView is laid out so its rows get view holders to click.
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Each choice is stored at once as a string: both taps give "1", and resume choice index 2
        // gives "2".
        assertEquals("1", PrefUtils.getStringOrNull(app, "last_played"));
        assertEquals("1", PrefUtils.getStringOrNull(app, "AUTO_ROTATED"));
        assertEquals("2", PrefUtils.getStringOrNull(app, "SHOW_RESUME"));

        // A fresh SettingActivity built from the same intent reads the stored choices back.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.last_check)).isChecked());
        assertTrue(!((CheckBox) again.findViewById(R.id.check_folders)).isChecked());
        again.onBackPressed();
        // Relays the settings result to the select screen; this only checks that handling it does
        // not throw.
        shadowOf(select).receiveResult(settings.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
    }

    @Test
    public void settingsUpArrowAnswersAsTheBackKeyDoes() {
        SelectVideoActivity select = open();
        ShadowActivity.IntentForResult settings = openSettings(select);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings.intent).setup().get();
        setting.findViewById(R.id.check_folders).performClick();
        Toolbar bar = setting.findViewById(R.id.toolbar);
        // The toolbar's up arrow is its ImageButton child, found by type because it has no id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(setting.isFinishing());
        // The settings result code and data are relayed, and the select screen must stay open.
        shadowOf(select).receiveResult(settings.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertFalse(select.isFinishing());
        // The choice made before the up arrow is kept.
        assertEquals("1", PrefUtils.getStringOrNull(app, "AUTO_ROTATED"));
    }
}
