/*
 * Single shared manager for AdMob ads: app open, interstitial, an anchored adaptive banner and a
 * medium-rectangle banner, each loaded ahead of time and shown later in an activity or layout.
 * Unit ids come from string resources, replaced by ids in the Ad object read through SharedManager
 * when present. The Context given to the first getInstance call is kept and later cast to Activity
 * for showing ads and measuring the screen, so that context must be an Activity. Load results land
 * in fields that the show methods read, so a show succeeds only after its load has finished.
 */
package com.zenromex.arbaeen.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.R;

public class AdMobManager {
    /**
     * True from a banner request until its load callback runs; used to drop overlapping banner
     * requests.
     */
    public boolean isBannerLoading;

    public interface IAppOpenListener{
        void onAppOpenDismissed();
        void onAppOpenFailedToShow();
    }
    public interface IInterstitialListener{
        void onAdLoad();
        void onAdClosed();
        void onAdNotLoaded();
    }
    public interface IBannerListener{
        void onBannerFailed();
    }

    private static final String TAG = "AdMobManager.class.tag";
    private static AdMobManager mInstance = null;
    private static SharedManager shared;
    public RelativeLayout layout;
    AdView bannerView;
    public boolean isBannerLoaded = false;
    private Context context;
    public boolean adRequest = false;
    private AdLoader adLoader;
    private InterstitialAd mInterstitialAd = null;
    private AppOpenAd appOpenAd = null;
    private IAppOpenListener appOpenListener;
    private IInterstitialListener mInterstitialListener;
    private IBannerListener bannerListeber;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so the on-screen state of the app open ad is shared across manager instances made
     * after empty_instance.
     */
    private static boolean isShowingAppOpen = false;
    /**
     * Read once in the constructor; fetchAppOpenAd uses this copy, while the banner loaders reread
     * SharedManager on each call.
     */
    public Ad response;

