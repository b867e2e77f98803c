/*
 * Lazily created singleton that owns one interstitial ad. loadAd builds the ad from the
 * string-resource unit id and starts loading it, and its listener starts a new load after each
 * failure or close. getInterstitialAd returns whatever loadAd last built, or null before any
 * loadAd call.
 */
package video.player.hdvideoplayer.videocutter.Extra;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import video.player.hdvideoplayer.videocutter.R;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    public InterstitialAd interstitialAd;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadAd(Context context) {
        // Each call replaces the earlier ad object; the listener reads the field when a callback
        // fires, so it reloads whichever ad the field holds at that moment.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.add_id_intertial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Load a new ad whenever loading fails or the listener's onAdClosed callback fires.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
