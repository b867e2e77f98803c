/*
 * Robolectric tests drive MainActivity's folder list, and the VideoListActivity it opens, against
 * a fake media store. Before each test, three empty video files are created on external storage
 * and registered with a size and duration each. MainActivity is then built, and the scan service
 * it started is run by hand through scan() so that the folder rows fill. The row() helper lays out
 * a RecyclerView so its rows have view holders, and waitFor() polls the main looper for work that
 * background tasks post. Each test then clicks, long clicks, taps menu items or presses back, and
 * checks text, started intents, dialogs and the media store.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.MediaStoreProvider;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Services.GetFileList;
import video.player.hdvideoplayer.videocutter.widgets.ClearableAutoCompleteTextView;

@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {
    /**
     * Set afresh in folders() before every test; addVideo writes through this resolver.
     */
    private ContentResolver resolver;
    private MainActivity main;

    @Before
    public void folders() throws Exception {
        // Installed before any video is added, because addVideo registers each file through the
        // resolver.
        MediaStoreProvider.install();
        // AsyncTask work now runs at once on the calling thread instead of on a pool, so scans
        // finish inside scan() and its idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Movies gets two videos and Camera one; the sizes and durations are checked later (cat's
        // 3,725,000 ms shows as 1:02:05, and Movies totals 2048 + 1024 bytes).
        addVideo("Movies/dog.mp4", 2048, 65000);
        addVideo("Movies/cat.mp4", 1024, 3725000);
        addVideo("Camera/bobcat.mp4", 3072, 1000);
        // setup() takes the activity through create, start and resume; the scan service it starts
        // is only recorded, not run.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this the folder list stays empty and every row() lookup fails.
        scan(main);
    }

    private void addVideo(String name, long size, int duration) throws Exception {
        // The file is created empty; only the size passed to MediaStoreProvider counts for the
        // list, and the parent folder's name becomes the video's folder.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaStoreProvider.addVideo(resolver, file.getPath(), file.getParentFile().getName(), size, duration);
    }

    private static void scan(android.app.Activity activity) {
        // Pops the next recorded service start, so each call consumes one; a missing start gives
        // null and the next line throws.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("video", service.getStringExtra("action"));
        // Runs the service's create and then onStartCommand with flags 0 and start id 1, as the
        // system would.
        Robolectric.buildService(GetFileList.class, service).create().startCommand(0, 1);
        // The service's results reach the activity as main-looper messages, which only run on
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(android.app.Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // Robolectric does no layout pass by itself; measuring and laying out in a 480 by 800 box
        // makes the RecyclerView bind holders, without which findViewHolderForAdapterPosition
        // gives null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s; on timeout it returns quietly and leaves the
        // failure to the caller's assertion.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Each round runs whatever background work has posted to the main thread meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String title() {
        return main.titleTextView.getText().toString();
    }

    @Test
    public void listsFoldersAndRescans() throws Exception {
        // Movies comes first with its two videos, then Camera with one.
        assertEquals("Movies", text(row(main, R.id.album_recyclerview, 0), R.id.folder_name));
        assertEquals("2 Video", text(row(main, R.id.album_recyclerview, 0), R.id.no_video));
        assertEquals("Camera", text(row(main, R.id.album_recyclerview, 1), R.id.folder_name));
        assertEquals("1 Video", text(row(main, R.id.album_recyclerview, 1), R.id.no_video));

        // cow.mp4 is added after the first scan, so only a new scan can count it.
        addVideo("Camera/cow.mp4", 10, 1000);
        // The scan runs off the main thread: the service answers before the folders change.
        List<Runnable> background = new ArrayList<>();
        // From here on, AsyncTask work is queued in this list instead of running, so the test
        // chooses when the folder reload happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The refresh starts a new scan service, which scan() below consumes.
        main.refreshIcon.performClick();
        scan(main);
        // The service has answered, but the queued task has not run, so Camera still counts one
        // video.
        assertEquals("1 Video", text(row(main, R.id.album_recyclerview, 1), R.id.no_video));
        // Running the held task and then idling the looper delivers the new counts.
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 Video", text(row(main, R.id.album_recyclerview, 1), R.id.no_video));
        // Every cursor the activity and service opened on the fake provider must be closed by now.
        assertTrue(MediaStoreProvider.allCursorsClosed());
    }

    @Test
    public void opensFolderAndPlaysVideo() throws Exception {
        // Clicking the Movies folder starts VideoListActivity; the recorded intent is used to
        // build it.
        row(main, R.id.album_recyclerview, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        assertEquals("Movies", list.titleView.getText().toString());

        View cat = row(list, R.id.video_recyclerview, 0);
        assertEquals("cat.mp4", text(cat, R.id.video_name));
        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s.
        assertEquals("1:02:05", text(cat, R.id._time));
        // 1024 bytes is still shown in bytes, with one decimal.
        assertEquals("1024.0 B", text(cat, R.id.size));
        // The expected date is formatted from time 0 in the local time zone, the same way the row
        // is, rather than written out.
        assertEquals(android.text.format.DateFormat.format("MMM dd", 0).toString(), text(cat, R.id.date));
        View thumbnail = cat.findViewById(R.id.video_img);
        // The thumbnail is loaded off the main thread and becomes visible only after its result is
        // posted.
        waitFor(() -> thumbnail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());

        // Row 1 is dog.mp4.
        row(list, R.id.video_recyclerview, 1).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("folder", play.getStringExtra("type"));
        // The player gets the whole folder list under "Data" plus the index of the tapped video,
        // so entry 1 must be dog.mp4.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("0", play.getStringExtra("group"));
        assertEquals("dog.mp4", ((ArrayList<Video_Data>) play.getSerializableExtra("Data")).get(1).title);
        // Stores dog.mp4 under the folder's name; after the player's result the list colors the
        // row with that name in the accent color.
        list.getSharedPreferences("ConnectPreferences", 0).edit().putString("Movies", "dog.mp4").commit();
        // Delivers the player's result to the list as onActivityResult would.
        shadowOf(list).receiveResult(play, android.app.Activity.RESULT_OK, null);
        assertEquals(list.getColor(R.color.colorAccent), ((TextView) row(list, R.id.video_recyclerview, 1).findViewById(R.id.video_name)).getCurrentTextColor());

        // A long click starts selection, and the title shows the count until back leaves
        // selection.
        row(list, R.id.video_recyclerview, 1).performLongClick();
        assertEquals("1 selected", list.titleView.getText().toString());
        list.onBackPressed();
        assertEquals("Movies", list.titleView.getText().toString());
    }

    @Test
    public void selectsAllAndDeletes() {
        // A long click selects Movies and puts the screen into selection mode.
        row(main, R.id.album_recyclerview, 0).performLongClick();
        assertEquals("1 selected", title());
        // Moves the paused looper's clock 5 s ahead and runs delayed work before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.findViewById(R.id.menu_allselect).performClick();
        // Select-all takes both folders.
        assertEquals("2 selected", title());

        main.findViewById(R.id.menu_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All three videos, from both folders, are gone from the media store.
        assertEquals(0, resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        // The delete started a new scan service; scan() also fails if none was started.
        scan(main);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.album_recyclerview)).getAdapter().getItemCount());
        // With nothing left, the bottom menu is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom_menu).getVisibility());
    }

    @Test
    public void showsPropertiesAndBackClearsSelection() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        row(main, R.id.album_recyclerview, 0).performLongClick();
        // menu_share here opens the properties dialog for the selected folder.
        main.findViewById(R.id.menu_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2 videos", ((TextView) dialog.findViewById(R.id.contain_name)).getText().toString());
        // Movies holds 2048 + 1024 = 3072 bytes, shown as 3 KB.
        assertEquals("3 KB", ((TextView) dialog.findViewById(R.id.totalsize_name)).getText().toString());
        // Opening the dialog ends selection mode, so the title is back to the app name.
        assertEquals(main.getString(R.string.app_name_new), title());

        row(main, R.id.album_recyclerview, 1).performLongClick();
        // The first back only clears the selection; the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_name_new), title());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchFiltersTitlesAndPlaysPick() throws Exception {
        main.refreshIcon.performClick();
        scan(main);
        main.searchIcon.performClick();
        ClearableAutoCompleteTextView box = main.searchBox;
        assertEquals(View.VISIBLE, box.getVisibility());
        // "cat" matches inside names, so both cat.mp4 and bobcat.mp4 are listed, bobcat second.
        box.setText("cat");
        // Filtering is asynchronous, so the test polls until the list has narrowed to two.
        waitFor(() -> box.getAdapter().getCount() <= 2);
        assertEquals(2, box.getAdapter().getCount());
        assertEquals("bobcat.mp4", ((Video_Data) box.getAdapter().getItem(1)).title);

        // The listener is called directly with position 1, which is bobcat.mp4.
        box.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // A search pick sends type "file" and a one-video list under "data", unlike the folder
        // path's "folder" and "Data".
        assertEquals("file", play.getStringExtra("type"));
        assertEquals("bobcat.mp4", ((ArrayList<Video_Data>) play.getSerializableExtra("data")).get(0).title);

        main.searchIcon.performClick();
        // An ACTION_UP at the box's right edge, where the clear control sits, is expected to hide
        // the search box and show the title again.
        box.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, box.getWidth(), 1, 0));
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, main.titleTextView.getVisibility());
    }
}
