// Stand-in for the trimmer view library, written for this app, with only the members the app calls.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Told about a trim started by the trimmer's Save button. Apart from onTrimStarted, the calls come
 * from the worker thread.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    /** The uri holds the plain path of the new file, without a scheme. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
