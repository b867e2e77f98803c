/*
 * A Robolectric test covers TrimmerActivity's save path from end to end. It copies the 6 s test
 * clip into the media store, opens the trimmer on it, and first saves an empty span, expecting a
 * refusal toast while the screen stays open. It then saves the 2.5 s to 4 s span, waits for the
 * save thread with finishSave(), reads the new file back with mp4parser, and checks the player
 * intent, the toast and that the trimmer closes.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Extra.VideoLoader;
import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.MediaStoreProvider;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.videoselected.SelectVideoActivityTest;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    /** Waits for the trimmer's worker to end. */
    private static void finishSave() throws InterruptedException {
        // Joins every live thread with the save thread's name for up to 20 s each; if none is
        // running it returns at once, so it does not prove that a save ever started.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("K4LVideoTrimmer-save")) {
                thread.join(20000);
            }
        }
    }

    @Test
    public void saveCutsTheSpanIntoVideoCutterRegistersAndPlaysIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Must come before addClip, which registers the copy through the fake provider.
        MediaStoreProvider.install();
        File source = SelectVideoActivityTest.addClip("Movies", "test6s.mp4");
        // Cuts are written into this folder; the test later reads the first file in it.
        File cutterDir = new File(VideoLoader.videoCutterDir);
        // The storage root the cutter's folder scan saved.
        PrefUtils.setSavedPaths(app, "[\"" + cutterDir.getParent() + "\"]");
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", source.getPath())).setup().get();
        // The trimmer's controls are found by child index: 0 is the VideoView, 2 the start bar, 4
        // the end bar and 6 the button row with cancel at 0 and save at 1, so a change to the
        // layout order breaks these lookups.
        ViewGroup controls = (ViewGroup) ((ViewGroup) trimmer.findViewById(R.id.timeLine)).getChildAt(0);
        SeekBar start = (SeekBar) controls.getChildAt(2);
        SeekBar end = (SeekBar) controls.getChildAt(4);
        // The end bar starts at the clip's full 6000 ms.
        assertEquals(6000, end.getProgress());

        // An empty span is refused with the reason, and the screen stays.
        start.setProgress(4000);
        // Start and end both at 4000 ms leave an empty span.
        end.setProgress(4000);
        ((ViewGroup) controls.getChildAt(6)).getChildAt(1).performClick();
        // The refusal comes from the save thread, and its toast only shows once the looper is
        // idled.
        finishSave();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The end of the cut must come after its start", ShadowToast.getTextOfLatestToast());
        assertFalse(trimmer.isFinishing());

        // The end stays at 4000 ms, so the span is 2.5 s to 4 s.
        start.setProgress(2500);
        ((ViewGroup) controls.getChildAt(6)).getChildAt(1).performClick();
        finishSave();
        // Takes the first entry, so the folder must hold only this cut.
        File clip = cutterDir.listFiles()[0];
        // The new file's duration is registered with the shadow retriever before the idle below
        // runs the save's posted results, which read it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(clip)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        shadowOf(Looper.getMainLooper()).idle();

        // From the key frame at 2 s to 4 s.
        Track video = MovieCreator.build(clip.getPath()).getTracks().get(0);
        // The first track's handler "vide" marks it as the video track.
        assertEquals("vide", video.getHandler());
        // Track duration is in timescale units, so dividing gives seconds; starting at the key
        // frame at 2 s makes it 2.0 s within 0.05.
        assertEquals(2.0, video.getDuration() / (double) video.getTrackMetaData().getTimescale(), 0.05);
        assertTrue(clip.length() < source.length());

        Intent play = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file", play.getStringExtra("type"));
        ArrayList<Video_Data> data = (ArrayList<Video_Data>) play.getSerializableExtra("data");
        // The position extra indexes the "data" list and must land on the saved clip.
        assertEquals(clip.getPath(), data.get(play.getIntExtra("position", -1)).path);
        assertEquals("Video saved at " + clip.getPath(), ShadowToast.getTextOfLatestToast());
        // After a successful save the trimmer closes itself.
        assertTrue(trimmer.isFinishing());
    }
}
