/*
 * Turns touches into changes of the video surface's buffer size and of the activity's shared
 * layout params. onTouchEvent feeds every event to a scale detector and a tap detector: the scale
 * listener compounds each pinch factor into a remembered width and height, and the tap listener
 * shows or hides the player controls. applyAspectRatio works out a size from the screen, the
 * parent or the video and a ratio, and setAspectRatio reapplies a mode after reading the video's
 * ratio from the shared MediaPlayer. The gesture and aspect paths need VideoPlayerActivity's
 * static views, player and layout params to be set first.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * SurfaceView whose buffer size is set by pinch gestures and by aspect modes. Pinch sizing writes
 * VideoPlayerActivity's static views and layout params. applyAspectRatio reads and writes
 * VideoPlayerActivity's.
 */
public class ResizeSurfaceView extends SurfaceView {

    Context context;
    /**
     * Display size in pixels, read once at construction; applyAspectRatio reads its own fresh
     * values instead.
     */
    float screenHeight;
    float screenWidth;
    /**
     * Mode flags that every pinch clears.
     */
    boolean isCropped;
    boolean isStretched;
    boolean isScaled;
    GestureDetector gestureDetector;
    private int defaultPadding;
    final int touchSlop = 10;
    private AudioManager audioManager;
    private ScaleGestureDetector scaleDetector;
    boolean isDefaultScale = true;
    private int videoWidth;
    private int videoHeight;
    private int maxWidth = 2000;
    private int maxHeight = 2000;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // 18 dp converted to pixels with the rounding used by dpToPx.
        defaultPadding = dpToPx(context, 18f);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Size the pinch works on: onScaleBegin seeds it from the surface's current size and
         * onScale compounds each factor into it.
         */
        private int lastHeight, lastWidth;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isCropped = false;
            isScaled = false;
            isStretched = false;
            isDefaultScale = true;

            VideoPlayerActivity.brightnessIcon.setVisibility(View.GONE);
            VideoPlayerActivity.brightnessSeekBar.setVisibility(View.GONE);
            VideoPlayerActivity.volumeIcon.setVisibility(View.GONE);
            VideoPlayerActivity.volumeSeekBar.setVisibility(View.GONE);
            VideoPlayerActivity.forwardOverlay.setVisibility(View.GONE);

            // The int fields are truncated after each multiply, so 1000 times a factor of 0.9995
            // gives 999.5 and stores 999.
            lastWidth *= detector.getScaleFactor();
            lastHeight *= detector.getScaleFactor();
            // Too small: reset to the current surface size.
            if (lastWidth < 100) {
                lastWidth = VideoPlayerActivity.getSurfaceWidth();
                lastHeight = VideoPlayerActivity.getSurfaceHeight();
            }
            Log.d("onScale", "scale=" + detector.getScaleFactor() + ", w=" + lastWidth + ", h=" + lastHeight);
            setSurfaceSize(lastWidth, lastHeight);
            // Mirrors the buffer size into the shared layout params that applyAspectRatio also
            // writes.
            VideoPlayerActivity.surfaceLayoutParams.height = lastHeight;
            VideoPlayerActivity.surfaceLayoutParams.width = lastWidth;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isCropped = false;
            isScaled = false;
            isStretched = false;
            isDefaultScale = true;

            VideoPlayerActivity.brightnessIcon.setVisibility(View.GONE);
            VideoPlayerActivity.brightnessSeekBar.setVisibility(View.GONE);
            VideoPlayerActivity.volumeIcon.setVisibility(View.GONE);
            VideoPlayerActivity.volumeSeekBar.setVisibility(View.GONE);
            VideoPlayerActivity.forwardOverlay.setVisibility(View.GONE);

