package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.player.hdvideoplayer.videocutter.AppController;
import video.player.hdvideoplayer.videocutter.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherStartsHomeWithSixButtons() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppController);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        int[] ids = {R.id.cut, R.id.folder_main, R.id.play, R.id.share, R.id.rate, R.id.more};
        String[] labels = {"Cut", "Folder", "Play", "Share", "Rate", "More"};
        for (int i = 0; i < ids.length; i++) {
            LinearLayout button = activity.findViewById(ids[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(labels[i], ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString());
        }
    }
}
