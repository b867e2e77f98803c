/*
 * Application subclass that starts crash reporting and push notification setup when the process
 * starts, and keeps itself in a static field so getInstance can return it.
 */
package video.player.hdvideoplayer.videocutter;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import video.player.hdvideoplayer.videocutter.Utils.NotificationOpenHandler;

public class AppController extends Application {

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // getInstance returns null until this line has run.
        instance = this;

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).init();

        // Registers NotificationOpenHandler for taps on notifications; notifications arriving
        // while the app is in front are not shown.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).setNotificationOpenedHandler(
                new NotificationOpenHandler()).init();

    }
}