            // Each pinch starts from the surface's on-screen size, not from the last buffer size.
            lastWidth = VideoPlayerActivity.getSurfaceWidth();
            lastHeight = VideoPlayerActivity.getSurfaceHeight();
            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + lastWidth + ", h=" + lastHeight);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + lastWidth + ", h=" + lastHeight);
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");
            // Only logs; returning true marks the double tap as handled.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The surface takes the touches, so a single tap toggles the controls here.
            VideoPlayerActivity.createHideControlsTask();
            // Building the hide task first gives toggleControls a fresh runnable to post.
            VideoPlayerActivity.toggleControls();
            return true;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 18 dp at density 2.625 is
     * 47.25, plus 0.5 is 47.75, giving 47.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private double aspectX = 0;
    private double aspectY = 0;
    private boolean keepAspect = true;
    /**
     * Video width over height, set by setAspectRatio; used as the ratio when a caller passes about
     * 0.
     */
    private float aspectRatio = 0;
    /**
     * Last mode applied; it starts at 1, so the ratio button's first press moves to mode 2.
     */
    int aspectMode = 1;
    /**
     * The ratio argument of the last applyAspectRatio call, 0 when that call asked for the stored
     * ratio.
     */
    private float aspectValue = 0;

    /**
     * Sets the shared layout params and then the buffer size from the mode and ratio; the shared
     * MediaPlayer must be set so the video size can be read.
     */
    public void applyAspectRatio(int _aspectMode, float _ratio) {
        Pair<Integer, Integer> size = ScreenUtils.getScreenSize(context);
        int screenWidth = size.first;
        int screenHeight = size.second;
        float screenRatio = (float) screenWidth / screenHeight;
        // Fall back to the stored ratio when none is given.
        float ratio = _ratio <= 0.01f ? aspectRatio : _ratio;
        videoHeight = VideoPlayerActivity.mediaPlayer.getVideoHeight();
        videoWidth = VideoPlayerActivity.mediaPlayer.getVideoWidth();
        // Mode 0: original size if it fits, 3: fill the screen, 4: fit the parent,
        // 2: stretch to the screen, otherwise fit inside the screen.
        if (_aspectMode == 0 && videoWidth < screenWidth && videoHeight < screenHeight) {
            VideoPlayerActivity.surfaceLayoutParams.width = (int) (ratio * videoHeight);
            VideoPlayerActivity.surfaceLayoutParams.height = videoHeight;
        } else if (_aspectMode == 3) {
            // With a 1080x1920 screen (ratio 0.5625) and ratio 2, screenRatio is not above ratio,
            // so the width is 1920 * 2 = 3840 and the height is the screen's 1920, overflowing the
            // sides.
            VideoPlayerActivity.surfaceLayoutParams.width = (screenRatio > ratio) ? screenWidth : (int) (screenHeight * ratio);
            VideoPlayerActivity.surfaceLayoutParams.height = (screenRatio < ratio) ? screenHeight : (int) (screenWidth / ratio);
        } else if (_aspectMode == 4) {
            // Uses the parent's laid-out size rather than the screen's; a 1080x1920 parent with
            // ratio 2 gives width 1080 and height round(1080 / 2) = 540.
            ViewGroup mVideoSurfaceFrame = (ViewGroup) getParent();
            float ratioScreen = (float) mVideoSurfaceFrame.getWidth() / mVideoSurfaceFrame.getHeight();
            VideoPlayerActivity.surfaceLayoutParams.width = (ratioScreen < ratio) ? mVideoSurfaceFrame.getWidth() : Math.round((float) mVideoSurfaceFrame.getHeight() * ratio);
            VideoPlayerActivity.surfaceLayoutParams.height = (ratioScreen > ratio) ? mVideoSurfaceFrame.getHeight() : Math.round((float) mVideoSurfaceFrame.getWidth() / ratio);
        } else {
            // Mode 2 fills the screen on both sides whatever the ratio. Other modes fit: with the
            // numbers above, screenRatio < ratio gives width 1080 and height 1080 / 2 = 540.
            boolean videoWider = _aspectMode == 2;
            VideoPlayerActivity.surfaceLayoutParams.width = (!videoWider && !(screenRatio < ratio)) ? (int) (screenHeight * ratio) : screenWidth;
            VideoPlayerActivity.surfaceLayoutParams.height = (!videoWider && !(screenRatio > ratio)) ? (int) (screenWidth / ratio) : screenHeight;
        }
        // The buffer is set to the layout size and then, after invalidate, to the video's own
        // pixel size, so the second setFixedSize is the one that stays.
        setSurfaceSize(VideoPlayerActivity.surfaceLayoutParams.width, VideoPlayerActivity.surfaceLayoutParams.height);
        invalidate();
        getHolder().setFixedSize(videoWidth, videoHeight);
        aspectMode = _aspectMode;
        // Stores the ratio as given rather than the resolved one, so a 0 keeps deferring to
        // aspectRatio on later calls.
        aspectValue = _ratio;
    }

    public void setSurfaceSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    /**
     * Reads the system brightness setting, which uses a 0 to 255 range; returns 0 when the setting
     * is absent.
     */
    int getCurrentBrightness() {
        ContentResolver cResolver = context.getContentResolver();
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return curBrightnessValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every touch: two fingers reach ScaleListener, a tap TapGestureListener.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reapplies a mode using the last ratio given to applyAspectRatio. Before any call that ratio
     * is 0, so the stored aspectRatio, the playing video's own ratio, is used instead.
     */
    public void setAspectRatio(int aspect) {
        // Before the video size is known its height is 0, and this float division gives infinity
        // or NaN rather than throwing.
        aspectRatio = (float) VideoPlayerActivity.mediaPlayer.getVideoWidth() / VideoPlayerActivity.mediaPlayer.getVideoHeight();
        applyAspectRatio(aspect, aspectValue);
    }
}
