/*
 * Single shared wrapper around AppBrain ads: an interstitial preloaded when the instance is built
 * and preloaded again after each one finishes, plus a banner placed into a given layout. The
 * static isLoaded flag, set by the builder's listener, decides whether showAppBrainInterstitialAd
 * tries to show. The listener stored by the latest show call gets the presented, dismissed and
 * failure events.
 */
package com.zenromex.arbaeen.Utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainManager {

    public interface IInterstitialListener {
        void onAdLoad();

        void onAdClosed();

        void onAdNotLoaded();
    }

    private static String TAG = "AppBrainManager";

    private static AppBrainManager mInstance = null;

    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager(context);
        }
        return mInstance;
    }

    private InterstitialBuilder interstitialBuilder;
    private static boolean isLoaded = false;
    public IInterstitialListener mInterstitialListener;

    private AppBrainManager(Context _context) {
        // The done callback preloads again on the same builder, so one builder serves every later
        // show.
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.LEVEL_COMPLETE)
                .setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        isLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError error) {
                        // A load failure before any show call has no listener to tell, but
                        // isLoaded still becomes false.
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdNotLoaded();
                        }
                        isLoaded = false;
                    }

                    @Override
                    public void onPresented() {
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdLoad();
                        }
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onDismissed(boolean b) {
                        // isLoaded is cleared here only when a listener is set.
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdClosed();
                            isLoaded = false;
                        }
                    }
                })
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        interstitialBuilder.preload(_context);
                    }
                })
                .preload(_context);

    }

    public void showAppBrainInterstitialAd(IInterstitialListener listener,Context context) {
        mInterstitialListener = listener;
        if (isLoaded) {
            // show returns whether the ad appeared; false is reported as onAdNotLoaded to the
            // stored listener.
            boolean isShowing = interstitialBuilder.show(context);
            if (!isShowing) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdNotLoaded();
                }
            }

            Log.d(TAG, "showAd, isShowing? " + isShowing);
        } else {
            // A null listener means nothing is reported when no ad is loaded.
            if (listener != null) {
                listener.onAdNotLoaded();
            }
        }
    }


    public void showAppBrainBanner(Context context, ViewGroup layout) {

        // Clearing first leaves exactly one banner in the layout after each call.
        layout.removeAllViews();

        // Using AppBrain banner
        AppBrainBanner ad = new AppBrainBanner(context);

        layout.addView(ad);


        ad.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean isSuccess) {
            }

            @Override
            public void onClick() {
            }
        });
    }



    /**
     * Drops the static instance; isLoaded is static and survives, and the next getInstance builds
     * a new builder that preloads again.
     */
    public void empty_instance() {
        try {
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
