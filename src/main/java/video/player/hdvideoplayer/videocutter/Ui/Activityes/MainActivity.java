/*
 * Lists the device's videos grouped into albums in a single-column list, with search,
 * multi-selection, deletion and a properties summary. A GetFileList service scan is started, and
 * its result reaches the static loadHandler as message 21. That message rebuilds the album
 * adapter, the shared AppState album list and the search suggestions. The toolbar's search icon,
 * clear button and home arrow switch search mode on and off through toggleSearchMode. The
 * bottom-menu buttons get their listeners from setupActionListeners, which a runnable calls five
 * seconds after the views are set up. The selection count held by AlbumAdapter decides whether the
 * bottom menu or the floating button is shown.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import video.player.hdvideoplayer.videocutter.AppController;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Extra.AppState;
import video.player.hdvideoplayer.videocutter.Extra.NetworkChecker;
import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.Model.Video_Folder_Data;
import video.player.hdvideoplayer.videocutter.Services.GetFileList;
import video.player.hdvideoplayer.videocutter.Ui.adapter.AlbumAdapter;
import video.player.hdvideoplayer.videocutter.Ui.adapter.SearchAdapter;
import video.player.hdvideoplayer.videocutter.Ui.videoselected.SelectVideoActivity;
import video.player.hdvideoplayer.videocutter.widgets.ClearableAutoCompleteTextView;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;

public class MainActivity extends AppCompatActivity {
    /**
     * Replaced by a new adapter each time message 21 arrives. onBackPressed, updateSelectionState
     * and the button listeners read whichever instance is current.
     */
    public static AlbumAdapter albumAdapter;
    /**
     * Created in initViews with a Handler.Callback. Public and static so its messages can be
     * posted without a reference to this activity.
     */
    public static Handler loadHandler;
    /**
     * Starts as true and is overwritten by the delayed runnable. It becomes true only when the
     * stored REMOVEADDATE string equals today's date.
     */
    public static boolean isAdRemoved = true;
    /**
     * Orders folders alphabetically by title, ignoring case. A null title throws
     * NullPointerException.
     */
    public static Comparator<Video_Folder_Data> folderTitleComparator = new Comparator<Video_Folder_Data>() {
        @Override
        public int compare(Video_Folder_Data left, Video_Folder_Data right) {
            return left.getTitle().compareToIgnoreCase(right.getTitle());
        }
    };
    /**
     * Ascending by bucket name, ignoring case, so videos from the same folder end up next to each
     * other.
     */
    public static Comparator<Video_Data> bucketNameComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data file1, Video_Data file2) {
            return file1.bucket_name.compareToIgnoreCase(file2.bucket_name);
        }
    };
    /**
     * Ascending by title, ignoring case. "beach" sorts before "Sunset".
     */
    public static Comparator<Video_Data> titleComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data file1, Video_Data file2) {
            return file1.title.compareToIgnoreCase(file2.title);
        }
    };
    public static Comparator<Video_Data> sizeComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data video_data, Video_Data video_data1) {
            long leftSize = Long.parseLong(video_data.size);
            long rightSize = Long.parseLong(video_data1.size);
            // Largest first. Each size string must parse as a long, otherwise parseLong throws.
            return Long.compare(rightSize, leftSize);
        }
    };
    public static Comparator<Video_Data> durationComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data video_data, Video_Data video_data1) {
            // Longest first. Comparing 120 with 300 gives 300 - 120 = 180, which is positive, so
            // the 300-long video sorts ahead.
            return video_data1.duration - video_data.duration;
        }
    };
    /**
     * Largest pixel area first. For 1280x720 against 1920x1080 it returns 2073600 - 921600 =
     * 1152000, which puts the 1080p video ahead. Each comparison also logs that difference.
     */
    public static Comparator<Video_Data> resolutionComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data video_data, Video_Data video_data1) {
            Log.e("sortingresolution", String.valueOf(video_data1.width * video_data1.height - video_data.width * video_data.height));

            return (video_data1.width * video_data1.height - video_data.width * video_data.height);
        }
    };
    public static Comparator<Video_Data> mimeTypeComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data video_data, Video_Data video_data1) {

            // Reverse alphabetical by MIME type, ignoring case, so "video/webm" sorts before
            // "video/mp4".
            return (video_data1.mime_type.compareToIgnoreCase(video_data.mime_type));
        }
    };
    public static Comparator<Video_Data> dateComparator = new Comparator<Video_Data>() {
        @Override
        public int compare(Video_Data video_data, Video_Data video_data1) {
            // Newest first by date1. It returns -1, 1 or 0 from direct comparisons instead of a
            // subtraction.
            if (video_data.date1 > video_data1.date1)
                return -1;
            else if (video_data.date1 < video_data1.date1)
                return 1;
            else
                return 0;
        }
    };
    NetworkChecker networkChecker;
    boolean adsEnabled = false;
    private Toolbar toolbar;
    private RecyclerView albumRecyclerView;
    /**
     * Indexed the same way as the album adapter. The selection keys from the adapter are used
     * directly as indexes into this list when deleting or summing sizes.
     */
    ArrayList<AlbumDetail> albumDetails = new ArrayList<AlbumDetail>();
    private ProgressBar loaderProgressBar;
    LinearLayout bottomMenuLayout;
    private LinearLayout noMediaLayout;
    LinearLayout fabButtonLayout;
    LinearLayout videoCutterLayout;
    public CustomTextView titleTextView;
    public ImageView refreshIcon;
    public ImageView searchIcon;
    public ClearableAutoCompleteTextView searchBox;
    ImageView giftIcon;
    SearchAdapter searchAdapter;
    public Animation refreshAnimation;
    ImageButton selectAllButton;
    ImageButton deleteButton;
    ImageButton propertiesButton;
    LinearLayout lastPlayLayout;
    Context activityContext;
    /**
     * All videos of all albums, flattened in album order when message 21 arrives.
     */
    ArrayList<Video_Data> allVideos;
    /**
     * Backs the search suggestions. Search playback also clears and refills it to hold the
     * playlist it passes to the player.
     */
    ArrayList<Video_Data> videoList;

    /**
     * Picks the unit from the base-1024 logarithm. For 1536: log10(1536)/log10(1024) is about
     * 1.06, which gives group 1, and 1536/1024 formats as "1.5 KB". Zero or a negative size
     * returns "0". Sizes must stay below 1024^5 so the group indexes one of the five units.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int)(Math.log10(size) / Math.log10(1024)); return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
    /**
     * Returns each element that appears more than once, once only, judged by Video_Data's equals
     * and hashCode. For [a, b, a, a] the result is {a}. An empty list gives an empty set, and
     * HashSet keeps no order.
     */
    public static Set<Video_Data> findDuplicates(List<Video_Data> listContainingDuplicates) {
        final Set<Video_Data> setToReturn = new HashSet<Video_Data>();
        final Set<Video_Data> set1 = new HashSet<Video_Data>();

        for (Video_Data yourInt : listContainingDuplicates) {
            if (!set1.add(yourInt)) {
                setToReturn.add(yourInt);
            }
        }
        return setToReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before setupToolbar, which loads the refresh animation with this context.
        activityContext = MainActivity.this;

        networkChecker = new NetworkChecker(getApplicationContext());
        adsEnabled = networkChecker.isNetworkConnected();
        // Runs before loadVideos because the handler built in initViews uses titleTextView and
        // searchBox, which setupToolbar looks up.
        setupToolbar(R.string.app_name_new, false);
        loadVideos();
    }
    private void loadVideos() {
        // The lists are created before initViews builds the handler, so message 21 finds videoList
        // ready to clear.
        startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
        allVideos = new ArrayList<>();
        videoList = new ArrayList<>();
        initViews();
    }


    private void initViews() {
        bottomMenuLayout = (LinearLayout) findViewById(R.id.lin_bottom_menu);
        loaderProgressBar = (ProgressBar) findViewById(R.id.images_loader);
        noMediaLayout = (LinearLayout) findViewById(R.id.noMediaLayout);
        fabButtonLayout = (LinearLayout) findViewById(R.id.lin_fab_button);

        lastPlayLayout = (LinearLayout) findViewById(R.id.lin_last_play);
        videoCutterLayout = (LinearLayout) findViewById(R.id.lin_video_cutter);

        selectAllButton = (ImageButton) findViewById(R.id.menu_allselect);
        deleteButton = (ImageButton) findViewById(R.id.menu_delete);
        propertiesButton = (ImageButton) findViewById(R.id.menu_share);
        albumRecyclerView = (RecyclerView) findViewById(R.id.album_recyclerview);
        // The list is tuned for scrolling: fixed size, twenty cached item views and a high-quality
        // drawing cache. A span count of 1 makes the grid a single column.
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setItemViewCacheSize(20);
        albumRecyclerView.setDrawingCacheEnabled(true);
        albumRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final GridLayoutManager albumLayoutManager = new GridLayoutManager(activityContext, 1);
        albumRecyclerView.setLayoutManager(albumLayoutManager);

        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts when either the saved position or the saved group is non-empty.
                // The position string is parsed as an integer for the "position" extra. "null" means
                // nothing has been played yet, as on the home screen.
                if (PrefUtils.getStringOrNull(activityContext, AppState.lastPositionKey).equalsIgnoreCase("null")) {
                    Toast.makeText(activityContext, "No Video Found", Toast.LENGTH_SHORT).show();
                } else if (!PrefUtils.getStringOrNull(activityContext, AppState.lastPositionKey).isEmpty() || !PrefUtils.getStringOrNull(activityContext, "LAST_GROUP_POSITON").isEmpty()) {
                    Intent intent = new Intent(activityContext, VideoPlayerActivity.class);
                    // The saved position must parse as an integer. Request code 200 is the same
                    // one search playback uses.
                    intent.putExtra("position", Integer.valueOf(PrefUtils.getStringOrNull(activityContext, AppState.lastPositionKey)));
                    intent.putExtra("group", PrefUtils.getStringOrNull(activityContext, "LAST_GROUP_POSITON"));
                    intent.putExtra("type", "LASTPLAY");
                    intent.putExtra("loadad", true);
                    startActivityForResult(intent, 200);

                }
            }
        });
        videoCutterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video picker for cutting, with the "loadad" flag set the same way as
                // for last-play.
                Intent intent=new Intent(getApplicationContext(), SelectVideoActivity.class);
                intent.putExtra("loadad",true);
                startActivity(intent);

            }
        });

        // Placeholder adapter, so the static field holds this activity's adapter before the first
        // scan result replaces it.
        albumAdapter = new AlbumAdapter(MainActivity.this);
        loadHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                // Only what 21 is handled here. Any other message falls through to return false.
                switch (msg.what) {
                    // 21: the album list is delivered in msg.obj
                    case 21:
                        // Any exception during the refresh is caught and dropped. The steps that
                        // already ran stay in effect; the rest are skipped.
                        try {
                            loaderProgressBar.setVisibility(View.GONE);
                            albumDetails = (ArrayList<AlbumDetail>) msg.obj;
                            // The same list that Home's Play and the player's LASTPLAY read.
                            AppState.albumDetails = albumDetails;
                            // A new adapter is built for every scan, so earlier selections are not
                            // carried over.
                            albumAdapter = new AlbumAdapter(MainActivity.this, activityContext, albumDetails);
                            albumRecyclerView.setAdapter(albumAdapter);
                            // Must come after the new adapter is set, because it reads the
                            // selected count from albumAdapter to choose between the bottom menu
                            // and the floating button.
                            updateSelectionState(getApplicationContext());
                            albumAdapter.notifyDataSetChanged();


                            // For albums of 3 and 2 videos, allVideos ends up with 5 entries, the
                            // first album's entries first.
                            allVideos = new ArrayList<Video_Data>();
                            for (int i = 0; i < albumDetails.size(); i++) {
                                allVideos.addAll(albumDetails.get(i).getPathlist());
                            }
                            // videoList is refilled here, so a rescan does not list a video twice
                            // or keep a deleted one. The search item click clears and refills the
                            // same list before starting playback.
                            videoList.clear();
                            videoList.addAll(allVideos);
                            // A fresh SearchAdapter is constructed with videoList on each scan
                            // result.
                            searchAdapter = new SearchAdapter(getApplicationContext(), videoList);
                            searchBox.setAdapter(searchAdapter);

                        } catch (final Exception e) {
                        }

                        break;

                }


                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
        // The ad, the ad-removal flag and the bottom-menu listeners are set up 5000 ms after
        // initViews. Until then the select-all, delete and properties buttons have no click
        // listeners.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                com.adslibrary.AdsManager adsClass = new com.adslibrary.AdsManager(MainActivity.this);
                adsClass.loadAd("banner");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                // Today's date as day-month-year with two-digit day and month. It must match that
                // exact string format to equal the stored REMOVEADDATE value.
                String dateinfo = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
                String removedate = PrefUtils.getString3(getApplicationContext(), "REMOVEADDATE");

                if (removedate.equals(dateinfo)) {
                    isAdRemoved = true;

                } else {
                    isAdRemoved = false;
                }
                // Wires selectAllButton, deleteButton and propertiesButton, which initViews has
                // already looked up.
                setupActionListeners();

            }
        }, 5000);


    }


    /**
     * Non-cancelable prompt whose OK button opens the system screen for granting this package
     * permission to modify system settings. It is called from onRequestPermissionsResult when that
     * permission is missing.
     */
    private void showWriteSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);

            }
        });
        builder.show();

    }

    private void startVideoScan() {
        // Same scan request as loadVideos and the refresh icon. Its result comes back through
        // loadHandler as message 21.
        startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));


    }


    public void setupToolbar(int titleId, boolean showBackBtn) {

        // Every toolbar view is looked up here, so refreshIcon, searchIcon and searchBox are null
        // until this method has run.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTextView = (CustomTextView) toolbar.findViewById(R.id.tv_tital);
        refreshIcon = (ImageView) toolbar.findViewById(R.id.iv_action_refresh);
        giftIcon = (ImageView) toolbar.findViewById(R.id.iv_gift);

        titleTextView.setText(getResources().getString(titleId));
        // Must precede the getSupportActionBar calls below, which act on the action bar this
        // installs. Without it they would have no toolbar-backed action bar to configure.
        setSupportActionBar(toolbar);


        searchIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        searchBox = (ClearableAutoCompleteTextView) toolbar.findViewById(R.id.search_box);
        // Search starts hidden. toggleSearchMode(false) reveals it.
        searchBox.setVisibility(View.GONE);

        refreshAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.refresh_animation);


        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showBackBtn) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        } else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }


        // Passing false opens search mode. Passing true, as the clear listener does, closes it.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchMode(false);
            }
        });

        searchBox.setOnClearListener(new ClearableAutoCompleteTextView.OnClearListener() {
            @Override
            public void onClear() {
                toggleSearchMode(true);
            }
        });
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int indexInAdapter, long id) {

                Log.e("positionofsearch", String.valueOf(allVideos));
                searchAdapter.getFilter();
                // indexInAdapter refers to the adapter's current filtered videos, not to
                // allVideos.
                Video_Data videoData = searchAdapter.videos.get(indexInAdapter);
                videoList.clear();
                // The player's list is the chosen video followed by each video that appears more
                // than once in the adapter's videos. For suggestions [a, b, a] with b chosen, the
                // list is [b, a].
                videoList.add(videoData);
                videoList.addAll(findDuplicates(searchAdapter.getVideos()));
                Intent i = new Intent(MainActivity.this, VideoPlayerActivity.class);
                i.putExtra("pos", indexInAdapter);
                i.putExtra("data", videoList);
                i.putExtra("type", "file");
                startActivityForResult(i, 200);
                // Set right after the player is launched. The toolbar is then returned to its
                // non-search look by hand instead of through toggleSearchMode.
                AppState.isPlaybackActive = true;
                searchBox.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard and empties the box so the suggestion dropdown does not stay
                // open after playback starts.
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                searchBox.setText("");

            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is reloaded on each tap so it restarts from the beginning. The
                // rescan below then replaces the album list through message 21.
                refreshAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.refresh_animation);
                refreshIcon.startAnimation(refreshAnimation);
                startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));
            }
        });


    }


    /**
     * With 3 albums selected, the bottom menu shows and the title reads "3 selected". With none
     * selected, the floating button returns and the title goes back to the app name.
     */
    public void updateSelectionState(Context context) {


        if (albumAdapter.getSelectedCount() > 0) {

            bottomMenuLayout.setVisibility(View.VISIBLE);
            fabButtonLayout.setVisibility(View.GONE);
        } else {
            bottomMenuLayout.setVisibility(View.GONE);
            fabButtonLayout.setVisibility(View.VISIBLE);
        }
        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
            titleTextView.setText(String.valueOf(albumAdapter.getSelectedCount()) + " selected");
        } else {
            titleTextView.setText(getResources().getString(R.string.app_name_new));

        }
    }


    /**
     * Removes the MediaStore Files row whose _data column equals the file's canonical path. If
     * resolving the canonical path throws, the absolute path is used instead. If nothing was
     * deleted and the two paths differ, for example through a symbolic link, a second delete is
     * tried with the absolute path. Everything goes through the ContentResolver, with no
     * File.delete call here.
     */
    public void deleteFromMediaStore(File file) {
        ContentResolver contentResolver = AppController.getInstance().getApplicationContext().getContentResolver();
        String str = "";
        try {
            str = file.getCanonicalPath();
        } catch (Exception e) {
            str = file.getAbsolutePath();
        }
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        int deleteStatus = contentResolver.delete(externalContentUri, "_data=?", new String[]{str});
        if (deleteStatus == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(str)) {
                contentResolver.delete(externalContentUri, "_data=?", new String[]{absolutePath});
                Log.e("TAG", "deleteFiles:--------- " + absolutePath);
            }
        }
    }

    /**
     * Wraps the path in a File so both path forms can be tried in deleteFromMediaStore.
     */
    public void deleteFileByPath(String str) {
        File file = new File(str);
        deleteFromMediaStore(file);
    }

    /**
     * True leaves search mode: it clears and hides the box, restores the title and refresh icon,
     * and hides the keyboard. False enters it: it shows and focuses the box, hides the title and
     * refresh icon, and turns on the up arrow so onOptionsItemSelected can close search.
     */
    protected void toggleSearchMode(boolean mode) {
        if (mode) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            searchBox.setText("");
            titleTextView.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } else {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            searchIcon.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            titleTextView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);


        }

    }

    public void setupActionListeners() {

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasSelection = false;
                // When every album is already selected, the tap clears the selection. Otherwise
                // each album index is selected, and the bottom menu and the "N selected" title are
                // updated after each one.
                if (albumAdapter.getSelectedCount() == albumDetails.size()) {
                    albumAdapter.clearSelection();
                } else {
                    for (int i = 0; i < albumDetails.size(); i++) {
                        albumAdapter.selectItem(i, true);
                        if (albumAdapter.getSelectedCount() > 0)
                            hasSelection = true;
                        else
                            hasSelection = false;
                        if ((hasSelection == true) && (bottomMenuLayout.getVisibility() == View.GONE))
                            bottomMenuLayout.setVisibility(View.VISIBLE);
                        else if ((hasSelection == false) && (bottomMenuLayout.getVisibility() == View.VISIBLE))
                            bottomMenuLayout.setVisibility(View.GONE);
                        if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
                            titleTextView.setText(String.valueOf(albumAdapter.getSelectedCount()) + " selected");
                        }
                    }

                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(activityContext);
                builderSingle.setTitle(" Delete ");
                builderSingle.setMessage("Are you sure?");
                builderSingle.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection keys are album positions in albumDetails. Each album with
                        // a true value contributes its key.
                        SparseBooleanArray selected = albumAdapter.getSelectedItems();
                        int[] selectedItemPositions = new int[selected.size()];
                        StringBuilder l = new StringBuilder();
                        for (int i = 0; i < selected.size(); i++) {
                            if (selected.valueAt(i) == true) {
                                selectedItemPositions[i] = selected.keyAt(i);
                                l.append(selected.keyAt(i));
                                l.append(":");
                            }
                        }
                        for (int i = 0; i < selectedItemPositions.length; i++) {
                            try {
                                // For every video in a selected album, existing files have their
                                // MediaStore row removed, and each missing path shows its own
                                // toast. An exception aborts only the current album and is logged
                                // before the next one is tried.
                                for (int j = 0; j < albumDetails.get(selectedItemPositions[i]).getPathlist().size(); j++) {

                                    File mPath = new File(albumDetails.get(selectedItemPositions[i]).getPathlist().get(j).path);
                                    if (mPath.exists() && mPath.isFile()) {

                                        deleteFileByPath(mPath.getAbsolutePath());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "not exits ", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception e) {
                                Log.e("TAG", "onClick: errror " + e);
                            }
                        }
                        // After the deletions, the menu is hidden, the selection is cleared when
                        // there are albums, and a rescan rebuilds the list through message 21.
                        bottomMenuLayout.setVisibility(View.GONE);
                        if (albumDetails.size() > 0) {
                            albumAdapter.clearSelection();
                        }
                        startVideoScan();

                    }
                });
                builderSingle.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog multidelete_dialog = builderSingle.create();
                multidelete_dialog.show();

            }
        });
        propertiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sums the size strings of every video in the selected albums and counts those
                // videos. For one album with files of 1048576 and 524288 bytes, the total is
                // 1572864 and formatSize gives "1.5 MB", shown with "2 videos". Each size string
                // must parse as a long.
                SparseBooleanArray selected = albumAdapter.getSelectedItems();
                int[] selectedItemPositions = new int[selected.size()];
                ArrayList<AlbumDetail> selectedClasses = new ArrayList<>();

                StringBuilder l = new StringBuilder();
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.valueAt(i) == true) {
                        selectedItemPositions[i] = selected.keyAt(i);
                        l.append(selected.keyAt(i));
                        l.append(":");
                        selectedClasses.add(albumDetails.get(i));
                    }
                }
                long total_size = 0;
                int contain_videos = 0;

                for (int i = 0; i < selectedItemPositions.length; i++) {
                    for (int j = 0; j < albumDetails.get(selectedItemPositions[i]).getPathlist().size(); j++) {
                        total_size = total_size + Long.parseLong(albumDetails.get(selectedItemPositions[i]).getPathlist().get(j).size);
                    }
                    contain_videos = contain_videos + albumDetails.get(selectedItemPositions[i]).getPathlist().size();

                }
                // The dialog is built rather than shown at once, so its custom view's text fields
                // can be looked up and filled before show().
                MaterialDialog dialog = new MaterialDialog.Builder(activityContext)
                        .title("Properties")
                        .customView(R.layout.multiselectitem_detail_dialog, true)
                        .positiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .build();
                dialog.getActionButton(DialogAction.POSITIVE);

                TextView contai_name = (TextView) dialog.findViewById(R.id.contain_name);
                TextView totalsize = (TextView) dialog.findViewById(R.id.totalsize_name);
                DecimalFormat df = new DecimalFormat("###,###,###");
                df.format(total_size);
                contai_name.setText(String.valueOf(contain_videos) + " videos");
                totalsize.setText(formatSize(total_size));

                dialog.show();
                // The selection is cleared as soon as the dialog appears. updateSelectionState
                // then restores the floating button and the app title.
                albumAdapter.clearSelection();
                updateSelectionState(getApplicationContext());

            }
        });


    }

    @Override
    public void onBackPressed() {
        // In selection mode, back clears the selection and the activity stays open. Otherwise the
        // activity finishes.
        if (albumAdapter.isSelectionMode()) {
            if (albumDetails.size() > 0) {
                albumAdapter.clearSelection();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow appears only in search mode, so tapping it closes search and turns the
        // arrow off again. The event is still passed to the superclass.
        if (id == android.R.id.home) {
            toggleSearchMode(true);
            searchBox.clearComposingText();

            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // Any request code whose first permission was granted starts a scan. On API 23 and later,
        // the write-settings prompt appears whenever this app cannot modify system settings,
        // whatever the grant result.
        if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                showWriteSettingsDialog();
            }

        }


    }


}
