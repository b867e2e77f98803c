/*
 * Runs the video player through the routes that open it: folder rows, the home screen's Play,
 * search results, the flat video list and the trimmer's list form. It also checks the controls
 * once playback runs. Each test starts with an in-memory media store holding three 65-second
 * videos and matching ShadowMediaPlayer media info. The player's surface is created by hand, and
 * timing comes from short sleeps plus draining the main looper.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.player.hdvideoplayer.videocutter.MediaStoreProvider;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Services.GetFileList;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.MainActivity;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.StartActivity;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.VideoListActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every player opened is kept so tearDown can stop its progress executor. Otherwise its
     * periodic task would keep running into later tests.
     */
    private final List<VideoPlayerActivity> players = new ArrayList<>();
    /**
     * These are inserted as Camera first, then Movies. The tests rely on Camera being folder row 0
     * and Movies row 1, and within Movies on a.mp4 being row 0 and b.mp4 row 1.
     */
    private static final String A = "/sdcard/Movies/a.mp4", B = "/sdcard/Movies/b.mp4", C = "/sdcard/Camera/c.mp4";

    @Before
    public void setUp() {
        // Each test installs a new provider, and with it an empty table.
        MediaStoreProvider.install();
        // AsyncTasks run inline on the calling thread, so scans have finished by the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // albumDetails is static and outlives a test, so it is emptied here.
        AppState.albumDetails.clear();
        for (String path : new String[]{C, A, B}) {
            // The folder name is the third piece of the path: "/sdcard/Movies/a.mp4" splits into
            // "", "sdcard", "Movies" and "a.mp4".
            MediaStoreProvider.addVideo(app.getContentResolver(), path, path.split("/")[2], 1000, 65000);
            // MediaInfo(65000, 0) gives a 65-second duration with no preparation delay. That is
            // where the "01:05" total time comes from.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
    }

    @After
    public void tearDown() {
        for (VideoPlayerActivity player : players) {
            // shutdownNow interrupts the progress task as well as stopping new ones.
            player.progressExecutor.shutdownNow();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 200 ms progress task tick. */
    private static void tick() throws InterruptedException {
        // Sleeping for twice the period leaves room for at least one tick on the executor's
        // thread. idle then runs whatever is queued on the main looper.
        Thread.sleep(400);
        idle();
    }

    private static Intent next() {
        // Takes and removes the oldest activity intent started anywhere in the app, or returns
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void runServices(Activity activity) {
        Intent service;
        // Robolectric does not run started services, so every intent the activity started is run
        // through a GetFileList built by hand. The loop goes on until the queue is empty, then the
        // main looper is drained so the results reach the views.
        while ((service = shadowOf(activity).getNextStartedService()) != null) {
            Robolectric.buildService(GetFileList.class, service).create().startCommand(0, 1);
        }
        idle();
    }

    /** Opens the player on the caller's intent; Android then creates its surface. */
    private VideoPlayerActivity play(Intent intent) throws InterruptedException {
        // setup() drives the activity through create, start and resume with the caller's intent.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        players.add(player);
        // No real surface exists, so the callback is made here with the player's own holder.
        player.surfaceCreated(player.surfaceHolder);
        idle();
        tick();
        return player;
    }

    private static void assertPlays(VideoPlayerActivity player, String path) {
        // The data source is read from the static player, so this checks whichever MediaPlayer the
        // activity holds now.
        assertEquals(DataSource.toDataSource(path), shadowOf(VideoPlayerActivity.mediaPlayer).getDataSource());
        // The title is the file name after the last slash, for example "b.mp4".
        assertEquals(path.substring(path.lastIndexOf('/') + 1), player.titleText.getText().toString());
    }

    private RecyclerView folders() {
        // A new MainActivity whose folder scan is run to completion, so its album list is filled
        // before it is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices(main);
        return main.findViewById(R.id.album_recyclerview);
    }

    private boolean accent(View row, int textId) {
        // A played item is marked by its text taking the colorAccent colour.
        return ((TextView) row.findViewById(textId)).getCurrentTextColor() == ContextCompat.getColor(app, R.color.colorAccent);
    }

    @Test
    public void folderRowPlaysItAndHomePlayAndBothListsRecallIt() throws Exception {
        PrefUtils.setString2(app, "last_played", "1");
        // Folder row 1 is Movies. Its click starts VideoListActivity, whose intent next() then
        // picks up.
        folders().getChildAt(1).findViewById(R.id.rootview).performClick();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next()).setup().get();
        RecyclerView rows = list.findViewById(R.id.video_recyclerview);
        // Row 1 is b.mp4. The list starts the player for a result, which the test answers further
        // down.
        rows.getChildAt(1).findViewById(R.id.mainlayout).performClick();
        VideoPlayerActivity player = play(next());

        assertPlays(player, B);
        // Playback has just started, so the current time is 00:00, and both total-time labels show
        // the 65000 ms duration.
        assertEquals("00:00", player.currentTimeText.getText().toString());
        assertEquals("01:05", player.totalTimeText.getText().toString());
        assertEquals("01:05", player.miniTotalTimeText.getText().toString());
        // The player stores its row (1) and folder (1) and its path. Home's Play later relies on
        // these.
        assertEquals("1", PrefUtils.getStringOrNull(app, "LAST_POSITON"));
        assertEquals("1", PrefUtils.getStringOrNull(app, "LAST_GROUP_POSITON"));
        assertEquals(B, PrefUtils.getStringOrNull(app, "LAST_VIDEO_PATH"));

        // Returning a cancelled result to the list's own request runs onActivityResult, which
        // redraws the rows.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(accent(rows.getChildAt(1), R.id.video_name));
        assertFalse(accent(rows.getChildAt(0), R.id.video_name));
        // A newly built folder list marks Movies, the folder of the played video, and not Camera.
        RecyclerView albums = folders();
        assertTrue(accent(albums.getChildAt(1), R.id.folder_name));
        assertFalse(accent(albums.getChildAt(0), R.id.folder_name));

        // Both permissions are granted before StartActivity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        runServices(home);
        home.findViewById(R.id.play).performClick();
        // Home's Play starts b.mp4 again from what the player stored.
        assertPlays(play(next()), B);
    }

    @Test
    public void homePlayAfterANewFolderPlaysTheVideoJustPlayed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        runServices(home);
        String lion = "/sdcard/Zoo/lion.mp4";
        // Zoo is added after the home screen was built, so it becomes folder row 2 only in the
        // folder list built next.
        MediaStoreProvider.addVideo(app.getContentResolver(), lion, "Zoo", 1000, 65000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lion), new ShadowMediaPlayer.MediaInfo(65000, 0));
        folders().getChildAt(2).findViewById(R.id.rootview).performClick();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next()).setup().get();
        ((RecyclerView) list.findViewById(R.id.video_recyclerview)).getChildAt(0).findViewById(R.id.mainlayout).performClick();
        assertPlays(play(next()), lion);

        // The home screen built before Zoo existed must still play lion.mp4, the video played
        // last.
        home.findViewById(R.id.play).performClick();
        assertPlays(play(next()), lion);
    }

    @Test
    public void fileCallersPlayFromTheirOwnList() throws Exception {
        // A bucket id is the hash of the folder name as a string, the same value
        // MediaStoreProvider.addVideo stores.
        Video_Data a = GetFileList.getVideosInFolder(app, String.valueOf("Movies".hashCode())).get(0);
        Video_Data c = GetFileList.getVideosInFolder(app, String.valueOf("Camera".hashCode())).get(0);
        Robolectric.buildService(GetFileList.class, new Intent().putExtra("action", "allvideo")).create().startCommand(0, 1);
        // MainActivity's search: the pick first, "pos" is its index among the suggestions.
        Intent search = new Intent(app, VideoPlayerActivity.class).putExtra("type", "file").putExtra("pos", 1)
                .putExtra("data", new ArrayList<>(Arrays.asList(a, c)));
        // Although "pos" is 1, the player plays a.mp4, the first entry of the list.
        assertPlays(play(search), A);
        // Remembered by its place among the folders, which Home's Play reads.
        assertEquals("0", PrefUtils.getStringOrNull(app, "LAST_POSITON"));
        assertEquals("1", PrefUtils.getStringOrNull(app, "LAST_GROUP_POSITON"));
        assertEquals("Movies", PrefUtils.getStringOrNull(app, "last_bucket"));
        // The folder's name is a key whose value is the file last played in it.
        assertEquals("a.mp4", PrefUtils.getStringOrNull(app, "Movies"));

        // SelectVideoActivity's flat list sends no list: it shows the stored ALL_VIDEO list.
        PrefUtils.setAllVideosPref(app, new Gson().toJson(Arrays.asList(a, c)));
        // With no "data" extra, "position" indexes the stored list, so 1 picks c.mp4. Its folder,
        // Camera, is group 0.
        VideoPlayerActivity player = play(new Intent(app, VideoPlayerActivity.class).putExtra("type", "file").putExtra("position", 1));
        assertPlays(player, C);
        assertEquals("0", PrefUtils.getStringOrNull(app, "LAST_GROUP_POSITON"));
        // Leaving the player ends its playback.
        MediaPlayer mp = VideoPlayerActivity.mediaPlayer;
        player.finish();
        player.onDestroy();
        // END is the state after release, so the player is released and not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    /**
     * Builds a touch event with one pointer per x value, all at y 200, with pointer ids 0, 1 and
     * so on in order. The remaining arguments give no meta or button state, unit precision, device
     * 0 and no edge flags, source or flags.
     */
    private static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 200;
        }
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void controlsPauseStepSeekResizeAndToggle() throws Exception {
        ArrayList<Video_Data> videos = GetFileList.getVideosInFolder(app, String.valueOf("Movies".hashCode()));
        // TrimmerActivity's form: the list and the index of the video in it.
        VideoPlayerActivity player = play(new Intent(app, VideoPlayerActivity.class).putExtra("type", "file")
                .putExtra("position", 0).putExtra("data", videos));
        MediaPlayer mp = VideoPlayerActivity.mediaPlayer;
        // Forward jumps 10 seconds from 0, and the full and mini current-time labels both show
        // 00:10.
        player.findViewById(R.id.btn_forward).performClick();
        tick();
        assertEquals("00:10", player.currentTimeText.getText().toString());
        assertEquals("00:10", player.miniCurrentTimeText.getText().toString());
        // Back from 00:10 returns to 00:00.
        player.findViewById(R.id.btn_backword).performClick();
        tick();
        assertEquals("00:00", player.currentTimeText.getText().toString());
        // Seek bar progress is in milliseconds when fromUser is true: 30000 becomes 00:30.
        shadowOf(player.progressBar).getOnSeekBarChangeListener().onProgressChanged(player.progressBar, 30000, true);
        tick();
        assertEquals("00:30", player.currentTimeText.getText().toString());

        // The start button toggles play and pause, and the button's icon shows the action the next
        // press will take.
        player.findViewById(R.id.start).performClick();
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.click_video_play_selector, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.start).performClick();
        assertTrue(mp.isPlaying());
        assertEquals(R.drawable.click_video_pause_selector, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        // Back in the app, Android makes the surface again: playback goes on.
        player.surfaceCreated(player.surfaceHolder);
        assertFalse(player.isFinishing());
        assertTrue(mp.isPlaying());

        // Starting from a.mp4, these three presses must end on b.mp4 with playback running. The
        // file name is then stored under the "Movies" key.
        player.findViewById(R.id.btn_pre).performClick();
        player.findViewById(R.id.btnNext).performClick();
        player.findViewById(R.id.btnNext).performClick();
        idle();
        assertPlays(player, B);
        assertTrue(mp.isPlaying());
        assertEquals("b.mp4", PrefUtils.getStringOrNull(app, "Movies"));
        player.findViewById(R.id.btn_pre).performClick();
        assertPlays(player, A);

        View surface = player.findViewById(R.id.SurfaceView);
        int width = surface.getWidth();
        // A pinch: the fingers start 100 pixels apart and spread to 200, then 300. The second
        // finger's pointer index is shifted into the action.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 250));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 300));
        // Spreading the fingers must leave the surface wider than it was.
        assertTrue(VideoPlayerActivity.surfaceLayoutParams.width > width);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 300));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));

        // A 1280 by 720 video size is written straight into the shadow's fields for the
        // aspect-ratio button to use.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", 720);
        Pair<Integer, Integer> screen = ScreenUtils.getScreenSize(player);
        player.findViewById(R.id.ratio).performClick();
        // The first ratio press fits the surface to the screen's width.
        assertEquals(screen.first.intValue(), VideoPlayerActivity.surfaceLayoutParams.width);
        player.findViewById(R.id.ratio).performClick();
        // The second press fills the screen's height and scales the width by 1280/720. A height of
        // 800, for example, gives a width of 1422.
        assertEquals((int) (screen.second * 1280f / 720), VideoPlayerActivity.surfaceLayoutParams.width);
        assertEquals(screen.second.intValue(), VideoPlayerActivity.surfaceLayoutParams.height);

        int shown = VideoPlayerActivity.bottomControl.getVisibility();
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        // One second of main-looper time lets the tap's delayed handling run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The single tap must flip the bottom controls from whatever state they started in.
        assertEquals(shown == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, VideoPlayerActivity.bottomControl.getVisibility());
    }
}
