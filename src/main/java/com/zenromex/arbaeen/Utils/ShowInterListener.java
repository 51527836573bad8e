package com.zenromex.arbaeen.Utils;

/**
 * Result of BaseActivity.showInterstitialAd: 0 the ad is showing, 1 the ad was closed, -1 no ad.
 */
public interface ShowInterListener {
    void onShowInterResult(int result);
}
