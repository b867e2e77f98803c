// Stand-in for the trimmer view library, written for this app, with only the members the app calls.
package life.knowledge4.videotrimmer.interfaces;

/**
 * Told when the trimmer's video is prepared and its start and end controls span the video.
 */
public interface OnK4LVideoListener {

    void onVideoPrepared();
}
