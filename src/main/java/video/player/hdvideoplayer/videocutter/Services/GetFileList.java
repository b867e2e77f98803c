/*
 * A started Service that reads the device MediaStore and builds album lists grouped by bucket.
 * onStartCommand picks the work from the intent's "action" extra: "photo", "video" and "album" run
 * on a background AsyncTask, while "allvideo" runs on the calling thread and fills the shared
 * AppState.albumDetails. Each album builder walks every row of a media table, keeps the first row
 * seen for each bucket id, and calls getVideosInFolder for that bucket, which in turn calls
 * getThumbnailPath for every video. sendVideoAlbums delivers its list by sending a message with
 * what = 21 to MainActivity.loadHandler.
 */
package video.player.hdvideoplayer.videocutter.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import video.player.hdvideoplayer.videocutter.Extra.AppState;
import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.MainActivity;

public class GetFileList extends Service {


    /**
     * Returns the DATA path of the thumbnail row for video_id, or null when no row matches; when
     * several rows match, only the first is read.
     */
    public static String getThumbnailPath(Context c, long video_id) {
        Cursor cursor = null;
        String path = null;
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        // Makes sure a thumbnail exists before its path is looked up
        MediaStore.Video.Thumbnails.getThumbnail(c.getContentResolver(), video_id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        try {
            // video_id is a long, so joining it into the selection gives a plain numeric test such
            // as "video_id = 42".
            cursor = c.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + video_id, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                path = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Lists every video in the bucket bucketId as Video_Data entries carrying path, display name,
     * duration, bucket, thumbnail path, row id, size, mime type and a month-day date. Rows come
     * back oldest first by date taken, but the list is re-sorted by title before it is returned.
     * Each row costs one extra thumbnail query, so a bucket of 200 videos makes 201 queries in
     * total.
     */
    public static ArrayList<Video_Data> getVideosInFolder(Context context, String bucketId) {
        ArrayList<Video_Data> videos = new ArrayList<Video_Data>();
        String where = MediaStore.Video.Media.BUCKET_ID + " = ?";
        // bucketId is passed as a bound argument for the "?" placeholder rather than being spliced
        // into the SQL text.
        String[] whereVal = {bucketId};
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.RESOLUTION, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereVal, MediaStore.Video.Media.DATE_TAKEN + " ASC");
        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                String bucket_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                String video_id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                // Long.parseLong needs _ID to be numeric text; this is the per-row thumbnail
                // query.
                String video_thumnail = getThumbnailPath(context, Long.parseLong(video_id));
                long date1 = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
                String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                Log.e("size", size);
                Video_Data videos_data = new Video_Data();
                videos_data.path = path;
                // The title field takes the display name, so sorting and display both use the file
                // name.
                videos_data.title = displayName;
                videos_data.duration = duration;
                videos_data.bucket_id = bucket_id;
                videos_data.video_thumnail = video_thumnail;
                videos_data.video_id = video_id;
                videos_data.size = size;
                videos_data.mime_type = mime_type;
                videos_data.bucket_name = bucket_name;
                // DATE_TAKEN is read as epoch milliseconds; the "MMM dd" pattern drops year and
                // time, so videos taken on the same month and day in different years show the same
                // text.
                CharSequence dateFormat = DateFormat.format("MMM dd", new Date(date1));
                videos_data.date = dateFormat.toString();
                videos.add(videos_data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Re-sorting by title replaces the date order requested in the query.
        Collections.sort(videos, titleComparator);
        return videos;
    }

    /**
     * Stateless shared comparator that orders videos by title ignoring case, so "b.mp4" sorts
     * between "A.mp4" and "C.mp4".
     */
    public static Comparator<Video_Data> titleComparator = new Comparator<Video_Data>() {
        private int compareByTitle(Video_Data o1, Video_Data o2) {
            return (o1.title).compareToIgnoreCase(o2.title);
        }

        @Override
        public int compare(Video_Data o1, Video_Data o2) {
            return compareByTitle(o1, o2);
        }
    };

    public GetFileList() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays null when the intent or its extra is missing; the empty catch covers a null
        // intent.
        String action = null;
        try {
            action = intent.getStringExtra("action");
        } catch (Exception e) {
        }
        // The anonymous AsyncTask can only capture effectively final locals, and action is
        // reassigned inside the try, so it is copied here.
        final String chosen = action;
        // The folder queries and thumbnail lookups run off the main thread, so a large library
        // does not freeze the screen that started the service. "allvideo" stays on it: Home's
        // Play reads the list it collects as soon as it is tapped.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A null chosen throws here and the catch swallows it, so the background task
                    // then does nothing.
                    if (chosen.equalsIgnoreCase("photo"))
                        loadImagePaths();
                    else if (chosen.equalsIgnoreCase("video"))
                        sendVideoAlbums();
                    else if (chosen.equalsIgnoreCase("album")) {
                        loadImageAlbums();
                    }
                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
        // The literal sits on the left so a null action skips this branch instead of throwing;
        // this work starts only after the background task has been queued.
        if ("allvideo".equalsIgnoreCase(action)) {
            collectVideoAlbums();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the directory part of the path, for example "/sdcard/Movies/clip.mp4" gives
     * "/sdcard/Movies"; a relative name is first resolved against the process working directory.
     */
    public String getParentFolder(String file) {
        File temp = new File(file);
        return temp.getAbsoluteFile().getParent();
    }

    /**
     * Collects the file paths of all images, newest first by date taken, into a list and wraps
     * that list in a message with what = 21.
     */
    public void loadImagePaths() {
        try {
            final String[] columns = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA};
            final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor imagecursor = getContentResolver().query(images,
                    columns, null, null, orderBy);
            ArrayList<String> imagepath = new ArrayList<>();
            if (imagecursor != null) {
                if (imagecursor.moveToFirst()) {
                    int bucketColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    int dataColumn = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    do {
                        final String location = imagecursor.getString(bucketColumn);
                        final String data = imagecursor.getString(dataColumn);
                        imagepath.add(data);
                    } while (imagecursor.moveToNext());
                    Message listMessage = new Message();
                    listMessage.what = 21;
                    listMessage.obj = imagepath;
                }
                imagecursor.close();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Walks every image row and builds one AlbumDetail per distinct image bucket id, taking name,
     * parent folder and row id from the first row seen for that bucket. The path list comes from
     * getVideosInFolder with that same bucket id, so it holds any videos stored in that bucket.
     */
    public void loadImageAlbums() {
        try {
            ArrayList<AlbumDetail> imageAlbumDetails = new ArrayList<>();
            Uri allImagesuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(allImagesuri, projection, null,
                    null, null);
            ArrayList<String> album_number = new ArrayList<>();
            Log.e("array size", album_number.size() + "===" + cursor.getCount());
            AlbumDetail imageAlbumDetail;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    imageAlbumDetail = new AlbumDetail();
                    imageAlbumDetail.setBucket_id(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
                    // album_number holds the bucket ids already added; ArrayList.contains scans it
                    // linearly, so with B albums each row costs up to B comparisons.
                    if (album_number.contains(imageAlbumDetail.getBucket_id())) {
                        continue;
                    }
                    imageAlbumDetail.setFoldername(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
                    imageAlbumDetail.setFolderPath(getParentFolder(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    imageAlbumDetail.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    imageAlbumDetail.setPathlist(getVideosInFolder(getApplicationContext(), "" + imageAlbumDetail.getBucket_id()));
                    imageAlbumDetails.add(imageAlbumDetail);
                    album_number.add(imageAlbumDetail.getBucket_id());
                }
                cursor.close();
                Message listMessage = new Message();
                listMessage.what = 21;
                listMessage.obj = imageAlbumDetails;
            }
            Log.e("array size folder", imageAlbumDetails.size() + "");
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the same one-album-per-bucket list from the video table and sends it to
     * MainActivity.loadHandler as message 21. Because this runs on the AsyncTask thread, the
     * handler receives the message on the thread of its own Looper.
     */
    public void sendVideoAlbums() {
        try {
            ArrayList<AlbumDetail> videoalbumDetails = new ArrayList<>();
            Uri allVideouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA};
            Cursor cursor = getContentResolver().query(allVideouri, projection, null,
                    null, null);
            ArrayList<String> album_number = new ArrayList<>();
            Log.e("array size", album_number.size() + "===" + cursor.getCount());
            AlbumDetail imageAlbumDetail;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    imageAlbumDetail = new AlbumDetail();
                    imageAlbumDetail.setBucket_id(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)));
                    // With no sort order in the query, a bucket holding 3 videos yields 1
                    // AlbumDetail built from whichever of them the provider returns first.
                    if (album_number.contains(imageAlbumDetail.getBucket_id())) {
                        continue;
                    }
                    imageAlbumDetail.setFoldername(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
                    imageAlbumDetail.setFolderPath(getParentFolder(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))));
                    imageAlbumDetail.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                    // This runs one full query per bucket, plus a thumbnail query for each video
                    // in it, so the cost grows with both the number of buckets and the number of
                    // videos per bucket.
                    imageAlbumDetail.setPathlist(getVideosInFolder(getApplicationContext(), "" + imageAlbumDetail.getBucket_id()));
                    videoalbumDetails.add(imageAlbumDetail);
                    album_number.add(imageAlbumDetail.getBucket_id());
                }
                cursor.close();
                Message listMessage = new Message();
                listMessage.what = 21;
                listMessage.obj = videoalbumDetails;
                // Sent only once the cursor has been fully walked, so the handler gets the
                // complete list in a single message.
                MainActivity.loadHandler.sendMessage(listMessage);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Walks the video buckets the same way as sendVideoAlbums, but puts them in the shared
     * AppState.albumDetails instead of sending a message. Each call replaces that list.
     */
    public void collectVideoAlbums() {
        // Any exception ends the walk silently, leaving AppState.albumDetails with the albums
        // added up to that point.
        try {
            Uri allVideouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA};
            Cursor cursor = getContentResolver().query(allVideouri, projection, null,
                    null, null);
            ArrayList<String> album_number = new ArrayList<>();
            Log.e("array size", album_number.size() + "===" + cursor.getCount());
            AlbumDetail imageAlbumDetail;
            // The shared list is replaced before any row is read, so a query with no rows leaves
            // it empty. Readers holding this reference see albums appear one by one as the loop
            // adds them.
            AppState.albumDetails = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    imageAlbumDetail = new AlbumDetail();
                    imageAlbumDetail.setBucket_id(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID)));
                    if (album_number.contains(imageAlbumDetail.getBucket_id())) {
                        continue;
                    }
                    imageAlbumDetail.setFoldername(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));
                    imageAlbumDetail.setFolderPath(getParentFolder(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))));
                    imageAlbumDetail.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                    imageAlbumDetail.setPathlist(getVideosInFolder(getApplicationContext(), "" + imageAlbumDetail.getBucket_id()));
                    // Added straight into the shared list, so every album added so far stays
                    // visible to readers even if a later row throws.
                    AppState.albumDetails.add(imageAlbumDetail);
                    album_number.add(imageAlbumDetail.getBucket_id());
                }
                cursor.close();
            }
        } catch (Exception ex) {
        }
    }
}
