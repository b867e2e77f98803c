/*
 * Fakes the device media store with an in-memory SQLite table that ContentResolver calls reach
 * through the "media" authority. install registers a new instance, whose onCreate builds the empty
 * table. addVideo writes rows through the resolver, so they pass through insert like any other
 * insert. Every cursor query returns is recorded so a test can check afterwards that the code
 * under test closed them all.
 */
package video.player.hdvideoplayer.videocutter;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for the tests (Robolectric has none): one table of video rows behind
 * the "media" authority, queried, inserted into and deleted from as Android's would be. Thumbnail
 * queries find no rows.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * The list is static so it survives across provider instances. install clears it, so a check
     * covers only the current test.
     */
    private static final List<Cursor> handedOut = new ArrayList<>();

    public static void install() {
        handedOut.clear();
        // The new provider's onCreate makes a fresh database, so rows never carry over between
        // installs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Whether every cursor the store has handed out since install was closed again. */
    public static boolean allCursorsClosed() {
        for (Cursor cursor : handedOut) {
            if (!cursor.isClosed()) {
                return false;
            }
        }
        return true;
    }

    /** Adds a video row as the media scanner would for a file in the given folder. */
    public static void addVideo(ContentResolver resolver, String path, String bucket, long size, int durationMs) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, path);
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket);
        // The bucket id is the folder name's hashCode as a string, the same value the tests
        // compute to look a folder up.
        row.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
        row.put(MediaStore.Video.Media.SIZE, size);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that exists only as long as this provider.
        db = SQLiteDatabase.create(null);
        // The column names are the MediaStore ones the code under test projects and filters on.
        // _id gives each row its own number.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
                + " bucket_id TEXT, _size INTEGER DEFAULT 0, datetaken INTEGER DEFAULT 0, resolution TEXT,"
                + " height INTEGER DEFAULT 0, width INTEGER DEFAULT 0, title TEXT, duration INTEGER DEFAULT 0,"
                + " mime_type TEXT, _display_name TEXT)");
        return true;
    }

    private static boolean isThumbnails(Uri uri) {
        return uri.getPath().contains("thumbnails");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Thumbnail queries get an empty cursor with the requested columns, so callers see "no
        // thumbnails" rather than an error.
        Cursor cursor = isThumbnails(uri) ? new MatrixCursor(projection)
                : db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        handedOut.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.Video.Media.DATA);
        // A row that names only a path gets its display name from the part after the last slash.
        if (!row.containsKey(MediaStore.Video.Media.DISPLAY_NAME) && path != null) {
            row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        }
        // Android derives the bucket from the file's folder when the row names none.
        if (!row.containsKey(MediaStore.Video.Media.BUCKET_ID) && path != null) {
            java.io.File parent = new java.io.File(path).getParentFile();
            // The id is the hash of the folder path in lower case, and the name is the folder's
            // last part. For example, "/sdcard/Zoo/x.mp4" gives a hash of "/sdcard/zoo" and the
            // name "Zoo".
            row.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(parent.getPath().toLowerCase().hashCode()));
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
        }
        // The returned Uri ends in the new row id that SQLite assigned, or -1 if the insert
        // failed.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, row)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The Uri is ignored, so the selection alone decides which rows of the single table are
        // removed.
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
