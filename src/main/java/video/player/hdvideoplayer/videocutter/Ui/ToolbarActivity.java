/*
 * Base activity for screens with a toolbar: a subclass calls setupToolbar after setting a layout
 * whose R.id.toolbar contains the tv_tital CustomTextView. The title goes into that view while the
 * action bar's own title stays hidden, the back arrow is shown on request, and pressing it
 * finishes the activity.
 */
package video.player.hdvideoplayer.videocutter.Ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;

public class ToolbarActivity extends AppCompatActivity {

    private Toolbar toolbar;
    public CustomTextView titleView;
    Boolean showHomeButton = false;

    /**
     * toolbarTitle is a string resource id; calling this before the layout is set fails because
     * the toolbar lookup returns null.
     */
    public void setupToolbar(int toolbarTitle, boolean showHomeButton) {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (CustomTextView) toolbar.findViewById(R.id.tv_tital);
        titleView.setText(getResources().getString(toolbarTitle));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showHomeButton) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity instead of navigating to a parent; the event still reaches
        // super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
