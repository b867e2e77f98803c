/*
 * Checks VideoScanService's "Album" scan against the fake media store. scan() starts the service
 * as its callers do and records every result code. It then blocks until code 11 arrives with the
 * video list. The tests then inspect that list and the JSON the scan stored in the default shared
 * preferences.
 */
package video.player.hdvideoplayer.videocutter.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.MediaStoreProvider;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;

@RunWith(RobolectricTestRunner.class)
public class VideoScanServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only videos under this directory are expected in the results. /elsewhere/c.mp4 in the first
     * test lies outside it and is left out.
     */
    private final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final List<Integer> codes = new ArrayList<>();

    /** Starts an Album scan as its callers do and returns the result sent with code 11. */
    private Bundle scan() throws Exception {
        // A one-element array lets the anonymous receiver hand the bundle back out.
        final Bundle[] result = new Bundle[1];
        final CountDownLatch done = new CountDownLatch(1);
        // A null handler makes onReceiveResult run on whatever thread sends the result, so the
        // latch is what waits for it.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                codes.add(code);
                if (code == 11) {
                    result[0] = data;
                    done.countDown();
                }
            }
        };
        Intent intent = new Intent(app, VideoScanService.class).putExtra("action", "Album").putExtra("receiver", receiver);
        Robolectric.buildService(VideoScanService.class, intent).create().startCommand(0, 1);
        // If no code 11 arrives within 10 seconds, the test fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void albumScanSendsVideosAndStoresJson() throws Exception {
        MediaStoreProvider.install();
        // b.mp4 is inserted before a.mp4, yet the list must come back with a.mp4 first.
        MediaStoreProvider.addVideo(app.getContentResolver(), root + "/Movies/b.mp4", "Movies", 2500, 4000);
        MediaStoreProvider.addVideo(app.getContentResolver(), root + "/Movies/a.mp4", "Movies", 1000, 3000);
        MediaStoreProvider.addVideo(app.getContentResolver(), "/elsewhere/c.mp4", "Other", 10, 1000);
        Bundle result = scan();

        // The scan sends code 10 before the final 11 and nothing else.
        assertEquals(List.of(10, 11), codes);
        ArrayList<Video_Data> files = (ArrayList<Video_Data>) result.getSerializable("FilesList");
        assertEquals(2, files.size());
        assertEquals(root + "/Movies/a.mp4", files.get(0).path);
        assertEquals(root + "/Movies/b.mp4", files.get(1).path);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getString("ALL_VIDEO", "").contains(root + "/Movies/a.mp4"));
        String albums = prefs.getString("ALL_ALBUM", "");
        // The album's size is the sum of its videos' sizes, 2500 + 1000 = 3500, written as a
        // string. The Other folder does not appear because its only video lies outside the root.
        assertTrue(albums, albums.contains("\"size\":\"3500\"") && albums.contains("Movies") && !albums.contains("Other"));
    }

    @Test
    public void sizeOrderPutsAVideoOver2GBFirst() throws Exception {
        MediaStoreProvider.install();
        // With "selected_index" at 2, the list is expected in size order, largest first.
        PrefUtils.setInt2(app, "selected_index", 2);
        MediaStoreProvider.addVideo(app.getContentResolver(), root + "/Movies/a.mp4", "Movies", 1000, 3000);
        // 3,000,000,000 is above the largest int (2,147,483,647), so the result shows whether
        // sizes are kept as long.
        MediaStoreProvider.addVideo(app.getContentResolver(), root + "/Movies/big.mp4", "Movies", 3_000_000_000L, 4000);
        ArrayList<Video_Data> files = (ArrayList<Video_Data>) scan().getSerializable("FilesList");
        assertEquals(root + "/Movies/big.mp4", files.get(0).path);
        // The folder total, 3,000,000,000 + 1,000 = 3,000,001,000, must come through exactly.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("ALL_ALBUM", "").contains("\"size\":\"3000001000\""));
    }
}