    private AdMobManager(Context _context) {
        this.context = _context;
        shared = new SharedManager(context);
        response = shared.get_ad_object();
    }

    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context);
        }
        return mInstance;
    }

    /**
     * Resources and the load use the passed activity, not the stored context.
     */
    public void fetchAppOpenAd(Activity context) {

        // The unit id starts from the R.string.aoa resource and is replaced only by a non-null,
        // non-empty open-app id.
        String unit_id = context.getString(R.string.aoa);
        if (this.response != null) {
            if (this.response.getOpen_app_id() != null)
                if (!this.response.getOpen_app_id().isEmpty())
                    unit_id = this.response.getOpen_app_id();
        }

        // An ad already held is kept, and no new request is made until a dismissal clears it.
        if(isAppOpenAdAvailable()){
            return;
        }

        // The result arrives later; on failure appOpenAd stays null, so showAppOpenAd reports
        // failure to show.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.d("LOG_TAG", "init app open");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("LOG_TAG", "error::"+loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context,unit_id, request,
                1, loadCallback);
        Log.d("admob_ads", "request app open");
    }

    public boolean isAppOpenAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Reports onAppOpenFailedToShow at once when an ad is already on screen or none is held;
     * otherwise shows the held ad over the stored context, which must be an Activity.
     */
    public void showAppOpenAd(IAppOpenListener listener) {
        appOpenListener = listener;

        if (isShowingAppOpen || !isAppOpenAdAvailable()) {
            Log.d("LOG_TAG", "Can not show ad.");
            Log.d("LOG_TAG", "isShowingAppOpen:"+isShowingAppOpen);
            Log.d("LOG_TAG", "isAvailable:"+isAppOpenAdAvailable());
            listener.onAppOpenFailedToShow();
            return;
        }
        Log.d("LOG_TAG", "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad on dismissal lets the next fetchAppOpenAd request a
                        // fresh one.
                        appOpenAd = null;
                        isShowingAppOpen = false;
                        listener.onAppOpenDismissed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // On a failed show, the held ad and isShowingAppOpen are left as they
                        // were.
                        listener.onAppOpenFailedToShow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAppOpen = true;

                    }
                };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show((Activity) context);
    }

    /**
     * Marks the interstitial as loading in SharedManager and then requests one; the status becomes
     * LOADED or FAILED when the callback runs.
     */
    public void loadInterstitialAd(){

        shared.setLoadingInter(Constants.LOADING_INTER_STS);
        String unit_id = context.getString(R.string.ain);
        if (shared.get_ad_object() != null) {
            unit_id = context.getString(R.string.ain);
        }


        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(context,unit_id, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        Log.d("admob_ads", "onAdLoaded");
                        // The full-screen callback is attached at load time, so each dismissal or
                        // failed show reloads and reports onAdClosed to the listener that
                        // showInterstitialAd stored last.
                        mInterstitialAd = ad;
                        shared.setLoadingInter(Constants.LOADED_INTER_STS);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                Log.d("admob_ads", "onAdClosed admob");
                                // Reloading before telling the listener keeps the next ad on its
                                // way after each close.
                                loadInterstitialAd();
                                mInterstitialListener.onAdClosed();
                                super.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A show that fails ends as a close does: a new load, then
                                // onAdClosed to the caller, which is waiting for it.
                                mInterstitialAd = null;
                                loadInterstitialAd();
                                mInterstitialListener.onAdClosed();
                            }
                        });


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("admob_ads", "failed inter error -> "+loadAdError.getMessage());
                        mInterstitialAd = null;
                        // Nothing retries after a failure; the next request comes only from
                        // another loadInterstitialAd call.
                        shared.setInterstitialFlag(false);
                        shared.setLoadingInter(Constants.FAILED_INTER_STS);
                    }
                });

        Log.d("admob_ads", "request inter");

    }

    /**
     * The listener must not be null: it gets onAdLoad right after show, or onAdNotLoaded when no
     * ad is held, and later onAdClosed through the load-time callback.
     */
    public void showInterstitialAd(IInterstitialListener listener) {
        mInterstitialListener = listener;
        if (this.mInterstitialAd != null) {
            Log.d("admob_ads", "show inter");
            mInterstitialAd.show((Activity) context);

            mInterstitialListener.onAdLoad();
            // The field is cleared right after show, so one ad object is shown once; the callback
            // set on that ad still fires when it closes.
            mInterstitialAd = null;
        } else {
            Log.d("admob_ads", "The interstitial ad wasn't ready yet.");
            mInterstitialListener.onAdNotLoaded();
            mInterstitialAd = null;
        }
    }




    /**
     * Does nothing unless Constants.IS_GOOGLE_ADMOB is true, or while an earlier banner request is
     * still loading.
     */
    public void requestAdMobBanner(AdmobBannerLoad _admobBannerLoad) {

        Log.d("BANNERR", "request admob banner");
        if (Constants.IS_GOOGLE_ADMOB) {
            if (isBannerLoading) return;
            isBannerLoading = true;
            String unit_id = context.getString(R.string.abnt);
            // The stored banner id replaces the resource default whenever it is non-null.
            Ad response = shared.get_ad_object();
            if (response != null) {
                if (response.getBanner_id() != null) {
                    unit_id = response.getBanner_id();
                }
            }
            // A new AdView is built on each request, replacing any earlier one held in bannerView.
            bannerView = new AdView(context);
            bannerView.setAdUnitId(unit_id);
            bannerView.setAdSize(getAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d("BANNERR", "   failed.... "+adError.getMessage());
                    super.onAdFailedToLoad(adError);
                    // Dropping the view makes setAdMobBanner return false until a later load
                    // succeeds.
                    bannerView = null;
                    isBannerLoaded = false;
                    isBannerLoading = false;
                }

                @Override
                public void onAdLoaded() {
                    Log.d("BANNERR", "   success.... ");
                    super.onAdLoaded();
                    isBannerLoading = false;
                    isBannerLoaded = true;
                    // On success the banner goes into the layout set by set_banner_layout, and
                    // then the optional callback runs.
                    setAdMobBanner();
                    if (_admobBannerLoad != null) {
                        _admobBannerLoad.onLoadBanner();
                    }
                }
            });

        }
    }

    /**
     * The width in dp is pixels divided by density, so 1080 px at density 2.75 gives 392.7, cast
     * to 392; that width sizes an adaptive anchored banner for the current orientation.
     */
    private AdSize getAdSize() {

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }



    /**
     * Returns true only when both a layout and a banner view exist; whenever a layout is set, it
     * is cleared, even with no banner to add.
     */
    public boolean setAdMobBanner() {
        if (layout != null) {
            layout.removeAllViews();
            if (bannerView != null) {
                // A view can have only one parent, so it is detached from any earlier layout
                // before being added here.
                if (bannerView.getParent() != null) {
                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                }
                layout.addView(bannerView);
                return true;
            }
        }
        return false;
    }

    public void set_banner_layout(RelativeLayout layout_inside) {
        this.layout = layout_inside;
    }

    /* ---------------------- rate ---------------------- */
    AdView rateView;
    public boolean rateLoaded = false;
    /**
     * Builds a new medium-rectangle AdView on each call and replaces rateView; rateLoaded is not
     * reset, so it keeps its last value until this request's result arrives.
     */
    public void requestRateBanner(Context context) {
        String unit_id = context.getString(R.string.arbnt);
        Ad response = shared.get_ad_object();
        rateView = new AdView(context);
        // A non-null, non-empty rate id from the stored Ad replaces the resource default.
        if (response != null && response.getRate_id() != null && !response.getRate_id().isEmpty()) {
            unit_id = response.getRate_id();
        }
        rateView.setAdUnitId(unit_id);
        rateView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        Log.d("admob_ads", "request rate banner");
        AdRequest request = new AdRequest.Builder().build();
        rateView.loadAd(request);
        Log.d("rateBanner", "request rate bn");
        rateView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                rateLoaded = true;
                Log.d("rateBanner", "loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                rateLoaded = false;
                Log.d("rateBanner", "failed"+loadAdError);
            }
        });
    }
    /**
     * If the rate ad has loaded, the progress bar is hidden and the view is added at once;
     * otherwise a new request is made and the adding waits for its load.
     */
    public void showRateBanner(RelativeLayout layout,Context context,ProgressBar progress) {
        // Detaching first lets the same view move into a new layout.
        if (rateView != null) {
            if (rateView.getParent() != null) {
                ((ViewGroup)rateView.getParent()).removeView(rateView);
            }
        }
        if (!rateLoaded) {
            Log.d("rateBanner", "req again");
            requestRateBanner(context);
            // setAdListener replaces the listener that requestRateBanner attached; this one hides
            // the progress bar and adds the view when the ad loads.
            rateView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    progress.setVisibility(View.GONE);
                    layout.addView(rateView);
                }
            });
        } else {
            progress.setVisibility(View.GONE);
            layout.addView(rateView);
        }
    }


    /**
     * Drops the static instance, so the next getInstance builds a new manager with a new context
     * and a freshly read Ad object; ads held by the old manager are not carried over.
     */
    public void empty_instance() {
        try {
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
