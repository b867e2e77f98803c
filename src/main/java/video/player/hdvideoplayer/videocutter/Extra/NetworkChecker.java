/*
 * Reports whether any network known to the connectivity service is in the CONNECTED state, logging
 * the type name of the first one found.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
    private Context context;

    public NetworkChecker(Context context)
    {
        this.context =context;

    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or a null list both count as offline.
        if(cm!=null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                // Stops at the first connected entry; an empty array falls through to false.
                for (int i = 0; i < ni.length; i++)
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("Network", "NETWORKnAME: " + ni[i].getTypeName());
                        return true;
                    }
            }
        }else{
            return false;
        }
        return false;
    }
}
