/*
 * Lists video titles for a search and narrows them with a case-insensitive substring match on the
 * title. The filter's first run copies the current videos list into originalVideos, and every
 * later run searches that copy. Publishing replaces videos with the result, which getCount,
 * getItem and getView then read.
 */
package video.player.hdvideoplayer.videocutter.Ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import video.player.hdvideoplayer.videocutter.Model.Video_Data;
import video.player.hdvideoplayer.videocutter.R;

public class SearchAdapter extends BaseAdapter implements Filterable {

    /**
     * The list on screen. publishResults swaps it for each filter result, so it may be a subset of
     * originalVideos.
     */
    public ArrayList<Video_Data> videos = new ArrayList<Video_Data>();
    Context context;
    /**
     * The full list the filter searches. It stays null until the first filtering call copies
     * videos, so assigning a new list to videos after that does not change what later searches
     * see.
     */
    ArrayList<Video_Data> originalVideos;
    LayoutInflater inflater;

    private SparseBooleanArray selectedItems;

    SearchFilter filter;

    public SearchAdapter(Context context, ArrayList<Video_Data> videos) {
        this.context = context;
        this.videos = videos;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray();

    }

    public ArrayList<Video_Data> getVideos() {
        return videos;
    }

    @Override
    public int getCount() {
        // A null videos list raises an exception here that is caught, so the adapter then reports
        // no rows.
        try {
            return videos.size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused for the adapter's lifetime.
        if (filter == null) {
            filter = new SearchFilter();
            notifyDataSetChanged();
        }

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.search_item, null);
            holder = new SearchViewHolder();
            holder.title = (TextView) view
                    .findViewById(R.id.search_title);
            view.setTag(holder);

        } else {
            holder = (SearchViewHolder) view.getTag();

        }
        // get returns false for positions not stored, so only selected positions get the fixed
        // highlight color and all others are transparent. This also resets recycled views.
        view.setBackgroundColor(selectedItems.get(position) ? 0x9934B5E4
                : Color.TRANSPARENT);

        holder.title.setText(videos.get(position).title);

        return view;
    }

    public class SearchViewHolder {
        TextView title;
    }

    private class SearchFilter extends Filter {

        /**
         * Runs on the Filter's worker thread. It builds a new list and leaves the swap of videos
         * to publishResults, which Filter calls on the UI thread.
         */
        protected FilterResults performFiltering(CharSequence constraint) {

            Locale locale = Locale.getDefault();

            FilterResults results = new FilterResults();

            if (originalVideos == null) {
                originalVideos = new ArrayList<Video_Data>(videos);
            }
            // An empty or null query returns originalVideos itself, restoring the full list.
            if (constraint == null || constraint.toString().length() <= 0) {
                synchronized (this) {
                    results.values = originalVideos;
                    results.count = originalVideos.size();
                }

            } else {
                ArrayList<Video_Data> itemModels = new ArrayList<Video_Data>();
                int count = originalVideos.size();
                for (int i = 0; i < count; i++) {
                    Video_Data video_data = originalVideos.get(i);

                    // Both title and query are lowercased with the default locale, so the query
                    // "Cat" matches the title "my_cat.mp4".
                    if (originalVideos.get(i).title
                            .toLowerCase(locale)
                            .contains(constraint.toString().toLowerCase(locale))) {
                        itemModels.add(video_data);
                    }

                }

                results.count = itemModels.size();
                results.values = itemModels;
            }

            return results;
        }

        protected void publishResults(CharSequence constraints, FilterResults results) {
            Log.e("published", "published");
            Log.i("publish result", "publish result");
            // A non-empty result redraws the list; an empty one calls notifyDataSetInvalidated
            // instead.
            videos = (ArrayList<Video_Data>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }


}
