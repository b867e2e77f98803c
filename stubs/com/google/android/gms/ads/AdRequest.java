// Stand-in for Google Mobile Ads (not served here, and no ad network is reached): only the members
// this app calls. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
