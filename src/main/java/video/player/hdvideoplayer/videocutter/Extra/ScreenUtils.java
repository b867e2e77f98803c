/*
 * Returns the full display size in pixels as a (width, height) pair. On API 17 and later it reads
 * the real display metrics. Earlier versions call Display's getRawWidth and getRawHeight through
 * reflection and fall back to the resource display metrics if that throws.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenUtils {
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        // The branch keeps getRealMetrics, which exists only from API 17, off older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getRealScreenSize(context) : getRawScreenSize(context);
    }

    private static Pair<Integer, Integer> getRawScreenSize(Context context) {
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            Method getRawW = Display.class.getMethod("getRawWidth");
            Method getRawH = Display.class.getMethod("getRawHeight");

            return new Pair<Integer, Integer>((Integer) getRawW.invoke(display), (Integer) getRawH.invoke(display));
        } catch (Exception e) {
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            return new Pair<Integer, Integer>(display.widthPixels, display.heightPixels);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Pair<Integer, Integer> getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
    }
}
