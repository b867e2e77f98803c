/*
 * Clips its image to a rectangle with rounded corners, rebuilding the clip path on every draw from
 * the view's current size.
 */
package video.player.hdvideoplayer.videocutter.widgets.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Shows its image with rounded corners.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float cornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8 dp in pixels, so on a density of 2 the corners are 16 pixels.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The path is reset first; otherwise each draw would add one more rectangle to it.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping happens before super.onDraw so the image itself is cut to the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
