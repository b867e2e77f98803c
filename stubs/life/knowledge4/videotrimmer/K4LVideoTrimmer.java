// Stand-in for the trimmer view library, written for this app, with only the members the app calls.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Shows a video with a start and an end control (SeekBars in milliseconds) and cuts the span
 * between them into a new MP4 file when Save is pressed. The child views are built in code, in
 * this order: the VideoView, the start label and SeekBar, the end label and SeekBar, the
 * information label, then the Cancel and Save buttons.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView startLabel;
    private TextView endLabel;
    private TextView infoLabel;

    private Uri source;
    private String destinationPath;
    // 0 means no limit.
    private int maxDurationMs;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    /**
     * Two plain SeekBars stand in for the library's thumbnail timeline and range bar, and no
     * thumbnails are drawn.
     */
    private void buildViews(Context context) {
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        int match = LayoutParams.MATCH_PARENT;
        int wrap = LayoutParams.WRAP_CONTENT;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setDuration(mp.getDuration());
                if (onK4LVideoListener != null) {
                    onK4LVideoListener.onVideoPrepared();
                }
            }
        });
        column.addView(videoView, new LinearLayout.LayoutParams(match, 0, 1f));

        SeekBar.OnSeekBarChangeListener labelUpdater = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        startLabel = new TextView(context);
        column.addView(startLabel);
        startBar = new SeekBar(context);
        startBar.setOnSeekBarChangeListener(labelUpdater);
        column.addView(startBar, new LinearLayout.LayoutParams(match, wrap));

        endLabel = new TextView(context);
        column.addView(endLabel);
        endBar = new SeekBar(context);
        endBar.setOnSeekBarChangeListener(labelUpdater);
        column.addView(endBar, new LinearLayout.LayoutParams(match, wrap));

        infoLabel = new TextView(context);
        infoLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        infoLabel.setVisibility(View.GONE);
        column.addView(infoLabel, new LinearLayout.LayoutParams(match, wrap));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTrimVideoListener != null) {
                    onTrimVideoListener.cancelAction();
                }
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, wrap, 1f));
        Button saveButton = new Button(context);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, wrap, 1f));
        column.addView(buttons, new LinearLayout.LayoutParams(match, wrap));

        addView(column, new LayoutParams(match, match));
        updateLabels();
    }

    /** Sets the longest span that Save cuts, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    /**
     * Shows the video. The controls span it once its length is known: right away when the file
     * tells it, and again when the VideoView is prepared.
     */
    public void setVideoURI(Uri uri) {
        source = uri;
        videoView.setVideoURI(uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourcePath());
            String duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                setDuration(Integer.parseInt(duration));
            }
        } catch (RuntimeException e) {
            // Unreadable here; the VideoView's prepared callback sets the length.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // Nothing left to release.
            }
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Sets the folder the cut file is written to; it is made if missing. */
    public void setDestinationPath(String dir) {
        destinationPath = dir;
    }

    /** Stops playback. Safe to call at any time. */
    public void destroy() {
        // Only playback stops, so a cut already running goes on and still calls the listener; the
        // library's destroy cancels its background tasks.
        videoView.stopPlayback();
    }

    private void setDuration(int durationMs) {
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        endBar.setProgress(maxDurationMs > 0 ? Math.min(durationMs, maxDurationMs) : durationMs);
        updateLabels();
    }

    private void updateLabels() {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        startLabel.setText("Start " + formatTime(start));
        endLabel.setText("End " + formatTime(end));
        infoLabel.setText("Length " + formatTime(Math.max(0, end - start)));
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d",
                    seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private String sourcePath() {
        String path = source.getPath();
        return path != null ? path : source.toString();
    }

    /**
     * Tells onTrimStarted, then cuts [start, end] on a worker thread, with the end clipped to the
     * max duration, and tells getResult or onError from that thread.
     */
    private void save() {
        // The span is always cut, even when it covers the whole video; in that case the library's
        // Save hands back the source uri uncut.
        final OnTrimVideoListener listener = onTrimVideoListener;
        final String srcPath = source != null ? sourcePath() : null;
        // With no destination set, new File(null) throws on the worker thread and onError is told;
        // the library falls back to the external storage folder.
        final String dirPath = destinationPath;
        final long start = startBar.getProgress();
        long end = endBar.getProgress();
        if (maxDurationMs > 0) {
            end = Math.min(end, start + maxDurationMs);
        }
        final long clippedEnd = end;
        if (listener != null) {
            listener.onTrimStarted();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (srcPath == null) {
                        throw new IOException("No video to trim");
                    }
                    File src = new File(srcPath);
                    File dir = new File(dirPath);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Could not make the folder " + dir.getPath());
                    }
                    String name = "trimmed_" + System.currentTimeMillis();
                    File dst = new File(dir, name + ".mp4");
                    for (int i = 1; dst.exists(); i++) {
                        dst = new File(dir, name + "_" + i + ".mp4");
                    }
                    Mp4Cutter.cut(src, dst, start, clippedEnd);
                    if (listener != null) {
                        listener.getResult(Uri.parse(dst.getPath()));
                    }
                } catch (IOException | RuntimeException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage() != null
                                ? e.getMessage() : "Could not trim the video");
                    }
                }
            }
        }, "K4LVideoTrimmer-save").start();
    }
}
