/*
 * Adds nothing to AppCompatTextView. It passes the layout attributes through so that XML layouts
 * can name it.
 */
package video.player.hdvideoplayer.videocutter.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view, used in layouts wherever a label is looked up.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
