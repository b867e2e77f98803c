/*
 * Holds one media folder (a MediaStore bucket) as an album: its bucket id, display name, parent
 * directory path, the row id of one item in it, and the videos found in that bucket. GetFileList
 * fills instances through the setters while it walks MediaStore rows, one instance per distinct
 * bucket id. The bitmap field is transient, so Java serialization skips it and a deserialized copy
 * has a null bitmap. isLastOpen starts at 0 and changes only through its setter or direct field
 * access.
 */
package video.player.hdvideoplayer.videocutter.Model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumDetail implements Serializable {
    public String foldername, bucket_id, id;
    public ArrayList<Video_Data> pathlist;
    public String FolderPath;
    public transient Bitmap bitmap;
    int type;
    public String size;
    public int isLastOpen = 0;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setFolderPath(String folderPath) {
        FolderPath = folderPath;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }

    public void setPathlist(ArrayList<Video_Data> pathlist) {
        this.pathlist = pathlist;
    }

    public String getFolderPath() {
        return FolderPath;
    }

    public String getId() {
        return id;
    }

    public int getIsLastOpen() {
        return isLastOpen;
    }

    public ArrayList<Video_Data> getPathlist() {
        return pathlist;
    }

    public String getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    @Override
    public String toString() {
        // pathlist is printed through each Video_Data's own toString, so the text grows with the
        // number of videos in the folder.
        return "AlbumDetail{" +
                "foldername='" + foldername + '\'' +
                ", bucket_id='" + bucket_id + '\'' +
                ", id='" + id + '\'' +
                ", pathlist=" + pathlist +
                ", FolderPath='" + FolderPath + '\'' +
                ", bitmap=" + bitmap +
                ", type=" + type +
                ", size='" + size + '\'' +
                ", isLastOpen=" + isLastOpen +
                '}';
    }
}
