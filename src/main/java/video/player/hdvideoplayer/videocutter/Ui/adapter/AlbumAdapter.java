/*
 * Shows one row per album folder with its name and video count. A tap either opens that folder's
 * video list or, while selection mode is on, toggles the row in a SparseBooleanArray keyed by
 * position. Each selection change rebuilds every row through notifyDataSetChanged and then calls
 * MainActivity.updateSelectionState, so that activity reads the new count and mode afterwards. The
 * folder last played, read from stored preferences, is drawn in the accent color.
 */
package video.player.hdvideoplayer.videocutter.Ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Model.AlbumDetail;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.MainActivity;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.VideoListActivity;
import video.player.hdvideoplayer.videocutter.Utils.TimeFormatter;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<AlbumDetail> albums = new ArrayList<>();
    MainActivity mainActivity;
    /**
     * Index of the album whose isLastOpen flag was last set by a tap. It starts at 0, so the first
     * tap also clears the flag on the first album.
     */
    int lastOpenPosition = 0;
    /**
     * Maps an adapter position to true for each selected row. Deselected positions are removed
     * rather than stored as false, so size() is the selected count.
     */
    private SparseBooleanArray selectedItems;
    private TimeFormatter helper;

    /**
     * Only sets the context. albums stays an empty list and selectedItems, mainActivity and helper
     * stay null, so an adapter built this way shows no rows and has no selection storage.
     */
    public AlbumAdapter(Activity context) {
        this.context = context;
    }

    public boolean selectionMode = false;

    public AlbumAdapter(MainActivity mainActivity, Context context, ArrayList<AlbumDetail> model) {
        this.albums = model;
        this.context = context;
        this.mainActivity = mainActivity;
        helper = new TimeFormatter(context);
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null);
        return new AlbumViewHolder(convertView);
    }

    /**
     * Stores or removes the position, redraws all rows, then derives the mode from the count. For
     * example, selecting position 3 with nothing selected gives a count of 1 and turns the mode
     * on; deselecting it again gives 0 and turns it off. MainActivity is told last, after the mode
     * is settled.
     */
    public void selectItem(int currentPos, boolean isSelected) {

        if (isSelected) {
            selectedItems.put(currentPos, isSelected);
        } else {
            selectedItems.delete(currentPos);
        }

        notifyDataSetChanged();
        if (!selectionMode)
            selectionMode = true;

        if (getSelectedCount() <= 0)
            selectionMode = false;
        mainActivity.updateSelectionState(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;

        try {
            // A folder name of "0" is shown as "Internal Memory". Any exception thrown while
            // setting texts and colors is swallowed, so selection styling and the click listeners
            // below are still bound.
            if (albums.get(i).getFoldername().equalsIgnoreCase("0")) {
                albumHolder.folderName.setText("Internal Memory");
            } else {
                albumHolder.folderName.setText(albums.get(i).getFoldername());
            }
            albumHolder.noVideo.setText(albums.get(i).getPathlist().size() + " " + "Video");

            // The accent color marks a row only when last_played is "1" and last_bucket equals
            // this folder name. Every other case resets the row to black and gray, which recycled
            // rows need so they do not keep an old highlight.
            if (PrefUtils.getStringOrNull(context, "last_played").equals("1")) {
                if (PrefUtils.getStringOrNull(context, "last_bucket").equals(albums.get(i).getFoldername())) {
                    albumHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    albumHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    albumHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.black));
                    albumHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }
            } else {
                albumHolder.folderName.setTextColor(ContextCompat.getColor(context, R.color.black));
                albumHolder.noVideo.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        } catch (Exception ignored) {
        }
        // SparseBooleanArray.get returns false for absent keys. Rows never selected, or
        // deselected, therefore get the white background, while selected rows get the selected
        // drawable.
        Boolean isSelected = selectedItems.get(i);
        if (isSelected != null) {
            if (isSelected) {
                albumHolder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                albumHolder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

        }
        // The listeners capture the bound position i, so a tap acts on whatever album sits at that
        // index in albums when it fires.
        albumHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (selectionMode) {
                    toggleSelection(i);
                } else {
                    selectionMode = false;
                    Log.e("TAG", "onClick:-- " + i + " >>> " + lastOpenPosition);
                    // Clears the flag on the entry at lastOpenPosition and marks the tapped album as
                    // last opened.
                    albums.get(lastOpenPosition).setIsLastOpen(0);
                    albums.get(i).setIsLastOpen(1);
                    lastOpenPosition = i;
                    // VideoListActivity receives the folder's path list as "FilesList", the
                    // position as a string under "group_pos", and the bucket id under
                    // "bucket_id1".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FilesList", albums.get(i).getPathlist());
                    bundle.putString("group_pos", String.valueOf(i));
                    bundle.putString("bucket_id1", albums.get(i).getBucket_id());
                    Intent intent = new Intent(context, VideoListActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });

        // Returning true consumes the long tap so no click follows. The toggle also turns
        // selection mode on when it adds the first item.
        albumHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(i);
                return true;
            }
        });

    }


    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        RelativeLayout selectionBg;
        CustomTextView folderName, noVideo;

        public AlbumViewHolder(View view) {
            super(view);
            rootView = (FrameLayout) view.findViewById(R.id.rootview);
            selectionBg = (RelativeLayout) view.findViewById(R.id.selection_bg);
            folderName = (CustomTextView) view.findViewById(R.id.folder_name);
            noVideo = (CustomTextView) view.findViewById(R.id.no_video);

        }
    }


    /**
     * An absent position reads as false, so the first toggle on a row selects it.
     */
    public void toggleSelection(int currentPos) {
        selectItem(currentPos, !(selectedItems.get(currentPos)));
    }

    /**
     * Replaces the array instead of clearing it, so a SparseBooleanArray obtained earlier from
     * getSelectedItems keeps its old entries.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();

        notifyDataSetChanged();

        selectionMode = false;
        mainActivity.updateSelectionState(context);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }


    public int getSelectedCount() {
        return selectedItems.size();
    }


    /**
     * Returns the live array, not a copy, so later selectItem calls show up in it until
     * clearSelection replaces it.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }
}
