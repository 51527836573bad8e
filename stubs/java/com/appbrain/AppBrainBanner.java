// Stand-in for the AppBrain SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    private BannerListener bannerListener;

    /** The request is posted, so the listener set after construction hears that it failed. */
    public AppBrainBanner(Context context) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerListener != null) {
                bannerListener.onAdRequestDone(false);
            }
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
