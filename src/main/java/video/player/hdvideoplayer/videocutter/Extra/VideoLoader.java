/*
 * Builds lists of Video_Data from the MediaStore video table, keeping only videos whose path
 * starts with one of the user's saved folders. getAllVideos limits the query to the bucket whose
 * id equals videoCutterDirHash, while getAllVideosSorted queries every external video. Both reload
 * the saved folders and build one object per row, with a thumbnail path and a "MMM dd" date taken
 * from the file's last-modified time. Both then sort by title, and the static comparators order
 * such lists by other fields. currentVideo and selectedPaths are instance fields rewritten during
 * each load.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import video.player.hdvideoplayer.videocutter.Model.Video_Data;

public class VideoLoader {
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * Reassigned for every cursor row and added to the result only when the folder filter matches.
     */
    Video_Data currentVideo;
    Context context;
    NetworkChecker networkChecker;
    Gson gson = new Gson();
    /**
     * Output folder under the external storage root.
     */
    public static final String videoCutterDir = Environment.getExternalStorageDirectory().toString() + "/Video_Cutter";
    /**
     * Compared with BUCKET_ID in getAllVideos, so that query matches only if the store derives
     * bucket ids from the folder path the same way as hashString does.
     */
    public static final String videoCutterDirHash = hashString(videoCutterDir);
    /**
     * Gson needs this TypeToken to turn the saved JSON into a List of String.
     */
    Type listType = new TypeToken<List<String>>() {
    }.getType();
    /**
     * Starts empty and is replaced only by loadSelectedPaths; with no saved folders the loops
     * below add nothing.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set from the network check at the start of getAllVideosSorted.
     */
    Boolean enabled  = false;
    public VideoLoader(Context context) {
        this.context = context;
    }

    /**
     * Lowercases before hashing, so "/x/Video_Cutter" and "/x/video_cutter" give the same decimal
     * string.
     */
    public static String hashString(String input) {
        return String.valueOf(input.toLowerCase().hashCode());
    }

    /**
     * The getThumbnail call comes first so a micro thumbnail can be created if none exists. The
     * query then returns the DATA column of the first thumbnail row with this video id, of any
     * kind, or null when there is none.
     */
    public String getThumbnailPath(long videoId) {
        Cursor cursor = null;
        String[] projection = {MediaStore.Video.Thumbnails.DATA};

        MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), videoId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);

        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = " + videoId, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            // Runs on both the return and fall-through paths.
            cursor.close();
        }

        return null;
    }

    /**
     * When the preference is "" the previous list is kept, not cleared.
     */
    public void loadSelectedPaths() {
        if (!PrefUtils.getSavedPaths(context).equals("")) {
            selectedPaths = gson.fromJson(PrefUtils.getSavedPaths(context), listType);
        }
    }

    /**
     * Returns only rows from the Video_Cutter bucket that also pass the saved-folder filter,
     * sorted by title.
     */
    public ArrayList<Video_Data> getAllVideos() {
        ArrayList<Video_Data> newData = new ArrayList<>();

        String[] VIDEO_PROJECTION = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME};

        // Binds the bucket hash into the "BUCKET_ID = ?" placeholder.
        String[] selectionArgs = new String[]{
                videoCutterDirHash
        };
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, MediaStore.Video.Media.BUCKET_ID + " = ?", selectionArgs, null);
        ArrayList<String> thumbnailList = new ArrayList<>();
        // Must run before the loop, because the filter below reads selectedPaths.
        loadSelectedPaths();
        if (videoCursor != null && videoCursor.moveToFirst()) {
            do {
                // Any exception on a row, such as a null bucket name or a non-numeric _ID, skips
                // just that row and the loop continues.
                try {
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String title = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    int dur = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String bucketId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String bucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String name = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    String videoId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String size = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // Each row triggers thumbnail generation plus a separate query, so the cost
                    // grows with the number of videos.
                    String thumbnailPath = getThumbnailPath(Long.parseLong(videoId));
                    long dateti = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    int height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    int width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));

                    currentVideo = new Video_Data();
                    Log.d("TAG", "getAllVideo: " + path);
                    currentVideo.path = path;
                    // Title comes from DISPLAY_NAME, which keeps the file extension, and
                    // titleComparator sorts on it.
                    currentVideo.title = name;
                    currentVideo.duration = dur;
                    currentVideo.bucket_id = bucketId;
                    currentVideo.video_thumnail = thumbnailPath;
                    currentVideo.size = size;
                    currentVideo.mime_type = mimeType;
                    currentVideo.height = height;
                    currentVideo.width = width;
                    // A bucket named "0" is shown as "Internal Memory".
                    if (bucketName.equalsIgnoreCase("0")) {
                        bucketName = "Internal Memory";
                    }
                    currentVideo.bucket_name = bucketName;

                    // lastModified returns 0 for a missing file, which formats as the epoch date,
                    // "Jan 01" in UTC or "Dec 31" in zones west of it.
                    File fileInfo = new File(path);
                    java.util.Date lastModDate = new java.util.Date(fileInfo.lastModified());

                    java.util.Date date = new java.util.Date(fileInfo.lastModified());
                    String strDateFormat = "MMM dd";
                    // For a file modified on 5 March this gives "Mar 05", with the month name in
                    // the device locale.
                    CharSequence sb = DateFormat.format(strDateFormat, lastModDate.getTime());
                    Log.e("File last modified : ", DateFormat.format(strDateFormat, lastModDate.getTime()).toString());

                    currentVideo.date = String.valueOf(sb);

                    currentVideo.viewType = 1;
                    // Keeps the row if its path starts with a saved folder whose own
                    // ConnectPreferences entry reads "0", missing or not. With "/sdcard/Movies"
                    // saved, both "/sdcard/Movies/a.mp4" and "/sdcard/Movies2/b.mp4" pass, since
                    // this is a plain prefix test. The break adds a video only once when several
                    // folders match.
                    for (int p = 0; p < selectedPaths.size(); p++) {
                        if (PrefUtils.getStringDefaultZero(context, selectedPaths.get(p)).equalsIgnoreCase("0") && path.startsWith(selectedPaths.get(p))) {
                            newData.add(currentVideo);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            } while (videoCursor.moveToNext());
            Log.d("TAG", "getAllVideo: " + newData.size());
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        // Sorting by title here makes the result independent of the cursor order.
        Collections.sort(newData, titleComparator);

        return newData;
    }

    /**
     * Same row handling and folder filter as getAllVideos, but across every external video with no
     * bucket restriction.
     */
    public ArrayList<Video_Data> getAllVideosSorted() {
        networkChecker = new NetworkChecker(context);
        // The connectivity result is stored in enabled before the query runs.
        enabled = networkChecker.isNetworkConnected();
        ArrayList<Video_Data> newData = new ArrayList<>();

        String[] VIDEO_PROJECTION = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME};

        // Ordered by DISPLAY_NAME, but the list is re-sorted case-insensitively by title before it
        // is returned.
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        ArrayList<String> thumbnailList = new ArrayList<>();
        // Reloaded on each call so folders saved since the last load are applied.
        loadSelectedPaths();
        if (videoCursor != null && videoCursor.moveToFirst()) {
            do {
                try {
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String title = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    int dur = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String bucketId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String bucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String name = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    String videoId = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String size = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    String thumbnailPath = getThumbnailPath(Long.parseLong(videoId));
                    long dateti = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    int height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    int width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    currentVideo = new Video_Data();
                    Log.d("TAG", "getAllVideo: " + path);
                    currentVideo.path = path;
                    currentVideo.title = name;
                    currentVideo.duration = dur;
                    currentVideo.bucket_id = bucketId;
                    currentVideo.video_thumnail = thumbnailPath;
                    currentVideo.size = size;
                    currentVideo.mime_type = mimeType;
                    currentVideo.height = height;
                    currentVideo.width = width;
                    // Same "0" to "Internal Memory" renaming as in getAllVideos.
                    if (bucketName.equalsIgnoreCase("0")) {
                        bucketName = "Internal Memory";
                    }
                    currentVideo.bucket_name = bucketName;

                    File fileInfo = new File(path);
                    java.util.Date lastModDate = new java.util.Date(fileInfo.lastModified());
                    java.util.Date date = new java.util.Date(fileInfo.lastModified());

                    String strDateFormat = "MMM dd";
                    CharSequence s = DateFormat.format(strDateFormat, lastModDate.getTime());
                    Log.e("File last modified : ", DateFormat.format(strDateFormat, lastModDate.getTime()).toString());
                    currentVideo.date = String.valueOf(s);

                    currentVideo.viewType = 1;
                    // Same prefix-and-"0" test as getAllVideos, so the two lists differ only in
                    // which rows the query returns.
                    for (int p = 0; p < selectedPaths.size(); p++) {
                        if (PrefUtils.getStringDefaultZero(context, selectedPaths.get(p)).equalsIgnoreCase("0") && path.startsWith(selectedPaths.get(p))) {
                            newData.add(currentVideo);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            } while (videoCursor.moveToNext());
            Log.d("TAG", "getAllVideo: " + newData.size());
        }
        if (videoCursor != null) {
            videoCursor.close();
        }

        // Same ordering as getAllVideos, case-insensitive A to Z on the display name.
        Collections.sort(newData, titleComparator);

        return newData;
    }

    /**
     * Case-insensitive A to Z by bucket name.
     */
    public static Comparator<Video_Data> bucketComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data m1, Video_Data m2) {
            return m1.bucket_name.compareToIgnoreCase(m2.bucket_name);
        }
    };

    /**
     * Case-insensitive A to Z by title, the default ordering of both loaders.
     */
    public static Comparator<Video_Data> titleComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data m1, Video_Data m2) {
            return m1.title.compareToIgnoreCase(m2.title);
        }
    };

    /**
     * Largest first, using sizes parsed as long from the stored strings.
     */
    public static Comparator<Video_Data> sizeComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data m1, Video_Data m2) {
            // Sizes are kept as strings, so each comparison parses them again; a non-numeric value
            // throws NumberFormatException out of the sort.
            long i = Long.parseLong(m1.size);
            long k = Long.parseLong(m2.size);
            return Long.compare(k, i);
        }
    };


    /**
     * Longest first: for durations 90000 and 30000 the result is negative, so the 90000 video
     * sorts ahead.
     */
    public static Comparator<Video_Data> durationComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data p1, Video_Data p2) {
            return p2.duration - p1.duration;
        }
    };


    /**
     * Largest pixel count first: 1920x1080 (2073600) against 1280x720 (921600) gives a positive
     * difference, so the larger frame comes first. Each comparison is also logged.
     */
    public static Comparator<Video_Data> resolutionComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data p1, Video_Data p2) {
            Log.e("sortingresolution", String.valueOf(p2.width * p2.height - p1.width * p1.height));
            return p2.width * p2.height - p1.width * p1.height;
        }
    };


    /**
     * Reverse case-insensitive order, so "video/x-matroska" sorts before "video/mp4".
     */
    public static Comparator<Video_Data> mimeTypeComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data p1, Video_Data p2) {
            return p2.mime_type.compareToIgnoreCase(p1.mime_type);
        }
    };


    /**
     * Orders by the numeric date1 field, highest first, not by the formatted date string filled in
     * by the loaders.
     */
    public static Comparator<Video_Data> dateComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data m1, Video_Data m2) {
            //Descending
            return m1.date1 > m2.date1 ? -1 : m1.date1 < m2.date1 ? 1 : 0;
        }
    };


}
