/*
 * Describes one video row taken from MediaStore: file path, display name, duration, bucket,
 * thumbnail path, row id, size, mime type and dates. Identity is the file path alone, because
 * equals and hashCode both use path. Two entries for the same file therefore match in list lookups
 * and hash sets even when their other fields differ. viewType defaults to 1.
 */
package video.player.hdvideoplayer.videocutter.Model;

import java.io.Serializable;

public class Video_Data implements Serializable {
    public int viewType = 1;
    public String path;
    public String title;
    public int duration;
    public String bucket_name;
    public String bucket_id;
    public int No_of_Video;
    public String video_thumnail;
    /**
     * size and date are kept as text; GetFileList stores a month-and-day string such as "Mar 05"
     * in date.
     */
    public String video_id, size, date;
    public long date1;
    public int height, width;
    public String mime_type;
    public String folderpath;
    public String frameatTime;

    @Override
    public boolean equals(Object obj) {
        // null and objects of other types fall through and compare unequal.
        boolean val = false;
        if (obj != null) {
            if (obj instanceof Video_Data) {
                Video_Data obj1 = (Video_Data) obj;
                // Only path is compared; title, size, duration and the rest are ignored.
                return path.equals(obj1.path);
            }
        }
        return val;
    }

    /**
     * Matches equals: entries with the same path hash alike.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return "Video_Data{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", bucket_name='" + bucket_name + '\'' +
                ", bucket_id='" + bucket_id + '\'' +
                ", No_of_Video=" + No_of_Video +
                ", video_thumnail='" + video_thumnail + '\'' +
                ", video_id='" + video_id + '\'' +
                ", size='" + size + '\'' +
                ", date='" + date + '\'' +
                ", date1=" + date1 +
                ", height=" + height +
                ", width=" + width +
                ", mime_type='" + mime_type + '\'' +
                ", folderpath='" + folderpath + '\'' +
                ", frameatTime='" + frameatTime + '\'' +
                '}';
    }
}
