// Stand-in for the AppBrain SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean success);

    void onClick();
}
