/*
 * Provides the shared screen frame for the app's activities: a toolbar, a navigation drawer on the
 * end side, a downloads button, and an interstitial-ad gate in front of navigation. Static fields
 * hold the bound audio service (player, serviceBound) and the ad managers, so every subclass
 * instance sees the same values. showInterstitialAd tries AdMob first and falls back to AppBrain,
 * then reports 0 (ad showing), 1 (ad closed) or -1 (no ad) to a ShowInterListener. Callers pause
 * audio on 0 and resume it on 1. A SharedManager flag that is set when an ad closes lets the next
 * gated action skip the ad once.
 */
package com.zenromex.arbaeen.Activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Song;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AdMobManager;
import com.zenromex.arbaeen.Utils.AppBrainManager;
import com.zenromex.arbaeen.Utils.AudioPlayerService;
import com.zenromex.arbaeen.Utils.Constants;
import com.zenromex.arbaeen.Utils.ServiceCallbacks;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.ShowInterListener;
import com.zenromex.arbaeen.Utils.Utils;
import com.zenromex.arbaeen.Views.NavigationDrawerFragment;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity implements ServiceCallbacks {
    public static final String TAG = "BaseActivity";
    private Toolbar mToolbar;
    public SharedManager shared;
    TextView mTitle_toolbar;
    public NavigationDrawerFragment mNavigationDrawerFragment;
    public DrawerLayout mDrawer_layout;
    RelativeLayout btnDownload;
    /**
     * Static, so every subclass shares one value, and each call to initial_views resets it to -1.
     */
    public static int category_index;
    public static Ad ad;
    /**
     * Assigned in serviceConnection.onServiceConnected; callers check serviceBound before they use
     * it.
     */
    public static AudioPlayerService player;
    /**
     * Written on connect and disconnect, and carried through instance state under the key
     * "ServiceState".
     */
    static boolean serviceBound;
    public String type;
    public int requestCode;
    public HashMap<String, String> parameters;

    /**
     * Static managers that are shared across screens; check_adMob_instance and
     * check_appBrain_instance recreate them if they are null.
     */
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initial_views, because every findViewById there looks up
        // views in activity_base.
        setContentView(R.layout.activity_base);
        initial_views();
    }

    /**
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * --------------------------------------Drawer-------------------------------------------------
     */

    private void initial_views() {
        shared = new SharedManager(this);
        btnDownload = findViewById(R.id.btn_download);
        mDrawer_layout = findViewById(R.id.mDrawer_layout);
        mToolbar = findViewById(R.id.mToolbar);
        parameters = new HashMap<>();
        // The drawer fragment must be declared in activity_base; setUpNavigation receives the
        // drawer and toolbar so it can link them.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.mNavigation_drawer_fragment);
        mNavigationDrawerFragment.setUpNavigation(mDrawer_layout, mToolbar);
        findViewById(R.id.btn_menu).setOnClickListener(view -> openDrawer(mDrawer_layout));
        findViewById(R.id.btn_download).setOnClickListener(view -> eventClickOnDownloads());
        mTitle_toolbar = findViewById(R.id.mTitle_toolbar);
        category_index = -1;
        adMobManager = AdMobManager.getInstance(this);
        appBrainManager = AppBrainManager.getInstance(this);

    }

    public boolean isEnglish() {
        // Creates a fresh SharedManager on each call and compares the stored language to "en"
        // without regard to case.
        return new SharedManager(this).getLanguage().equalsIgnoreCase("en");
    }

    private void eventClickOnDownloads() {
        // The flag is true only after an ad closed (set in onAdClosed), so this click uses up that
        // pass and opens Downloads without another ad.
        if (shared.getInterstitialFlag()) {
            shared.setInterstitialFlag(false);
            startActivity(new Intent(BaseActivity.this, DownloadsActivity.class));
        } else {
            showInterstitialAd(result -> {
                switch (result) {
                    case 0:
                        //waiting for ad load
                        if (serviceBound)
                            if (player.isPlaying()) {
                                player.PAUSED_BY_AD = true;//check audio is playing => pause audio
                                player.pauseMedia();
                            }
                        break;
                    case 1:
                        //ad closed
                        if (serviceBound)
                            if (!player.isPlaying()) {
                                // Resumes only audio the ad paused, so a song the user had paused
                                // stays paused after the ad closes.
                                if (player.PAUSED_BY_AD) {
                                    player.PAUSED_BY_AD = false;//audio was paused by the ad
                                    player.resumeMedia();
                                }
                            }
                        // Downloads opens after the ad closes whether or not audio was resumed.
                        startActivity(new Intent(this, DownloadsActivity.class));
                        break;
                    case -1://no ad Content
                        startActivity(new Intent(this, DownloadsActivity.class));
                        break;
                }
            });
        }
    }

    void openDrawer(DrawerLayout mDrawerLayout) {
        // Toggles the drawer attached to the END edge, so the drawer in the layout must use that
        // gravity.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }


    /**
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * -------------------------------------------------------------
     * --------------------------------------Interstitial Ads-------------------------------------------------
     */

    public void showInterstitialAd(ShowInterListener listener) {
        // The static managers may be null here, so each enabled network gets an instance before
        // anything is shown.
        if (Constants.IS_GOOGLE_ADMOB)
            check_adMob_instance();
        if (Constants.IS_GOOGLE_APPBRAIN)
            check_appBrain_instance();
        // AdMob is used only when the stored loading status equals LOADED_INTER_STS; otherwise
        // control moves to AppBrain if it is enabled, or else reports -1 at once.
        if (Constants.IS_GOOGLE_ADMOB && shared.getLoadingInter() == Constants.LOADED_INTER_STS) {
            Utils.showProgressBar(BaseActivity.this);
            // A progress bar is shown for 1500 ms and dismissed just before the ad is requested.
            new Handler().postDelayed(() -> {
                Utils.dismissProgress();
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdLoad() {
                        if (listener != null)
                            listener.onShowInterResult(0);
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            // On this AdMob close path, the skip flag is set only when a listener
                            // was given.
                            shared.setInterstitialFlag(true);
                            listener.onShowInterResult(1);
                        }
                    }

                    @Override
                    public void onAdNotLoaded() {
                        // If AdMob reports no ad, AppBrain is tried next with the same result
                        // codes; without AppBrain the result is -1.
                        if (Constants.IS_GOOGLE_APPBRAIN)
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdLoad() {
                                    if (listener != null)
                                        listener.onShowInterResult(0);
                                }

                                @Override
                                public void onAdClosed() {
                                    shared.setInterstitialFlag(true);
                                    if (listener != null)
                                        listener.onShowInterResult(1);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    // Clearing the flag means the next gated action will try to
                                    // show an ad again.
                                    shared.setInterstitialFlag(false);
                                    if (listener != null)
                                        listener.onShowInterResult(-1);
                                }
                            }, BaseActivity.this);
                        else {
                            shared.setInterstitialFlag(false);
                            if (listener != null)
                                listener.onShowInterResult(-1);
                        }
                    }
                });
            }, 1500);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            Utils.showProgressBar(BaseActivity.this);
            new Handler().postDelayed(() -> {
                Utils.dismissProgress();
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdLoad() {
                        if (listener != null)
                            listener.onShowInterResult(0);
                    }

                    @Override
                    public void onAdClosed() {
                        shared.setInterstitialFlag(true);
                        if (listener != null)
                            listener.onShowInterResult(1);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        shared.setInterstitialFlag(false);
                        if (listener != null)
                            listener.onShowInterResult(-1);
                    }
                }, this);
            }, 1500);
        } else {
            // With no usable network, the listener gets -1 synchronously, before this method
            // returns.
            shared.setInterstitialFlag(false);
            if (listener != null)
                listener.onShowInterResult(-1);
        }

    }

    @Override

    public void onSaveInstanceState(Bundle savedInstanceState) {

        // serviceBound is static; storing it lets onRestoreInstanceState set it again, with false
        // as the default when the key is absent.
        savedInstanceState.putBoolean("ServiceState", serviceBound);

        // Always call the superclass so it can save the view hierarchy state

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Always call the superclass so it can restore the view hierarchy

        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance

        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }

    @Override
    public void setActiveSongData(Song song) {
    }

    @Override
    public void setPlayUI(Song song) {

    }

    @Override
    public void setAd() {

    }

    public void setAppBrainBanner(ViewGroup viewGroup) {
        // Clears the container before adding a new banner. When a banner request fails (false),
        // the container is emptied again so no blank banner stays.
        viewGroup.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(this);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean b) {
                if (!b)
                    viewGroup.removeAllViews();
            }

            @Override
            public void onClick() {

            }
        });
        viewGroup.addView(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean b) {
                if (!b)
                    viewGroup.removeAllViews();
            }

            @Override
            public void onClick() {

            }
        });
    }

    public void checkSplashAd() {
        // Asks for a new interstitial load only when the last recorded status is FAILED_INTER_STS.
        if (shared.getLoadingInter() == Constants.FAILED_INTER_STS) {
            if (adMobManager == null)
                adMobManager = AdMobManager.getInstance(this);
            adMobManager.loadInterstitialAd();
        }
    }

    // connect with service
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be the service's LocalBinder; the resulting service is stored in the
            // static player for every screen to use.
            player = (((AudioPlayerService.LocalBinder) service).getService());

            // Registers the activity instance that owns this connection to receive the service's
            // song and ad callbacks.
            player.setCallbacks(BaseActivity.this);

            serviceBound = true;
            Log.e(TAG, "setActiveSongDataService Bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection is lost; player keeps its reference, but the
            // serviceBound checks stop its use.
            serviceBound = false;
        }
    };

    public void check_adMob_instance() {
        if (adMobManager == null)
            adMobManager = AdMobManager.getInstance(this);

    }

    public void check_appBrain_instance() {
        if (appBrainManager == null)
            appBrainManager = AppBrainManager.getInstance(this);
    }

}
