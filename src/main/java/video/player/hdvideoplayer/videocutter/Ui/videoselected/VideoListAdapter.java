/*
 * Shows a list of Video_Data rows with a thumbnail, a title and optional duration, size,
 * resolution and folder, each part switched on or off by its own PrefUtils value, read again on
 * every getView call. The displayed list is videos. VideoFilter narrows it by a case-insensitive
 * title substring, working from the allVideos snapshot, and publishResults swaps videos for the
 * result. updateVideos installs a copy of a new list and drops the snapshot, so the next filtering
 * rebuilds it. Rows are recycled through a VideoViewHolder kept as each row's tag.
 */
package video.player.hdvideoplayer.videocutter.Ui.videoselected;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.WeakHashMap;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;
import video.player.hdvideoplayer.videocutter.widgets.roundedimageview.RoundedImageView;

public class VideoListAdapter extends BaseAdapter implements Filterable {
    ArrayList<Video_Data> allVideos;
    Context context;
    /**
     * Holder of the row most recently bound by getView; every call overwrites it, and the Glide
     * listener reads this field when it fires.
     */
    VideoViewHolder currentHolder = null;
    /**
     * Created lazily by getFilter and reused for every later filtering.
     */
    VideoFilter filter;
    LayoutInflater inflater;
    private SparseBooleanArray selectedItems;
    boolean showDetails = false;
    WeakHashMap<String, Bitmap> thumbnailCache = new WeakHashMap<>();
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    ArrayList<Video_Data> videos = new ArrayList<>();

    public static class VideoViewHolder {
        CustomTextView date;
        CustomTextView duration;
        CustomTextView location;
        ImageView placeholder;
        CustomTextView resolution;
        CustomTextView size;
        CustomTextView title;
        RoundedImageView thumbnail;
    }

