/*
 * Shows each Video_Folder_Data as one list row with its name, video count and, when the "size"
 * preference is 5, its total size. getView reuses recycled rows through a FolderViewHolder stored
 * as the row's tag, so the four findViewById lookups run only when a row is first inflated.
 * formatSize turns the folder's byte count into a one-decimal string with a binary unit.
 */
package video.player.hdvideoplayer.videocutter.Ui.videoselected;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import video.player.hdvideoplayer.videocutter.Extra.PrefUtils;
import video.player.hdvideoplayer.videocutter.Model.Video_Folder_Data;
import video.player.hdvideoplayer.videocutter.R;
import video.player.hdvideoplayer.videocutter.widgets.CustomTextView;

public class FolderListAdapter extends BaseAdapter {
    Context context;
    ArrayList<Video_Folder_Data> folders = new ArrayList<>();
    LayoutInflater inflater;
    private SparseBooleanArray checkedItems;

    /**
     * Created once per inflated row and kept as that row's tag, so a recycled row goes straight to
     * its text views.
     */
    public class FolderViewHolder {
        CustomTextView bucketSize;
        CustomTextView folderName;
        CustomTextView path;
        CustomTextView videoCount;
    }

    /**
     * The folder list is stored by reference, not copied; getCount, getItem and getView all read
     * that same list.
     */
    public FolderListAdapter(Context mContext, ArrayList<Video_Folder_Data> folderList) {
        this.context = mContext;
        this.folders = folderList;
        this.checkedItems = new SparseBooleanArray();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.folders.size();
    }

    public Object getItem(int i) {
        return this.folders.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Divides by powers of 1024 and picks the largest unit whose value is strictly above 1: 1536
     * gives kb 1.5 and "1.5 KB", 5,000,000 gives mb about 4.77 and "4.8 MB". Exactly 1024 leaves
     * kb at 1.0, which fails the test, so the result is "1024.0 B".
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


    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_album_items, null);
            holder = new FolderViewHolder();
            holder.folderName = (CustomTextView) convertView.findViewById(R.id.folder_name);
            holder.videoCount = (CustomTextView) convertView.findViewById(R.id.no_video);
            holder.path = (CustomTextView) convertView.findViewById(R.id.path);
            holder.bucketSize = (CustomTextView) convertView.findViewById(R.id.bucket_size);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        Log.d("adapteroffolder", "getView: " + folders.get(position).getTitle());
        try {
            // A folder title of "0" is shown as the fixed label "Internal Memory".
            if (folders.get(position).getTitle().equalsIgnoreCase("0")) {
                holder.folderName.setText("Internal Memory");
            } else {
                holder.folderName.setText(folders.get(position).getTitle());
            }
            holder.videoCount.setText(folders.get(position).getVideo_datas().size() + " Video");
            // The size label appears only when the stored "size" preference equals 5; otherwise
            // GONE removes it from the layout.
            if (PrefUtils.getInt8(this.context, "size") == 5) {
                try {
                    holder.bucketSize.setVisibility(View.VISIBLE);
                    // getSize returns a string; if it can't be parsed as a long, the inner catch
                    // writes "0.00B" instead of a formatSize result.
                    holder.bucketSize.setText(formatSize(Long.parseLong(folders.get(position).getSize())));
                } catch (Exception e) {
                    holder.bucketSize.setText("0.00B");
                }
            } else {
                holder.bucketSize.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        return convertView;
    }
}
