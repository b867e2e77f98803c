/*
 * Robolectric tests cover StartActivity, the home screen with six labelled buttons. The first test
 * launches it without permissions and checks the permission request and that no scan starts. The
 * other tests grant the permissions first through home(), then press buttons with click(), which
 * returns the activity start each press recorded, and check the share, rate and more intents, the
 * web fallback when no store app resolves the market links, and the play button's toast when there
 * are no videos. The last test checks that an opened push notification starts the home screen.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.onesignal.OSNotificationOpenResult;

import video.player.hdvideoplayer.videocutter.AppController;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Utils.NotificationOpenHandler;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherStartsHomeWithSixButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is expected to be AppController.
        assertTrue(app instanceof AppController);
        // The launcher intent from the package manager must point at StartActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // ids and labels pair by index; each label is the first child TextView of its button's
        // layout.
        int[] ids = {R.id.cut, R.id.folder_main, R.id.play, R.id.share, R.id.rate, R.id.more};
        String[] labels = {"Cut", "Folder", "Play", "Share", "Rate", "More"};
        for (int i = 0; i < ids.length; i++) {
            LinearLayout button = activity.findViewById(ids[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(labels[i], ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString());
        }
        // A new install asks for storage and phone state before it lists videos.
        assertEquals(Arrays.asList(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // No scan service starts until the permissions are granted.
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    private static final String STORE = "play.google.com/store/apps/";

    private StartActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so it starts its scans at creation without asking.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(StartActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private Intent click(StartActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Pops the next recorded start, so each click's intent is read once; null means nothing
        // was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeButtonsSendTheirIntents() {
        StartActivity activity = home();
        // Two scans start, in this order: "video" and then "allvideo".
        assertEquals("video", shadowOf(activity).getNextStartedService().getStringExtra("action"));
        assertEquals("allvideo", shadowOf(activity).getNextStartedService().getStringExtra("action"));
        // Share goes through a chooser that wraps the send intent carrying the text.
        Intent chooser = click(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download the Video Player and Cutter http://" + STORE + "details?id=" + activity.getPackageName()
                + " App from google play store and enjoy. ", share.getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not check by default whether an activity resolves an intent, so the
        // market links are recorded as started.
        assertEquals("market://details?id=" + activity.getPackageName(), click(activity, R.id.rate).getDataString());
        assertEquals("market://developer?id=Example+Studio", click(activity, R.id.more).getDataString());

        // No media store is installed in this test, so there is no video to play.
        activity.findViewById(R.id.play).performClick();
        assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateAndMoreOpenTheWebPageWithoutAStoreApp() {
        StartActivity activity = home();
        // From here on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without a store app; the activity then opens
        // the web links instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        String rateUrl = "http://" + STORE + "details?id=" + activity.getPackageName();
        String moreUrl = "http://" + STORE + "developer?id=Example+Studio";
        for (String url : new String[]{rateUrl, moreUrl}) {
            // The browser is registered for exactly these two view intents, so only the web links
            // resolve.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        assertEquals(rateUrl, click(activity, R.id.rate).getDataString());
        assertEquals(moreUrl, click(activity, R.id.more).getDataString());
    }

    @Test
    public void openedNotificationStartsHome() {
        // The handler, given an empty open result, starts StartActivity through the application.
        new NotificationOpenHandler().notificationOpened(new OSNotificationOpenResult());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
    }
}
