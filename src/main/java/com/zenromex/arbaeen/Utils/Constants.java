package com.zenromex.arbaeen.Utils;

/**
 * The ad network switches are set at run time from the stored ad config (SplashActivity.setupAd).
 * The *_INTER_STS values are the interstitial load states kept by SharedManager.setLoadingInter.
 */
public class Constants {
    public static boolean IS_GOOGLE_ADMOB = false;
    public static boolean IS_GOOGLE_APPBRAIN = false;

    public static final int LOADING_INTER_STS = 1;
    public static final int LOADED_INTER_STS = 2;
    public static final int FAILED_INTER_STS = 3;
}
