/*
 * Lets the user trim a video with the K4LVideoTrimmer view, then registers the saved clip and
 * opens it in the player. onCreate reads the source path from the "EXTRA_VIDEO_PATH" extra, sets
 * the trimmer's maximum length to the whole video in seconds and makes this activity its listener.
 * The trimmer then calls back. onTrimStarted shows the progress dialog, and getResult adds the new
 * file to MediaStore and starts VideoPlayerActivity at its position. onError and cancelAction
 * close the dialog, the first with a message and the second by leaving.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import video.player.hdvideoplayer.videocutter.Extra.VideoLoader;
import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;

public class TrimmerActivity extends AppCompatActivity implements OnK4LVideoListener, OnTrimVideoListener {


    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        // Stays empty when there is no intent; getStringExtra gives null when the extra is absent.
        String path = "";

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        // Not cancelable, so the user cannot dismiss it while trimming runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (videoTrimmer != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Duration metadata is in milliseconds, and integer division truncates to whole
            // seconds; for example, 125400 ms gives 125.
            long durationSeconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            long hours = durationSeconds / 3600;
            long seconds = durationSeconds - hours * 3600 - ((durationSeconds - hours * 3600) / 60) * 60;

            Log.e("TAG", "onCreate: " + durationSeconds);
            // Using the full length as the maximum lets the user select the entire video.
            videoTrimmer.setMaxDuration((int) durationSeconds);
            videoTrimmer.setDestinationPath(VideoLoader.videoCutterDir);
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            videoTrimmer.setVideoURI(Uri.parse(path));

            videoTrimmer.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void getResult(Uri uri) {
        progressDialog.cancel();

        // The result uri becomes a File through its string form, so it is expected to hold a plain
        // filesystem path rather than a content or file uri.
        final File file = new File(uri.toString());
        // runOnUiThread runs the block at once when getResult is already on the main thread, and
        // posts it otherwise. The block inserts the clip and starts the player.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                 ContentResolver contentResolver = getContentResolver();
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.fromFile(file));
                    String duration = mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String videoWidth = mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String videoHeight = mediaMetadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException ignored) {
                    }
                    // The duration string is parsed into a long for the DURATION column; width and
                    // height are stored as the retriever's strings.
                    long durationMs = Long.parseLong(duration);
                    ContentValues content = new ContentValues();
                    content.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
                    content.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                    content.put(MediaStore.Video.VideoColumns.DATA,
                            file.getPath());
                    content.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
                    content.put(MediaStore.Video.VideoColumns.WIDTH, videoWidth);
                    content.put(MediaStore.Video.VideoColumns.HEIGHT, videoHeight);

                    // This uri shadows the parameter. The scan broadcast uses the inserted
                    // MediaStore uri; the toast names the file.
                    Uri uri = contentResolver.insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

                    // The scan broadcast asks the media scanner to process the new entry.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                // The list is loaded only now, after the insert and the scan request.
                VideoLoader loader = new VideoLoader(getApplicationContext());
                int index = 0;
                ArrayList<Video_Data> videos = loader.getAllVideos();
                // Find the trimmed file in the video list; falls back to the first entry
                for (int i = 0; i < videos.size(); i++) {
                    // Paths are compared ignoring case; a match at i = 3 sends position 3.
                    if (videos.get(i).path.equalsIgnoreCase(file.getPath())) {
                        index = i;
                        break;
                    }
                    Log.e("TAG", "getResult--- " + i + " >>> " + videos.get(i).path);
                }
                Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                intent.putExtra("position", index);

                // The whole list goes with the intent, so the player works on the same ordering
                // the index was taken from.
                intent.putExtra("data", videos);
                intent.putExtra("type", "file");
                startActivity(intent);
                finish();
                Toast.makeText(TrimmerActivity.this, getString(R.string.video_saved_at, file.getPath()), Toast.LENGTH_SHORT).show();

            }
        });
        // This finish runs whether or not the block has run yet; a posted block still executes on
        // the main thread afterwards.
        finish();
    }

    @Override
    public void onError(String message) {
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The toast shows the trimmer's own error text, and the activity stays open.
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void cancelAction() {
        // On cancel the trimmer is destroyed before finish, and no file is registered.
        progressDialog.cancel();
        videoTrimmer.destroy();
        finish();
    }

    /**
     * The dialog stays up until getResult, onError or cancelAction cancels it.
     */
    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }
}
