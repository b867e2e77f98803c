/*
 * Fills each video row from its Video_Data, with the thumbnail, duration, resolution and size
 * shown or hidden by stored preference values, and the title shown with or without its extension.
 * selectItem, reached from taps in selection mode and from long taps, rewrites selectedItems,
 * redraws every row and then reports to VideoListActivity.updateSelectionState. Outside selection
 * mode, the tapped position and the whole list go to the player, which is started for a result
 * through VideoListActivity. Two helpers turn millisecond durations and byte counts into display
 * strings.
 */
package video.player.hdvideoplayer.videocutter.Ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.MainActivity;
import video.player.hdvideoplayer.videocutter.Ui.Activityes.VideoListActivity;
import video.player.hdvideoplayer.videocutter.Extra.VideoPlayerActivity;
import video.player.hdvideoplayer.videocutter.Utils.TimeFormatter;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;
import video.player.hdvideoplayer.videocutter.widgets.roundedimageview.RoundedImageView;

/**
 * Video rows of one folder. Taps open VideoPlayerActivity and long taps toggle selection. Selection
 * is keyed by adapter position, so if the list changes it refers to rows, not to particular
 * videos.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as a switch case label, which works because the field is final with a constant
     * initializer. getItemViewType must return this value from a Video_Data for its row to be
     * built.
     */
    public final int viewTypeVideo = 1;
    public final int viewTypeFolder = 2;
    public final int spanCount = 2;
    public boolean selectionMode = false;
    private final Context context;
    private final ArrayList<Video_Data> videos;
    private final TimeFormatter helper;

    /**
     * Passed unchanged to the player as the "group" extra, converted to a string.
     */
    int groupPosition = 0;
    VideoListActivity videoListActivity;
    private MainActivity mainActivity;
    private SparseBooleanArray selectedItems;


    public VideoGridAdapter(VideoListActivity videoListActivity, Context context, ArrayList<Video_Data> videos, int groupPos) {
        this.context = context;
        this.videos = videos;
        this.groupPosition = groupPos;
        this.videoListActivity = videoListActivity;
        Log.e("TAG", "FilesGridAdapter: " + videos.size());
        // mainActivity is set only when the given context is a MainActivity. Selection updates go
        // to videoListActivity regardless.
        if (context instanceof MainActivity)
            mainActivity = (MainActivity) context;
        helper = new TimeFormatter(context);
        selectedItems = new SparseBooleanArray();
        // Stable ids come from getItemId, which returns the position, so an item's id changes
        // whenever it moves.
        setHasStableIds(true);

    }

    /**
     * Turns milliseconds into H:MM:SS at an hour or more, otherwise MM:SS. Example: 3725000 ms is
     * 3725 s, giving 1 hour, 2 minutes and 5 seconds, so "1:02:05"; 65000 ms gives "01:05". The
     * integer division drops fractions of a second.
     */
    public static String formatDuration(int duration) {
        duration /= 1000;

        int dSeconds = duration % 60;
        int dMinutes = (duration / 60) % 60;
        int dHours = duration / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // The Formatter writes into stringBuilder, so calling toString on the returned Formatter
        // yields the built text.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);

        if (dHours > 0) {
            return mFormatter.format("%d:%02d:%02d", dHours, dMinutes, dSeconds).toString();
        } else if (dSeconds != -1) {
            return mFormatter.format("%02d:%02d", dMinutes, dSeconds).toString();
        } else {
            return mFormatter.format("").toString();
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the model, not the position. onCreateViewHolder builds a holder
        // only for viewTypeVideo, so the list is expected to hold video entries only.
        return videos.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        Log.d("TAG", "onCreateViewHolder: " + viewType);
        switch (viewType) {
            case viewTypeVideo:
                View itemView = inflater.inflate(R.layout.row_video_item, parent, false);

                viewHolder = new VideoViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Picks the largest 1024-based unit whose value is strictly above 1 and prints one decimal in
     * the default locale. Example: 1536 gives "1.5 KB" and 5242880 gives "5.0 MB". Exactly 1024
     * gives k equal to 1, which is not above 1, so it prints "1024.0 B".
     */
    public String formatSize(long size) {
        String hrSize;

        double b = size;
        double k = size / 1024.0;
        double m = ((size / 1024.0) / 1024.0);
        double g = (((size / 1024.0) / 1024.0) / 1024.0);
        double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat dec = new DecimalFormat("0.0");

        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else if (m > 1) {
            hrSize = dec.format(m).concat(" MB");
        } else if (k > 1) {
            hrSize = dec.format(k).concat(" KB");
        } else {
            hrSize = dec.format(b).concat(" B");
        }

        return hrSize;
    }

    /**
     * Stores or removes the position and redraws all rows. The mode is then on while at least one
     * row is selected and off at zero, and VideoListActivity is told once the mode is settled.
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

        videoListActivity.updateSelectionState(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Video_Data d = videos.get(position);
        Log.d("TAG", "onBindViewHolder: " + position + "  >> " + viewHolder.getItemViewType());
        switch (viewHolder.getItemViewType()) {
            case viewTypeVideo:
                final Video_Data video = videos.get(position);
                final String mime_type = video.mime_type;
                final VideoViewHolder holder = (VideoViewHolder) viewHolder;
                // A thumbnail preference of 0 loads frames through Glide; any other value shows
                // only the default image.
                if (PrefUtils.getInt3(context, "thumbnail") == 0) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    holder.defaultImage.setVisibility(View.GONE);
                    try {
                        // These lines overrule the two just above. The default image shows and the
                        // thumbnail is hidden while Glide loads, and the listener swaps them back
                        // once the request finishes.
                        holder.defaultImage.setVisibility(View.VISIBLE);
                        holder.thumbnail.setVisibility(View.GONE);
                        Uri uri = Uri.fromFile(new File(video.path));
                        Glide
                                .with(context)
                                .load(uri)
                                .centerCrop()
                                .placeholder(R.color.black)
                                .listener(new RequestListener<Uri, GlideDrawable>() {

                                    // Returning false lets Glide still place the image into the
                                    // target; the listener only changes visibility.
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        holder.defaultImage.setVisibility(View.GONE);
                                        holder.thumbnail.setVisibility(View.VISIBLE);

                                        return false;
                                    }


                                    // A failed load also shows the thumbnail view, so the default
                                    // image does not stay visible after the request ends.
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        holder.defaultImage.setVisibility(View.GONE);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                }).crossFade().into(holder.thumbnail);
                    } catch (Exception ignored) {
                    }
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                    holder.defaultImage.setVisibility(View.VISIBLE);
                }


                // If showing the video length is set to true, show it
                if (PrefUtils.getInt4(context, "length") == 1) {
                    holder.duration.setVisibility(View.VISIBLE);
                    // formatDuration treats the stored duration as milliseconds.
                    holder.duration.setText(formatDuration(videos.get(position).duration));
                } else {
                    holder.duration.setVisibility(View.GONE);
                }
                // With file_extention set to 2, the full title is shown with only a leading dot
                // dropped, so ".intro.mp4" becomes "intro.mp4". replaceFirst takes a regex in
                // which "." matches any character, but the startsWith check means the character
                // removed is the dot.
                if (PrefUtils.getInt5(context, "file_extention") == 2) {
                    String extention = videos.get(position).title;
                    if (extention.startsWith(".")) {
                        extention = extention.replaceFirst(".", "");
                    }

                    holder.titleView.setText(extention);
                } else {
                    // Otherwise "." plus mime_type is replaced by a space wherever it occurs. If
                    // mime_type holds "mp4", "clip.mp4" shows as "clip ".
                    String withoutExtention = videos.get(position).title.replace("." + videos.get(position).mime_type, " ");
                    holder.titleView.setText(withoutExtention);
                }
                // Resolution
                if (PrefUtils.getInt6(context, "resolution") == 3) {
                    holder.resolutionView.setVisibility(View.VISIBLE);
                    // Shown as width x height, for example "1920x1080", when the resolution
                    // preference is 3.
                    holder.resolutionView.setText(videos.get(position).width + "x" + videos.get(position).height);
                } else {
                    holder.resolutionView.setVisibility(View.GONE);
                }
                // Date
                holder.dateView.setText(videos.get(position).date);
                // Size
                if (PrefUtils.getInt8(context, "size") == 5) {
                    holder.sizeView.setVisibility(View.VISIBLE);
                    // size must be a decimal byte-count string, since Long.parseLong reads it
                    // before formatSize.
                    holder.sizeView.setText(formatSize(Long.parseLong(videos.get(position).size)));
                } else {
                    holder.sizeView.setVisibility(View.GONE);
                }
                holder.dateView.setText(videos.get(position).date);
                // Size
                if (PrefUtils.getInt8(context, "size") == 5) {
                    holder.sizeView.setVisibility(View.VISIBLE);
                    holder.sizeView.setText(formatSize(Long.parseLong(videos.get(position).size)));
                } else {
                    holder.sizeView.setVisibility(View.GONE);
                }

                // The video whose title is stored under this folder's bucket_name key gets the
                // accent color on all six text views. Every other row is reset to black and gray,
                // so recycled rows drop an old highlight.
                if (PrefUtils.getStringOrNull(context, videos.get(position).bucket_name).equals(videos.get(position).title)) {
                    holder.duration.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.sizeView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.locationView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.resolutionView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    holder.duration.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.sizeView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    holder.locationView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    holder.resolutionView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }


                // Open the player on clicking the item
                holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Log.d("TAG", "onClick: " + position + " >> " + videos.get(position).getViewType());
                        // While selection mode is on, a tap toggles the row instead of playing it.
                        if (selectionMode) {
                            toggleSelection(position);
                        } else {

                            selectionMode = false;
                            ArrayList<Video_Data> arrayList = new ArrayList<>();
                            for (Video_Data player : videos) {
                                if (player.path != null) {
                                    arrayList.add(player);
                                }
                            }
                            // The player gets the whole videos list under "Data", the tapped
                            // position, the group index as a string, and the type "folder".
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Data", videos);
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("group", String.valueOf(groupPosition));
                            intent.putExtra("type", "folder");
                            intent.putExtras(bundle);
                            // Started through videoListActivity with request code 200, so the
                            // result is delivered to that activity, not to this adapter.
                            videoListActivity.startActivityForResult(intent, 200);
                        }

                    }
                });
                // get returns false for absent keys, so unselected rows get a white background and
                // selected rows the selected drawable.
                Boolean isSelected = selectedItems.get(position);
                if (isSelected != null) {
                    if (isSelected) {
                        holder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
                    } else {
                        holder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }

                }

                // Consuming the long tap prevents a click from following, and the toggle can start
                // selection mode from the normal state.
                holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toggleSelection(position);
                        return true;
                    }
                });
                break;
        }
    }


    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout selectionBg;
        private final FrameLayout mainLayout;
        CustomTextView duration;
        RoundedImageView thumbnail;
        ImageView defaultImage;
        CustomTextView titleView;
        CustomTextView sizeView;
        CustomTextView dateView;
        CustomTextView locationView;
        CustomTextView resolutionView;

        public VideoViewHolder(View view) {
            super(view);
            duration = (CustomTextView) view.findViewById(R.id._time);
            selectionBg = (RelativeLayout) view.findViewById(R.id.selection_bg);
            mainLayout = (FrameLayout) view.findViewById(R.id.mainlayout);
            thumbnail = (RoundedImageView) view.findViewById(R.id.video_img);
            defaultImage = (ImageView) view.findViewById(R.id.default_img);
            titleView = (CustomTextView) view.findViewById(R.id.video_name);
            sizeView = (CustomTextView) view.findViewById(R.id.size);
            dateView = (CustomTextView) view.findViewById(R.id.date);
            locationView = (CustomTextView) view.findViewById(R.id.location);
            resolutionView = (CustomTextView) view.findViewById(R.id.resolution);

        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * An absent position reads as false, so the first toggle on a row selects it.
     */
    public void toggleSelection(int currentPos) {
        selectItem(currentPos, !(selectedItems.get(currentPos)));
    }

    /**
     * A new array replaces the old one, so a reference taken earlier from getSelectedItems still
     * holds the old selection.
     */
    public void clearSelection() {
        selectedItems = new SparseBooleanArray();

        notifyDataSetChanged();
        selectionMode = false;
        videoListActivity.updateSelectionState(context);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }


    /**
     * Returns the live array, not a copy. Its keys are adapter positions.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }
}
