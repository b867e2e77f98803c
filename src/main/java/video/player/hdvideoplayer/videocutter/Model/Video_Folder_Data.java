/*
 * Describes a folder of videos by title, path, size text and a list of Video_Data entries. Folders
 * are identified by title alone, because equals and hashCode both go through getTitle. Two folders
 * with the same title but different paths therefore count as one in sets and list lookups. The
 * getter and setter for video_datas hand out and store the same list reference, so callers share
 * it.
 */
package video.player.hdvideoplayer.videocutter.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class Video_Folder_Data implements Serializable {
    public String title;
    public String path;
    ArrayList<Video_Data> video_datas;
    public String size;
    public int isLastOpen = 0;

    @Override
    public boolean equals(Object obj) {
        // null and objects of other types fall through and compare unequal.
        boolean val = false;
        if (obj != null) {
            if (obj instanceof Video_Folder_Data) {
                Video_Folder_Data obj1 = (Video_Folder_Data) obj;
                return getTitle().equals(obj1.getTitle());
            }
        }
        return val;
    }

    /**
     * Matches equals: folders with the same title hash alike.
     */
    @Override
    public int hashCode() {
        return getTitle().hashCode();
    }

    public int getIsLastOpen() {
        return isLastOpen;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Video_Data> getVideo_datas() {
        return video_datas;
    }

    public void setIsLastOpen(int isLastOpen) {
        this.isLastOpen = isLastOpen;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo_datas(ArrayList<Video_Data> video_datas) {
        this.video_datas = video_datas;
    }

    @Override
    public String toString() {
        // isLastOpen is not included in this text.
        return "Video_Folder_Data{" +
                "title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", size='" + size + '\'' +
                ", video_datas=" + video_datas +
                '}';
    }
}
