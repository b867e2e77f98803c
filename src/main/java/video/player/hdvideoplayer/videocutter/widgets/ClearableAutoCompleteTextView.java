/*
 * A search box that shows a clear icon at its right edge. A release inside that edge strip empties
 * the text and then calls the optional OnClearListener. Every other touch goes to the normal
 * auto-complete handling.
 */
package video.player.hdvideoplayer.videocutter.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Search box with a clear control at its end: a tap on it empties the box and tells the listener.
 */
public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public interface OnClearListener {
        void onClear();
    }

    private OnClearListener onClearListener;
    private final Drawable clearIcon;

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its natural size
        // first. The touch test in onTouchEvent reads the same width.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setCompoundDrawables(null, null, clearIcon, null);
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, and only within the icon's width inside the right padding. For
        // example, a width of 400, padding of 16 and a 48-pixel icon give a hit for x of 336 or
        // more.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // The text is cleared before the listener runs, so onClear sees an empty box.
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear();
            }
            // Returning true keeps the superclass from also handling this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
