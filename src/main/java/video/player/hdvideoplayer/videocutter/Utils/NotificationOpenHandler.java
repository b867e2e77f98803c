/*
 * Brings the app forward at StartActivity whenever a OneSignal push notification is opened,
 * whatever the notification carries.
 */
package video.player.hdvideoplayer.videocutter.Utils;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import video.player.hdvideoplayer.videocutter.AppController;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.StartActivity;

/**
 * Opening a push notification opens the app at its home screen.
 */
public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Intent intent = new Intent(AppController.getInstance(), StartActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity. REORDER_TO_FRONT moves a StartActivity already in the task to the front
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppController.getInstance().startActivity(intent);
    }
}
