// Stand-in for the ads library the app's folder screen calls: it shows no ad.
package com.adslibrary;

import android.app.Activity;

public class AdsManager {

    public AdsManager(Activity activity) {
    }

    public void loadAd(String type) {
    }
}
