/*
 * Scans the device's videos on the IntentService worker thread and reports back through the
 * ResultReceiver passed in the intent. It sends code 10 when work starts. For the "Album" action
 * it reads mount points to find a removable card, loads or seeds the scan settings in PrefUtils,
 * loads and sorts the videos, groups them into folders by bucket name and saves both lists as
 * JSON. It then sends code 11 with the video list. The static comparators are shared and the saved
 * "selected_index" picks one for sorting; readMountPoints must run before initFolderSettings
 * because it sets the static sdCardPath that initFolderSettings reads.
 */
package video.player.hdvideoplayer.videocutter.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Extra.VideoLoader;
import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.Model.Video_Folder_Data;

public class VideoScanService extends IntentService {
    /**
     * Assigned once in the static block below; sortVideos picks one of the Video_Data comparators
     * by the saved "selected_index".
     */
    public static Comparator<Video_Data> sortByBucket;
    public static Comparator<Video_Data> sortByDate;
    public static Comparator<Video_Data> sortByDuration;
    public static Comparator<Video_Data> sortByMimeType;
    public static Comparator<Video_Data> sortByResolution;
    public static Comparator<Video_Data> sortBySize;
    public static Comparator<Video_Data> sortByTitle;
    /**
     * Album comparators: by folder name ascending, by size descending (the size string is parsed
     * as a long), and by folder path ascending.
     */
    public static Comparator<AlbumDetail> albumByName;
    public static Comparator<AlbumDetail> albumBySize;
    public static Comparator<AlbumDetail> albumByPath;
    /**
     * Folders to scan, decoded from the saved-paths JSON or built on first run by
     * initFolderSettings.
     */
    ArrayList<String> storageDirs;

    private  String action;

