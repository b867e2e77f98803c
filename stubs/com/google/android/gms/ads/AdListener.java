// Stand-in for Google Mobile Ads: the listener the app extends. No ad ever loads, so the stand-in
// never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
