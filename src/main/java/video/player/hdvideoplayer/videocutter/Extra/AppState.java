/*
 * Static state shared between screens; the player indexes albumDetails by folder and stores the
 * last position under lastPositionKey.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import java.util.ArrayList;

import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;

public class AppState {
    public static boolean isPlaybackActive = false;
    public static String currentVideoPath = "";
    public static String lastPositionKey = "LAST_POSITON";
    public static ArrayList<AlbumDetail> albumDetails = new ArrayList<>();
}