    /**
     * As with any android.widget.Filter, performFiltering runs on a worker thread and
     * publishResults on the UI thread.
     */
    private class VideoFilter extends Filter {
        private VideoFilter() {
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            Locale defSystemLanguageLocale = Locale.getDefault();
            // Constraint and titles are both lowercased with the default locale, so "Clip" matches
            // "my clip.mp4".
            constraint = constraint.toString().toLowerCase(defSystemLanguageLocale);
            FilterResults result = new FilterResults();
            // The snapshot is taken from whatever videos holds at the first filtering after the
            // last update, and an empty constraint restores exactly that list. This run keeps its
            // own reference, as updateVideos may drop the snapshot meanwhile.
            ArrayList<Video_Data> snapshot = VideoListAdapter.this.allVideos;
            if (snapshot == null) {
                snapshot = VideoListAdapter.this.allVideos = new ArrayList<>(VideoListAdapter.this.videos);
            }
            if (constraint == null || constraint.toString().length() <= 0) {
                synchronized (this) {
                    result.values = snapshot;
                    result.count = snapshot.size();
                }
            } else {
                // Keeps snapshot order; a title matches if it contains the constraint anywhere,
                // e.g. "cat" matches both "cat.mp4" and "Concatenate.mp4".
                ArrayList<Video_Data> filterList = new ArrayList<>();
                int count = snapshot.size();
                for (int i = 0; i < count; i++) {
                    Video_Data video = snapshot.get(i);
                    if (snapshot.get(i).title.toLowerCase(defSystemLanguageLocale).contains(constraint)) {
                        filterList.add(video);
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            }
            return result;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list replaces videos by reference. After an empty constraint, videos and
            // allVideos are the same list.
            VideoListAdapter.this.videos = (ArrayList<Video_Data>) results.values;
            // An empty result calls notifyDataSetInvalidated instead, telling the attached view
            // that the data set is no longer valid.
            if (results.count > 0) {
                VideoListAdapter.this.notifyDataSetChanged();
            } else {
                VideoListAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Takes milliseconds, and integer division drops the remainder: 3,725,000 gives 3725 s, so
     * hours 1, minutes 2, seconds 5 and "1:02:05". Under an hour the hours field is left out, so
     * 65,000 gives "01:05".
     */
    public static String formatDuration(int duration) {
        int seconds = (duration / 1000) % 60;
        int minutes = ((duration / 1000) / 60) % 60;
        int hours = (duration / 1000) / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();

    }

    /**
     * Uses binary units and the largest one whose value exceeds 1: 3,221,225,472 bytes is exactly
     * 3 GB and prints "3.0 GB", while 800 bytes keeps kb under 1 and prints "800.0 B".
     */
    public String formatSize(long size) {
        double kb = size / 1024.0;
        double mb = size / 1024.0 / 1024.0;
        double gb = size / 1024.0 / 1024.0 / 1024.0;
        double tb = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (tb > 1.0) {
            return decimalFormat.format(tb).concat(" TB");
        } else if (gb > 1.0) {
            return decimalFormat.format(gb).concat(" GB");
        } else if (mb > 1.0) {
            return decimalFormat.format(mb).concat(" MB");
        } else if (kb > 1.0) {
            return decimalFormat.format(kb).concat(" KB");
        }
        return decimalFormat.format((double) size).concat(" B");
    }

    /**
     * The list passed in is kept by reference until updateVideos or a filter result replaces it.
     */
    public VideoListAdapter(Context mContext, ArrayList<Video_Data> videos, boolean showDetails) {
        this.context = mContext;
        this.videos = videos;
        this.showDetails = showDetails;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Replaces the selection with an empty one and redraws all rows.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void updateVideos(ArrayList<Video_Data> videoList, boolean isSelectMode) {
        try {
            // A new list, so the list handed to the constructor and a filter's snapshot are left
            // as they are; the next filtering takes its snapshot from this one.
            this.videos = new ArrayList<>(videoList);
            // Without this line, a later empty constraint would restore the list from before this
            // update instead of the new one.
            this.allVideos = null;
            this.showDetails = isSelectMode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * If videos is null, the NullPointerException is caught and the row count is 0.
     */
    public int getCount() {
        try {
            return this.videos.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The first call also calls notifyDataSetChanged, so the rows are redrawn once before any
     * filtering runs.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new VideoFilter();
            notifyDataSetChanged();
        }
        return this.filter;
    }

    public Object getItem(int position) {
        return this.videos.get(position);
    }

    /**
     * Ids are positions, so they change whenever filtering removes rows ahead of an item.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        String videoPath = this.videos.get(position).path;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_video_item, null);
            this.currentHolder = new VideoViewHolder();
            this.currentHolder.thumbnail = (RoundedImageView) convertView.findViewById(R.id.video_img);
            this.currentHolder.placeholder = (ImageView) convertView.findViewById(R.id.default_img);
            this.currentHolder.duration = (CustomTextView) convertView.findViewById(R.id._time);
            this.currentHolder.title = (CustomTextView) convertView.findViewById(R.id.video_name);
            this.currentHolder.size = (CustomTextView) convertView.findViewById(R.id.size);
            this.currentHolder.date = (CustomTextView) convertView.findViewById(R.id.date);
            this.currentHolder.location = (CustomTextView) convertView.findViewById(R.id.location);
            this.currentHolder.resolution = (CustomTextView) convertView.findViewById(R.id.resolution);
            convertView.setTag(this.currentHolder);
        } else {
            this.currentHolder = (VideoViewHolder) convertView.getTag();
        }
        // The location text is the video's parent directory, e.g. "/sdcard/Movies" for
        // "/sdcard/Movies/a.mp4".
        File fileFromPath = new File(this.videos.get(position).path);
        this.currentHolder.location.setText(fileFromPath.getParent());
        // A thumbnail preference of 0 shows the Glide image; any other value hides the thumbnail
        // and shows the placeholder view.
        if (PrefUtils.getInt3(this.context, "thumbnail") == 0) {
            this.currentHolder.thumbnail.setVisibility(View.VISIBLE);
            this.currentHolder.placeholder.setVisibility(View.GONE);
            Log.d(SelectVideoActivity.LOG_TAG, "getView: " + this.videos.get(position).path);
            // Glide decodes the video file itself through its file Uri; video_thumnail only
            // decides whether a load is started, and its value is not used for the image.
            if (!(this.currentHolder.thumbnail == null || this.videos.get(position).video_thumnail == null)) {
                Uri uri = Uri.fromFile(new File(this.videos.get(position).path));
                // Both listener callbacks return false, so Glide still sets the image or handles
                // the failure itself; the listener only changes visibility.
                Glide.with(this.context).load(uri).centerCrop().placeholder(R.mipmap.ic_launcher).listener(new RequestListener<Uri, GlideDrawable>() {
                    // Swap the placeholder for the thumbnail once it has loaded
                    public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        VideoListAdapter.this.currentHolder.placeholder.setVisibility(View.GONE);
                        VideoListAdapter.this.currentHolder.thumbnail.setVisibility(View.VISIBLE);
                        return false;
                    }

                    public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).crossFade().into(this.currentHolder.thumbnail);
            }
        } else {
            this.currentHolder.placeholder.setVisibility(View.VISIBLE);
            this.currentHolder.thumbnail.setVisibility(View.GONE);
            this.currentHolder.thumbnail.setImageResource(R.drawable.back);
        }
        // Duration is shown only when "length" is 1, as formatDuration text.
        if (PrefUtils.getInt4(this.context, "length") == 1) {
            this.currentHolder.duration.setVisibility(View.VISIBLE);
            this.currentHolder.duration.setText(formatDuration(this.videos.get(position).duration));
        } else {
            this.currentHolder.duration.setVisibility(View.GONE);
        }
        // With "file_extention" 2 the full title is shown. replaceFirst takes a regex in which "."
        // matches any character, so for a title that starts with a dot it removes that dot,
        // turning ".hidden.mp4" into "hidden.mp4".
        if (PrefUtils.getInt5(this.context, "file_extention") == 2) {
            Log.d(SelectVideoActivity.LOG_TAG, "getView: " + this.videos.get(position).title);
            String title = this.videos.get(position).title;
            if (title.startsWith(".")) {
                title = title.replaceFirst(".", "");
            }
            this.currentHolder.title.setText(title);
        } else {
            // Every occurrence of "." plus mime_type becomes a space, e.g. title "clip.mp4" with
            // mime_type "mp4" shows "clip ". A title without that text is shown unchanged.
            String str = this.videos.get(position).title.replace("." + this.videos.get(position).mime_type, " ");
            this.currentHolder.title.setText(str);
        }
        // Resolution is shown as width x height, e.g. "1920x1080", only when "resolution" is 3.
        if (PrefUtils.getInt6(this.context, "resolution") == 3) {
            this.currentHolder.resolution.setVisibility(View.VISIBLE);
            this.currentHolder.resolution.setText(this.videos.get(position).width + "x" + this.videos.get(position).height);
        } else {
            this.currentHolder.resolution.setVisibility(View.GONE);
        }
        // The location text was already set above; this only decides whether it is visible, which
        // happens when "location" is 4.
        if (PrefUtils.getInt7(this.context, "location") == 4) {
            this.currentHolder.location.setVisibility(View.VISIBLE);
        } else {
            this.currentHolder.location.setVisibility(View.GONE);
        }
        this.currentHolder.date.setText(this.videos.get(position).date);
        // Size is shown only when "size" is 5; the stored size is a string, parsed as a long byte
        // count before formatSize.
        if (PrefUtils.getInt8(this.context, "size") == 5) {
            this.currentHolder.size.setVisibility(View.VISIBLE);
            this.currentHolder.size.setText(formatSize(Long.parseLong(this.videos.get(position).size)));
        } else {
            this.currentHolder.size.setVisibility(View.GONE);
        }
        return convertView;
    }
}