    static {
        VideoScanService.sortByTitle = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                return o1.title.compareToIgnoreCase(o2.title);
            }
        };
        VideoScanService.sortByDuration = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                // Longer first: with durations 5000 and 3000, o2 - o1 is -2000 when o1 is 5000, so
                // o1 sorts first.
                return o2.duration - o1.duration;
            }
        };
        VideoScanService.sortBySize = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                // Size is kept as a string and parsed on every comparison, largest first;
                // non-numeric text throws NumberFormatException out of the sort.
                return Long.compare(Long.parseLong(o2.size), Long.parseLong(o1.size));
            }
        };
        VideoScanService.sortByResolution = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                Log.e("sortingresolution", String.valueOf((o2.width * o2.height) - (o1.width * o1.height)));
                // Most pixels first: 1920x1080 gives 2073600, which sorts before 1280x720 at
                // 921600; every comparison is also logged.
                return (o2.width * o2.height) - (o1.width * o1.height);
            }
        };
        VideoScanService.sortByMimeType = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                // Reverse alphabetical, ignoring case.
                return o2.mime_type.compareToIgnoreCase(o1.mime_type);
            }
        };
        VideoScanService.sortByDate = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                // Newest first; explicit comparisons avoid narrowing a long difference to an int.
                if (o1.date1 > o2.date1) {
                    return -1;
                }
                if (o1.date1 < o2.date1) {
                    return 1;
                }
                return 0;
            }
        };
        VideoScanService.sortByBucket = new Comparator<Video_Data>() {
            @Override
            public int compare(final Video_Data o1, final Video_Data o2) {
                return o1.bucket_name.compareToIgnoreCase(o2.bucket_name);
            }
        };
        VideoScanService.albumByName = new Comparator<AlbumDetail>() {
            @Override
            public int compare(final AlbumDetail o1, final AlbumDetail o2) {
                return o1.getFoldername().compareToIgnoreCase(o2.getFoldername());
            }
        };
        VideoScanService.albumBySize = new Comparator<AlbumDetail>() {
            @Override
            public int compare(final AlbumDetail o1, final AlbumDetail o2) {
                return Long.compare(Long.parseLong(o2.getSize()), Long.parseLong(o1.getSize()));
            }
        };
        VideoScanService.albumByPath = new Comparator<AlbumDetail>() {
            @Override
            public int compare(final AlbumDetail o1, final AlbumDetail o2) {
                return o1.getFolderPath().compareToIgnoreCase(o2.getFolderPath());
            }
        };
    }

    /**
     * Replaced on each intent and sent back in the final result bundle.
     */
    ArrayList<Video_Data> videos;

    VideoLoader loader;
    // The video extensions the cutter uses (SelectVideoActivity's VIDEO_EXTENSIONS).
    String[] defaultExtensions = {"avi", "3gp", "3g2", "mp4",
            "mkv", "mov", "m4v", "webm", "vob", "wmv"};
    ArrayList<String> includedExtensions;
    Gson gson = new Gson();
    /**
     * TypeToken captures the generic List<String> type so Gson can decode JSON arrays of strings.
     */
    Type listType = new TypeToken<List<String>>() {
    }.getType();
    ArrayList<Video_Folder_Data> folders;
    /**
     * Static, so it persists across intents; stays null unless a mount line matches in
     * readMountPoints.
     */
    private static String sdCardPath = null;

    // Parses the output of "mount" for writable removable volumes and remembers the last one as the SD card path.
    public static HashSet<String> readMountPoints() {
        // Gathers every whitespace-separated token of each matching mount line, not only path
        // tokens; the caller ignores the return value.
        HashSet<String> results = new HashSet<>();

        String mountPointString = "";
        try {
            // Runs "mount" with stderr merged and waits for it to exit before reading; any
            // exception leaves the text partial or empty, which yields an empty set.
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            process.waitFor();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                mountPointString = mountPointString + new String(buffer, 0, count);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] lines = mountPointString.split("\n");
        for (String line : lines) {
            // Lines mentioning asec are skipped entirely.
            if (line.toLowerCase(Locale.US).contains("asec")) {
                continue;
            }

            // Case-insensitive: the line must contain "vold", then one of the listed filesystems,
            // then "rw" somewhere after it.
            if (line.matches("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {
                String[] pathElements = line.split(" ");
                for (String element : pathElements) {
                    if (element.startsWith("/")
                            && !element.toLowerCase(Locale.US).contains("vold")) {
                        Log.e("sdcarddata", element);
                        String[] split = element.split("/");
                        // Keeps only the last path segment under /storage:
                        // "/mnt/media_rw/1234-ABCD" becomes "/storage/1234-ABCD"; a later match
                        // overwrites an earlier one.
                        sdCardPath = "/storage/" + split[split.length - 1];

                    }
                    results.add(element);
                }
            }
        }

        return results;
    }


    /**
     * Sorts in place; an index outside 0 to 6 leaves the loader's order untouched.
     */
    public void sortVideos(final ArrayList<Video_Data> mData) {
        if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 0) {
            Collections.sort(mData, VideoScanService.sortByTitle);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 1) {
            Collections.sort(mData, VideoScanService.sortByDuration);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 2) {
            Collections.sort(mData, VideoScanService.sortBySize);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 3) {
            Collections.sort(mData, VideoScanService.sortByDate);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 4) {
            Collections.sort(mData, VideoScanService.sortByResolution);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 5) {
            Collections.sort(mData, VideoScanService.sortByMimeType);
        } else if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 6) {
            Collections.sort(mData, VideoScanService.sortByBucket);
        }
    }

    public void initFolderSettings() {
        // An empty pref means first run: the defaults are stored as JSON so later runs decode the
        // same list.
        if (!PrefUtils.getExtensionPref(getApplicationContext()).equals("")) {
            includedExtensions = gson.fromJson(PrefUtils.getExtensionPref(getApplicationContext()), listType);
        } else {
            includedExtensions = new ArrayList<String>();
            for (int i = 0; i < defaultExtensions.length; ++i) {
                includedExtensions.add(defaultExtensions[i]);
            }
            PrefUtils.setExtensionPref(getApplicationContext(), gson.toJson(includedExtensions));
        }
        // Saved paths are decoded as stored.
        if (!PrefUtils.getSavedPaths(getApplicationContext()).equals("")) {
            storageDirs = gson.fromJson(PrefUtils.getSavedPaths(getApplicationContext()), listType);
            if (sdCardPath == null) {
                storageDirs.remove(sdCardPath);
            }
        } else {
            // First run: primary external storage plus the card path when one was found; each
            // path's flag is set to "0" under its own path key, then the list is saved.
            storageDirs = new ArrayList<String>();
            storageDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            if ((!storageDirs.contains(sdCardPath)) && (sdCardPath != null)) {
                storageDirs.add(sdCardPath);
            }
            if (sdCardPath != null) {
                PrefUtils.setString2(getApplicationContext(), sdCardPath, "0");
            }
            PrefUtils.setString2(getApplicationContext(), Environment.getExternalStorageDirectory().toString(), "0");
            PrefUtils.setSavedPaths(getApplicationContext(), gson.toJson(storageDirs));
        }
        // Runs once: after "extention" is set to "1", this branch is skipped on later calls.
        if (PrefUtils.getStringZero(getApplicationContext(), "extention").equals("0")) {
            PrefUtils.setString2(getApplicationContext(), "extention", "1");
            PrefUtils.setString2(getApplicationContext(), "All", "1");
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing receiver throws before anything is sent.
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        receiver.send(10, Bundle.EMPTY);
        // Reset first, so a non-"Album" action gets an empty list back.
        videos = new ArrayList<Video_Data>();
        loader = new VideoLoader(getApplicationContext());
        try {
            // A missing action throws here; the catch below swallows it and the empty list is
            // still sent.
            action = intent.getStringExtra("action");
            if (action.equalsIgnoreCase("Album")) {
                readMountPoints();
                initFolderSettings();
                videos = loader.getAllVideosSorted();
                Log.d("TAG", "getData: mediadata" + videos.size());
                sortVideos(videos);
                folders = new ArrayList<Video_Folder_Data>();
                // Folders appear in order of each bucket's first video in the sorted list, and
                // videos inside a folder keep that sorted order; the lookup relies on
                // Video_Folder_Data's equals matching a probe that carries only a title.
                for (int i = 0; i < videos.size(); i++) {
                    Video_Folder_Data folder_data = new Video_Folder_Data();
                    ArrayList<Video_Data> arrayList = new ArrayList<Video_Data>();
                    folder_data.setTitle(videos.get(i).bucket_name);

                    if (folders.contains(folder_data)) {
                        if (folders.indexOf(folder_data) != -1) {
                            folders.get(folders.indexOf(folder_data)).getVideo_datas().add(videos.get(i));
                            continue;
                        } else {
                            continue;
                        }
                    }

                    // The folder path comes from the first video seen in that bucket.
                    folder_data.setPath(videos.get(i).folderpath);
                    arrayList.add(videos.get(i));
                    folder_data.setVideo_datas(arrayList);
                    folder_data.setIsLastOpen(0);
                    folders.add(folder_data);
                }

                for (int j = 0; j < folders.size(); j++) {
                    long size = 0;
                    for (int k = 0; k < folders.get(j).getVideo_datas().size(); k++) {
                        // Sum of parsed sizes: videos of 1500 and 2500 bytes give "4000".
                        size += Long.parseLong(folders.get(j).getVideo_datas().get(k).size);
                    }
                    folders.get(j).setSize(String.valueOf(size));
                }

                PrefUtils.setAllVideosPref(getApplicationContext(), gson.toJson(videos));
                if (PrefUtils.getInt2(getApplicationContext(), "selected_index") == 0) {

                }
                PrefUtils.setAllAlbumPref(getApplicationContext(), gson.toJson(folders));
            }
        } catch (Exception ignored) {
        }

        final Bundle bundle = new Bundle();
        bundle.putSerializable("FilesList", videos);
        // Sent even after a swallowed exception, carrying whatever videos held at that point.
        receiver.send(11, bundle);

    }

    public VideoScanService() {
        // The name labels the worker thread; the system creates the service through this
        // no-argument constructor.
        super("VideoScanService");
    }
}
