// Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
