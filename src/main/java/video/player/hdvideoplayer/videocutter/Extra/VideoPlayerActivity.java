/*
 * Screen that plays a list of videos through one MediaPlayer drawn on a ResizeSurfaceView.
 * onCreate reads the list from the intent or from stored preferences, builds the views and the
 * player, starts a 200 ms ticker that refreshes the seek bars and time labels, and wires up the
 * buttons. Preparation waits for the surface: surfaceCreated attaches the display and prepares,
 * then onPrepared sets the bars' range and starts playback. Many views, the player and playerState
 * are static so the surface view's gesture code can reach them, which ties them to the latest
 * instance of this screen. Next and previous reset the player and go through the surface path
 * again for another index.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Utils.TimeFormatter;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
        View.OnClickListener, Runnable {

    static boolean isTracking = false;
    int videoWidth;
    int videoHeight;
    public static MediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder;
    public static ImageView playPauseButton;
    ImageView fullscreenButton;
    SeekBar progressBar;
    SeekBar miniProgressBar;
    TextView currentTimeText;
    TextView totalTimeText;
    TextView miniCurrentTimeText;
    TextView miniTotalTimeText;
    /**
     * Single worker thread for the progress ticks; it is shut down in onDestroy.
     */
    ScheduledExecutorService progressExecutor;
    /**
     * Runs each tick on the main thread, where the views may be changed.
     */
    Handler progressHandler;
    /**
     * False at start, so the first fullscreen press asks for landscape.
     */
    boolean isFullscreen;
    /**
     * Jump size in milliseconds for the forward button; 10000 is ten seconds.
     */
    private int forwardStep = 10000;
    private int backwardStep = 10000;
    private static boolean isInitialized = false;
    public static LinearLayout bottomControl;
    TextView titleText;
    ImageView backButton;
    ImageView thumbView;
    RelativeLayout parentView;
    public static LinearLayout titleContainer;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton forwardButton;
    ImageButton backwardButton;
    /**
     * -1 before setup, 0 once the surface exists and prepare is called, 2 after playback starts,
     * 1 while paused. updatePlayButton shows the pause icon only for 2.
     */
    public static int playerState = -1;
    ImageView ratioButton;
    public static ResizeSurfaceView surfaceView;
    Display display;
    public static RelativeLayout.LayoutParams surfaceLayoutParams;
    public static SeekBar volumeSeekBar;
    public static SeekBar brightnessSeekBar;
    public static ImageView volumeIcon;
    public static ImageView brightnessIcon;
    public static RelativeLayout forwardOverlay;
    private static ImageView.ScaleType savedScaleType = null;

    /**
     * Needs initViews to have run first; returns 0 until the surface has been laid out.
     */
    public static int getSurfaceWidth() {
        return surfaceView.getWidth();
    }

    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }

    public static boolean isSeeking = false;

    /**
     * Builds a new task on each call, after taking the earlier one off the queue, so only the
     * latest showing of the controls hides them again.
     */
    public static void createHideControlsTask() {
        uiHandler.removeCallbacks(hideControlsTask);
        // The new runnable is not posted here; toggleControls posts it when it shows the controls.
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }

    /**
     * INVISIBLE rather than GONE, so the layout keeps the controls' space and nothing shifts when
     * they return.
     */
    public static void hideControls() {
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
    }

    public static Runnable hideControlsTask;
    /**
     * Bound to the looper of whichever thread first loads this class.
     */
    public static Handler uiHandler = new Handler();

    public static void toggleControls() {
        // Both branches refresh the play icon first, so it matches playerState whenever it is
        // shown.
        if (bottomControl.getVisibility() == View.VISIBLE) {
            updatePlayButton();
            bottomControl.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            updatePlayButton();
            playPauseButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            // Hide the controls again after two seconds.
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.postDelayed(hideControlsTask, 2000);
        }
    }

    public static void updatePlayButton() {
        if (playerState == 2) {
            playPauseButton.setImageResource(R.drawable.click_video_pause_selector);
        } else {
            playPauseButton.setImageResource(R.drawable.click_video_play_selector);
        }
    }

    /**
     * The most recent instance to run initViews; onDestroy compares itself with it before
     * releasing the shared player.
     */
    public static Activity activity;

    /**
     * The caller's list, the index played in it and, for "folder" and "LASTPLAY", the folder's
     * index as a string.
     */
    ArrayList<Video_Data> videoList;
    int position;
    String group;

    public void setupExtras() {
        String type = getIntent().getStringExtra("type");
        // Defaults to 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        group = getIntent().getStringExtra("group");
        // Checked in order: a folder's serialized list, a folder from AppState found by the group
        // index, a serialized list under the lowercase data key, and otherwise the stored
        // preference JSON.
        if ("folder".equals(type)) {
            videoList = (ArrayList<Video_Data>) getIntent().getSerializableExtra("Data");
        } else if ("LASTPLAY".equals(type)) {
            // The group must parse as an integer and be a valid index into albumDetails, or this
            // throws.
            videoList = AppState.albumDetails.get(Integer.parseInt(group)).getPathlist();
        } else if (getIntent().hasExtra("data")) {
            videoList = (ArrayList<Video_Data>) getIntent().getSerializableExtra("data");
        } else {
            // SelectVideoActivity's flat list sends no list: it shows the stored ALL_VIDEO list.
            videoList = new Gson().fromJson(PrefUtils.getAllVideosPref(this), new TypeToken<ArrayList<Video_Data>>() {
            }.getType());
        }
    }

    /**
     * Shows the current video's title and remembers it for Home's Play, the folder list and the
     * video list.
     */
    void rememberVideo() {
        Video_Data video = videoList.get(position);
        titleText.setText(video.title);
        String lastGroup = group;
        int lastPosition = position;
        // Home's Play reads both keys as a place in AppState.albumDetails, so a video from another
        // list is remembered by its place there, and not at all when no folder holds it.
        for (int i = 0; lastGroup == null && i < AppState.albumDetails.size(); i++) {
            // indexOf compares with Video_Data's equals; the loop stops at the first folder that
            // holds the video. For example, with the video at index 3 of folder 1, the keys become
            // 3 and "1".
            lastPosition = AppState.albumDetails.get(i).getPathlist().indexOf(video);
            if (lastPosition != -1) {
                lastGroup = String.valueOf(i);
            }
        }
        if (lastGroup != null) {
            // When a group came with the intent, the stored index is the intent's position in that
            // folder's list.
            PrefUtils.setString2(this, AppState.lastPositionKey, String.valueOf(lastPosition));
            PrefUtils.setString2(this, "LAST_GROUP_POSITON", lastGroup);
        }
        PrefUtils.setString2(this, "LAST_VIDEO_PATH", video.path);
        PrefUtils.setString2(this, "last_bucket", video.bucket_name);
        // Also keys the title by bucket name, so each bucket keeps its own last-played title.
        PrefUtils.setString2(this, video.bucket_name, video.title);
    }

    /**
     * Switches to another index: reset returns the player to idle, and playerState -1 lets
     * surfaceCreated prepare again.
     */
    void playVideoAt(int newPosition) {
        position = newPosition;
        rememberVideo();
        mediaPlayer.reset();
        playerState = -1;
        try {
            mediaPlayer.setDataSource(videoList.get(position).path);
        } catch (Exception e) {
            // finish does not leave this method, so the call below still runs.
            finish();
        }
        // Called directly because the surface already exists and its callback will not fire again
        // for it.
        surfaceCreated(surfaceHolder);
    }

    public void initViews() {
        activity = this;
        surfaceView = (ResizeSurfaceView) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for surface callbacks; preparation starts in surfaceCreated, not
        // here.
        surfaceHolder.addCallback(this);


        forwardOverlay = (RelativeLayout) findViewById(R.id.forward);
        forwardOverlay.setVisibility(View.GONE);

        // The surface's own layout params object, kept statically so ResizeSurfaceView can change
        // the surface's size.
        surfaceLayoutParams = (RelativeLayout.LayoutParams) (surfaceView.getLayoutParams());

        playPauseButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        miniProgressBar = (SeekBar) findViewById(R.id.progress1);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        miniCurrentTimeText = (TextView) findViewById(R.id.current1);
        miniTotalTimeText = (TextView) findViewById(R.id.total1);

        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        thumbView = (ImageView) findViewById(R.id.thumb);
        parentView = (RelativeLayout) findViewById(R.id.parentview);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);

        previousButton = (ImageButton) findViewById(R.id.btn_pre);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        backwardButton = (ImageButton) findViewById(R.id.btn_backword);
        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeekBar = (SeekBar) findViewById(R.id.broght_seek);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seek);

        ratioButton = (ImageView) findViewById(R.id.ratio);
        // One worker thread for the 200 ms progress ticks started in initControls.
        progressExecutor = Executors.newScheduledThreadPool(1);

        // Each creation replaces the static player that the surface view and other code read.
        mediaPlayer = new MediaPlayer();
        playerState = -1;
        try {
            // A bad path or an unreadable file ends the screen.
            mediaPlayer.setDataSource(videoList.get(position).path);
            Log.d("TAG", "init1233: " + Environment.getExternalStorageDirectory().getPath() + "/screencast/2016-03-22-10-54-37.mp4");
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", e.getMessage());
            finish();
        }

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        display = getWindowManager().getDefaultDisplay();
        // Runs after the title view is found, because rememberVideo writes to it.
        rememberVideo();
    }

    public void initControls() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The volume bar's range is the music stream's step count, so on a device with 15 steps
        // the bar runs from 0 to 15.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        miniProgressBar.setProgress(0);
        progressBar.setProgress(0);
        // Each tick shows the player's position and the length set as the bar's maximum in
        // onPrepared.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int current = mediaPlayer.getCurrentPosition();
                progressBar.setProgress(current);
                miniProgressBar.setProgress(current);
                currentTimeText.setText(TimeFormatter.formatTime(current));
                miniCurrentTimeText.setText(TimeFormatter.formatTime(current));
                totalTimeText.setText(TimeFormatter.formatTime(progressBar.getMax()));
                miniTotalTimeText.setText(TimeFormatter.formatTime(progressBar.getMax()));
            }
        };
        // The first tick comes after 200 ms, then 200 ms after each earlier one ends; the worker
        // only posts a message, so all view work stays on the main thread.
        progressExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }, 200L, 200L, TimeUnit.MILLISECONDS);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        // Taps on the parent layout toggle the controls too, in the same way as taps on the
        // surface.
        parentView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
    }

    public void setupSeekListener() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress is in milliseconds, since the maximum is set to the duration in onPrepared.
            // Only user drags seek. The time label shows the dragged position.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {

                    if (mediaPlayer != null) {
                        if (fromUser) {

                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int totalDuration = mediaPlayer.getDuration();
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(totalDuration + "  " + currentPosition));

                            // Seeks on every drag step, not only when the thumb is released.
                            mediaPlayer.seekTo(progress);
                            currentTimeText.setText(TimeFormatter.formatTime(progress));
                        }

                    } else if (mediaPlayer == null) {
                    }

                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            Log.e("next", "next");
            onBackPressed();
        } else {

            if (id == R.id.start) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playerState = 1;
                } else {
                    mediaPlayer.start();
                    playerState = 2;
                }
                updatePlayButton();
            } else if (id == R.id.btnNext) {
                Log.e("next", "next");
                // Stops at either end of the list instead of wrapping around.
                if (position < videoList.size() - 1) {
                    playVideoAt(position + 1);
                }

            } else if (id == R.id.btn_pre) {
                Log.e("next", "next");
                if (position > 0) {
                    playVideoAt(position - 1);
                }

            } else if (id == R.id.btn_forward) {
                if (mediaPlayer != null) {
                    int startPosition = mediaPlayer.getCurrentPosition();
                    // Clamps to the duration: at 55 s into a 60 s video, 55000 + 10000 exceeds
                    // 60000, so it seeks to 60000.
                    if (startPosition + forwardStep <= mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(startPosition + forwardStep);
                    } else {
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
            } else if (id == R.id.btn_backword) {
                if (mediaPlayer != null) {
                    int startPosition = mediaPlayer.getCurrentPosition();
                    // At 4 s, 4000 - 10000 is negative, so it seeks to 0.
                    if (startPosition - backwardStep >= 0) {
                        mediaPlayer.seekTo(startPosition - backwardStep);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
            } else if (id == R.id.fullscreen) {
                // The flag tracks presses, starting from portrait, so successive presses alternate
                // between landscape and portrait.
                if (isFullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                isFullscreen = !isFullscreen;
            } else if (id == R.id.parentview) {
                createHideControlsTask();
                toggleControls();
            } else if (id == R.id.ratio) {
                // Steps through the modes 0 to 4 of ResizeSurfaceView.applyAspectRatio.
                surfaceView.setAspectRatio((surfaceView.aspectMode + 1) % 5);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        // Order matters: the list must exist before initViews reads the current path, and the
        // views and executor must exist before initControls and setupSeekListener use them.
        setupExtras();
        initViews();
        initControls();
        setupSeekListener();


    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to call onCompletion, which does nothing here.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // Marked as playing before start, so updatePlayButton shows the pause icon.
        playerState = 2;

        // The range is in milliseconds, so any progress value is a position the player can seek to
        // directly.
        progressBar.setMax(mp.getDuration());
        miniProgressBar.setMax(mp.getDuration());
        mp.start();
        // Starts the run loop on a new thread alongside the 200 ms ticks.
        new Thread(this).start();
        // Hides the centre play button once playback begins; toggleControls shows it again with
        // the rest of the controls.
        playPauseButton.setVisibility(View.GONE);

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void run() {
        // Updates both progress bars once a second until playback reaches the end.
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            // The duration is read once; the loop ends when the position reaches it, when the
            // player becomes null, or when any call throws, such as after release.
            while (mediaPlayer != null && position < duration) {
                try {
                    Thread.sleep(1000);
                    position = mediaPlayer.getCurrentPosition();
                } catch (InterruptedException ignored) {
                    return;
                } catch (Exception e) {
                    return;
                }
                progressBar.setProgress(position);
                miniProgressBar.setProgress(position);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display must be attached before prepare. prepare blocks until the file is ready, and
        // any failure closes the activity. A surface made again, as when the app returns, only
        // gets the display: the player is prepared already.
        mediaPlayer.setDisplay(holder);
        if (playerState != -1) {
            return;
        }
        // Marks preparation as begun, so later surface callbacks only reattach the display.
        playerState = 0;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Playback and its progress ticks end with the screen that shows them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker first, then drops queued ticks, so no tick reads the player after it is
        // released below.
        progressExecutor.shutdownNow();
        progressHandler.removeCallbacksAndMessages(null);
        // Only the latest instance releases the static player; an older instance destroyed after a
        // newer one has started leaves the newer player alone.
        if (activity == this) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
