/*
 * Runs the home screen. It asks for storage and phone-state permissions and starts the GetFileList
 * service to scan videos once they are granted. It also shows a banner and an interstitial ad, and
 * routes six buttons to the cutter, the folder list, the last-played video, sharing, rating and
 * the more-apps page. onCreate stores the context, loads the ads and calls initViews, which starts
 * the scan or the permission request, binds the buttons and reads optional extras. When
 * permissions arrive later, onRequestPermissionsResult starts the full scan and, on API 23 and
 * above, asks for the system write-settings permission if it is missing.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import video.player.hdvideoplayer.videocutter.Extra.AppState;
import video.player.hdvideoplayer.videocutter.Extra.InterstitialAdManager;
import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Services.GetFileList;
import video.player.hdvideoplayer.videocutter.Ui.videoselected.SelectVideoActivity;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout btnCut, btnFolder, btnPlay, btnShare, btnRate, btnMore;
    InterstitialAd interstitialAd;
    private Context context;
    private AdView adView;
    boolean loadingFiles = false;
    ArrayList<Video_Data> videoList = new ArrayList<>();

    /**
     * These are the defaults kept when the launching intent has no extras. If a bundle is present
     * but lacks a key, getString puts null here.
     */
    String groupPosition = "0";
    ArrayList<AlbumDetail> albumList = new ArrayList<>();

    int position = 0;
    private int counter = 0;
    String bucketId = "";

    /**
     * Returns true when the permission is already held or the device is below API 23. Otherwise it
     * adds the permission to permissionsNeeded and returns whether the system would show a
     * rationale, which is false on a first request.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }


    private void initAds() {
        adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner view is shown only once an ad has loaded; a failed load leaves it as the
        // layout declared it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void requestStoragePermissions() {
        List<String> permissionsNeeded = new ArrayList<>();


        List<String> permissionsList = new ArrayList<>();
        // A false result, meaning missing with no rationale due, adds a label to
        // permissionsNeeded. Any permission not held lands in permissionsList either way.
        if (!checkPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read Storage");
        }
        if (!checkPermission(permissionsList, android.Manifest.permission.READ_PHONE_STATE)) {
            permissionsNeeded.add("Phone state");
        }

        // Nothing is requested when both permissions are held. Either branch asks for every
        // collected permission under request code 1, so the label list only decides which branch
        // runs.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                for (int i = 0; i < 1; i++) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                1);
                    }
                }
            } else {
                Log.e("outsiceforloop0", "forloop");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            1);
                }
            }

        }

    }

    /**
     * The dialog cannot be dismissed by the back key or an outside tap. OK opens the system screen
     * where the user lets this package change system settings.
     */
    private void showWriteSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.show();
    }


    public void initViews() {
        // startVideoListing returns true when storage and phone-state access are usable, having
        // already started the "video" scan; in that case the "allvideo" scan starts too. When it
        // returns false, a permission request is in flight and onRequestPermissionsResult starts
        // "allvideo" instead.
        if (startVideoListing()) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "allvideo"));
        }
        btnCut = (LinearLayout) findViewById(R.id.cut);
        btnFolder = (LinearLayout) findViewById(R.id.folder_main);
        btnPlay = (LinearLayout) findViewById(R.id.play);
        btnShare = (LinearLayout) findViewById(R.id.share);
        btnRate = (LinearLayout) findViewById(R.id.rate);
        btnMore = (LinearLayout) findViewById(R.id.more);
        setClickListeners();

        // Extras are optional, and a launch without them keeps the field defaults. Any failure
        // while reading them, such as a cast error, is caught and ignored, leaving the fields as
        // far as they got.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                videoList = (ArrayList<Video_Data>) bundle.getSerializable("FilesList");
                groupPosition = bundle.getString("group_pos");
                bucketId = bundle.getString("bucket_id1");
            }

        } catch (Exception e) {

        }
        Log.v("last", "last" + PrefUtils.getStringOrNull(context, AppState.lastPositionKey));

    }

    public void setClickListeners() {
        btnCut.setOnClickListener(this);
        btnFolder.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }
    public void loadInterstitialAd() {

        // A new InterstitialAd is built on each call, and its listener shows it the moment it
        // loads, so it appears without any user action.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_id_intertial));
        final AdRequest adRequest = new AdRequest.Builder().build();


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Below API 23 permissions come with install, so the scan starts directly and true is
     * returned. From API 23 both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE must be granted; if
     * either is missing, it requests them and returns false.
     */
    public boolean startVideoListing()
    {
        boolean checkactivity=true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));

            } else {
                checkactivity=false;
                requestStoragePermissions();
            }
        }
        else
        {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "video"));

        }

        return checkactivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cut:
                Intent intent =new Intent(this,SelectVideoActivity.class);
                intent.putExtra("loadad",true);
                startActivity(intent);
                break;
            case R.id.folder_main:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.play:
                // The stored last position is compared with the text "null", not with a null
                // reference; that text gives only a "No Video Found" toast.
                if (PrefUtils.getStringOrNull(StartActivity.this, AppState.lastPositionKey).equalsIgnoreCase("null")) {
                    Toast.makeText(StartActivity.this, "No Video Found", Toast.LENGTH_SHORT).show();
                } else {
                    // When both the position and the group strings are empty, nothing happens.
                    // Otherwise the position must parse as a decimal integer; for example, "4" is
                    // sent as the int extra 4.
                    if (PrefUtils.getStringOrNull(context, AppState.lastPositionKey).isEmpty() && PrefUtils.getStringOrNull(context, "LAST_GROUP_POSITON").isEmpty()) {

                    } else {
                        Intent intent1 = new Intent(context, VideoPlayerActivity.class);
                        intent1.putExtra("position", Integer.valueOf(PrefUtils.getStringOrNull(context, AppState.lastPositionKey)));
                        intent1.putExtra("group", PrefUtils.getStringOrNull(context, "LAST_GROUP_POSITON"));
                        intent1.putExtra("type", "LASTPLAY");
                        intent1.putExtra("loadad",true);
                        startActivityForResult(intent1, 200);
                    }
                }
                break;
            case R.id.share:
                // The message embeds the app name and this package's store page, so it stays right
                // for whatever package id the build uses.
                String share = "Download the " + getResources().getString(R.string.app_name) + " http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " App from google play store and enjoy. ";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, share);

                startActivity(Intent.createChooser(sharingIntent, "Share " + getResources().getString(R.string.app_name)));

                break;
            case R.id.rate:
                // The market scheme opens an installed store app. If nothing can handle it,
                // ActivityNotFoundException falls back to the same page over http in a browser.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                break;
            case R.id.more:
                // Same scheme-then-web fallback as rating, here for the publisher's page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio")));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Log.e("msg","msg" + PrefUtils.getStringOrNull(StartActivity.this, "LAST_VIDEO_PATH"));
        Log.e("bucket","msg" + PrefUtils.getStringOrNull(StartActivity.this, "last_bucket"));
        Log.e("position","msg" + PrefUtils.getStringOrNull(StartActivity.this, AppState.lastPositionKey));
        Log.e("group","msg" + PrefUtils.getStringOrNull(StartActivity.this, "LAST_GROUP_POSITON"));
        // context must be set before initViews and the button handlers, which read preferences and
        // build intents through it.
        context = this;
        new InterstitialAdManager().loadAd(this);
        initAds();
        initViews();
        loadInterstitialAd();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // Only grantResults[0] is read. When storage was requested it is that entry, so the full
        // scan starts once storage is granted even if phone state is refused. The request code is
        // not compared.
        if (permissions.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(getApplicationContext(), GetFileList.class).putExtra("action", "allvideo"));

        }
        // Runs after every permission result, granted or not, so the write-settings dialog appears
        // whenever that system permission is still missing on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {

                showWriteSettingsDialog();

            }

        }

    }
}
