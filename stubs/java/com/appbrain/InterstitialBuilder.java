// Stand-in for the AppBrain SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /** Nothing is ever shown, so the done callback is never due. */
    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        return this;
    }

    /** Reports the failure at once, before any show call has set the caller's listener. */
    public InterstitialBuilder preload(Context context) {
        if (listener != null) {
            listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
        }
        return this;
    }

    /** Returns false: no interstitial is loaded. */
    public boolean show(Context context) {
        return false;
    }
}
