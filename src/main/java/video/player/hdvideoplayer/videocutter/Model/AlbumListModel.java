/*
 * Carries a folder's name, its path and the file paths inside it between Android components as a
 * Parcelable. writeToParcel writes name, path, then list, and the Parcel constructor reads them
 * back in that same order, so the two must change together or every field after a change shifts.
 */
package video.player.hdvideoplayer.videocutter.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AlbumListModel implements Parcelable {

    public String foldername;
    public String folderpath;
    public ArrayList<String> innerfilePath;

    public String getFoldername() {
        return foldername;
    }

    public String getFolderpath() {
        return folderpath;
    }

    public ArrayList<String> getInnerfilePath() {
        return innerfilePath;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setFolderpath(String folderpath) {
        this.folderpath = folderpath;
    }

    public void setInnerfilePath(ArrayList<String> innerfilePath) {
        this.innerfilePath = innerfilePath;
    }

    /**
     * Called by CREATOR when a parcel is unpacked; the read order must mirror writeToParcel.
     */
    protected AlbumListModel(Parcel in) {
        foldername = in.readString();
        folderpath = in.readString();
        innerfilePath = in.createStringArrayList();
    }

    public static final Creator<AlbumListModel> CREATOR = new Creator<AlbumListModel>() {
        @Override
        public AlbumListModel createFromParcel(Parcel in) {
            return new AlbumListModel(in);
        }

        @Override
        public AlbumListModel[] newArray(int size) {
            return new AlbumListModel[size];
        }
    };

    public AlbumListModel() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(foldername);
        dest.writeString(folderpath);
        dest.writeStringList(innerfilePath);
    }
}
