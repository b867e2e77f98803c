/*
 * Shows a settings screen with two on/off options and a resume choice, each kept as a string
 * preference through PrefUtils. initViews reads the stored values into the check boxes.
 * setListeners then wires the boxes, their rows and the resume row to rewrite those values, so
 * initViews must run first because the listeners use the views it finds. Any click that writes a
 * preference sets changed, and leaving by the back key or the up arrow returns that flag to the
 * caller in the result intent.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.ToolbarActivity;

public class SettingActivity extends ToolbarActivity {

    CheckBox lastPlayCheck, folderCheck;

    /**
     * Set by every click that writes a preference, even one that flips a value back again, so true
     * means something was touched, not that a value now differs.
     */
    boolean changed = false;
    RelativeLayout lastPlayLayout, folderLayout, resumeLayout;
    Type listType = new TypeToken<List<String>>() {
    }.getType();
    Gson gson = new Gson();

    public void initViews() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Colouring the status bar needs API 21; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        lastPlayLayout = (RelativeLayout) findViewById(R.id.last_play);
        folderLayout = (RelativeLayout) findViewById(R.id.folder_layout);

        lastPlayCheck = (CheckBox) findViewById(R.id.last_check);
        folderCheck = (CheckBox) findViewById(R.id.check_folders);

        resumeLayout = (RelativeLayout) findViewById(R.id.resume_layout);

        // Only the exact value "0" leaves the box unchecked; "1" or any other stored string shows
        // it checked.
        if (PrefUtils.getStringOrNull(getApplicationContext(), "last_played").equals("0")) {
            lastPlayCheck.setChecked(false);
        } else {
            lastPlayCheck.setChecked(true);
        }

        // The folder option is stored inverted: "0" means checked
        if (PrefUtils.getStringOrNull(getApplicationContext(), "AUTO_ROTATED").equals("0")) {
            folderCheck.setChecked(true);
        } else {
            folderCheck.setChecked(false);
        }
    }

    public void setListeners() {
        // The new state comes from the stored preference, not from the box. By the time the click
        // reaches here the box has already toggled itself, and setChecked then forces it to match
        // the value just written.
        lastPlayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                // Only "1" flips to "0"; any other value, including a missing one, becomes "1".
                // Example: stored "1" leaves the box unchecked and stores "0".
                if (PrefUtils.getStringOrNull(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayCheck.setChecked(false);
                    PrefUtils.setString3(getApplicationContext(), "last_played", "0");
                } else {
                    lastPlayCheck.setChecked(true);
                    PrefUtils.setString3(getApplicationContext(), "last_played", "1");
                }
            }
        });


        // Tapping the row repeats the check box logic, so both targets flip the same preference
        // the same way.
        lastPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                if (PrefUtils.getStringOrNull(getApplicationContext(), "last_played").equals("1")) {
                    lastPlayCheck.setChecked(false);
                    PrefUtils.setString3(getApplicationContext(), "last_played", "0");
                } else {

                    lastPlayCheck.setChecked(true);
                    PrefUtils.setString3(getApplicationContext(), "last_played", "1");
                }
            }
        });

        folderCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                // Inverted like the initial read: stored "1" becomes "0" with the box checked, and
                // anything else becomes "1" with it unchecked.
                if (PrefUtils.getStringOrNull(getApplicationContext(), "AUTO_ROTATED").equals("1")) {
                    folderCheck.setChecked(true);
                    PrefUtils.setString3(getApplicationContext(), "AUTO_ROTATED", "0");
                } else {
                    folderCheck.setChecked(false);
                    PrefUtils.setString3(getApplicationContext(), "AUTO_ROTATED", "1");
                }
            }
        });


        // Same inverted toggle as the folder check box, reached by tapping its row.
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
                if (PrefUtils.getStringOrNull(getApplicationContext(), "AUTO_ROTATED").equals("1")) {
                    folderCheck.setChecked(true);
                    PrefUtils.setString3(getApplicationContext(), "AUTO_ROTATED", "0");
                } else {
                    folderCheck.setChecked(false);
                    PrefUtils.setString3(getApplicationContext(), "AUTO_ROTATED", "1");
                }
            }
        });


        resumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preselected item is "SHOW_RESUME" parsed as an int; "0" until a choice is
                // stored.
                new MaterialDialog.Builder(SettingActivity.this)
                        .title("Resume")
                        .items(R.array.resume)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .itemsCallbackSingleChoice(Integer.parseInt(PrefUtils.getStringZero(getApplicationContext(),"SHOW_RESUME")), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Stores the picked index as text. For example, the third item
                                // stores "2", which the next dialog parses back as its preselected
                                // item.
                                PrefUtils.setString3(getApplicationContext(), "SHOW_RESUME", String.valueOf(position));
                                // Only a selection marks the settings changed; closing with the
                                // negative button leaves the flag as it is.
                                changed = true;
                                return true;
                            }
                        })

                        .show();
            }
        });
    }

    /**
     * The caller reads the flag under extra key "a".
     */
    @Override
    public void onBackPressed() {
        Log.d("TAG", "onBackPressed: " + changed);
        // RESULT_OK is set even when nothing changed; the boolean extra carries whether any
        // setting was touched.
        Intent intent = new Intent();
        intent.putExtra("a", changed);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow leaves the way the back key does, with the same result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the toolbar set up before initViews looks up views and the
        // action bar.
        setContentView(R.layout.activity_setting);
        setupToolbar(R.string.tital_settings, true);
        Boolean sdCardAvaliable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        initViews();
        setListeners();
    }
}
