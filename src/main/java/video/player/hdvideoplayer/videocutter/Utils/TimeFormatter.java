/*
 * Turns a playback position in milliseconds into a clock string, with an hours field only when the
 * time reaches one hour.
 */
package video.player.hdvideoplayer.videocutter.Utils;

import android.content.Context;

import java.util.Locale;

/**
 * Formats playback times the way the player shows them.
 */
public class TimeFormatter {
    public TimeFormatter(Context context) {
    }

    /**
     * Takes milliseconds: 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String formatTime(long millis) {
        // Integer division drops the leftover milliseconds, so 65999 ms still shows as "01:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at a day: 90000000 ms gives "25:00:00".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
