/*
 * Shows the videos of one folder as a one-column list and keeps the toolbar title in step with row
 * selection. onCreate takes the list and group position from the intent and names the folder after
 * its first video. It then hands both, with this activity, to VideoGridAdapter, which decides the
 * selection that updateSelectionState and onBackPressed read. While rows are selected, Back only
 * clears the selection.
 */
package video.player.hdvideoplayer.videocutter.Ui.Activityes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.ToolbarActivity;
import video.player.hdvideoplayer.videocutter.Ui.adapter.VideoGridAdapter;

/**
 * The videos of one folder, as AlbumAdapter hands them on: "FilesList", "group_pos" and
 * "bucket_id1".
 */
public class VideoListActivity extends ToolbarActivity {
    /**
     * Replaced in onCreate by the list from the intent, so the empty list here is never shown.
     */
    ArrayList<Video_Data> videos = new ArrayList<>();
    VideoGridAdapter videoAdapter;
    /**
     * Stays empty when the folder's list is empty, which leaves the title blank.
     */
    String folderName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Bundle bundle = getIntent().getExtras();
        videos = (ArrayList<Video_Data>) bundle.getSerializable("FilesList");
        // The intent must carry "group_pos" as a decimal string. If it is missing or not a number,
        // parseInt throws and the screen never opens.
        int groupPosition = Integer.parseInt(bundle.getString("group_pos"));
        if (!videos.isEmpty()) {
            folderName = videos.get(0).bucket_name;
        }
        setupToolbar(R.string.app_name_new, true);
        titleView.setText(folderName);

        RecyclerView videoRecyclerView = (RecyclerView) findViewById(R.id.video_recyclerview);
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The group position goes to the adapter with the rows, which places each video within its
        // folder.
        videoAdapter = new VideoGridAdapter(this, this, videos, groupPosition);
        videoRecyclerView.setAdapter(videoAdapter);
    }

    /**
     * The title reads "N selected" while any row is selected, else the folder's name.
     */
    public void updateSelectionState(Context context) {
        // getSelectedCount is read twice, so the number shown is the count at the moment the text
        // is set. With 3 rows selected the title reads "3 selected".
        if (videoAdapter.getSelectedCount() > 0) {
            titleView.setText(videoAdapter.getSelectedCount() + " selected");
        } else {
            titleView.setText(folderName);
        }
    }

    @Override
    public void onBackPressed() {
        // With rows selected, Back only ends the selection. A second Back then leaves the screen.
        if (videoAdapter.isSelectionMode()) {
            videoAdapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player remembers what it played, so the rows are drawn again to highlight it.
        if (requestCode == 200) {
            videoAdapter.notifyDataSetChanged();
        }
    }
}
