/*
 * Checks RateDialog's three buttons against the "RateThisApp" preferences. The test opens the
 * dialog on a started StartActivity and presses one button at a time. Between presses it resets
 * the stored values so each press can be seen on its own.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import video.player.hdvideoplayer.videocutter.Ui.Activityes.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Shows a fresh dialog, presses the given button, and runs the main looper so the dismissal
     * and any posted work finish. It returns the now-closed dialog so its texts can still be read.
     */
    private AlertDialog showAndClick(StartActivity activity, int button) {
        RateDialog.show(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachButtonStoresItsChoice() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("RateThisApp", 0);

        // Rate now opens the store page for this package and opts out of further prompts.
        AlertDialog dialog = showAndClick(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rate this app", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("rta_opt_out", false));

        // Seeds an install date and a launch count so the test can see that Later removes them.
        prefs.edit().clear().putLong("rta_install_date", 1L).putInt("rta_launch_times", 5).commit();
        showAndClick(activity, DialogInterface.BUTTON_NEUTRAL);
        // Later wipes the counters and any opt-out, then records when to ask again as a positive
        // time.
        assertFalse(prefs.contains("rta_install_date") || prefs.contains("rta_launch_times") || prefs.contains("rta_opt_out"));
        assertTrue(prefs.getLong("rta_ask_later_date", 0) > 0);

        // Cleared first, so the missing ask-later date proves that No thanks never writes one.
        prefs.edit().clear().commit();
        showAndClick(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("rta_opt_out", false));
        assertFalse(prefs.contains("rta_ask_later_date"));
    }
}
