/*
 * Runs the launch screen: it records an app version change, then, if a connection exists, starts
 * three independent asynchronous jobs that download albums, download artists and settle the UI
 * language. Resolving the language always leads to makeApiRequest, either directly or after the
 * language dialog. makeApiRequest fetches the remote ad configuration, stores it in SharedManager,
 * enables the ad networks and finally opens HomeActivity after a delay. State is shared through
 * SharedManager preferences (language, ad object, flags), the static Constants flags and the
 * inherited adMobManager and appBrainManager fields. Without a connection, a blocking dialog
 * recreates the activity to try again.
 */
package com.zenromex.arbaeen.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.zenromex.arbaeen.DataBase.DatabaseRepository;
import com.zenromex.arbaeen.Dialogs.LanguageDialog;
import com.zenromex.arbaeen.Entities.Ad;
import com.zenromex.arbaeen.Entities.Album;
import com.zenromex.arbaeen.Entities.Artist;
import com.zenromex.arbaeen.Entities.CheckIP;
import com.zenromex.arbaeen.Entities.Feature;
import com.zenromex.arbaeen.Entities.FeatureArtist;
import com.zenromex.arbaeen.Entities.AlbumProperties;
import com.zenromex.arbaeen.Entities.ArtistProperties;
import com.zenromex.arbaeen.Entities.Response;
import com.zenromex.arbaeen.Entities.ResponseArtist;
import com.zenromex.arbaeen.Network.APIClient;
import com.zenromex.arbaeen.Network.APIInterface;
import com.zenromex.arbaeen.R;
import com.zenromex.arbaeen.Utils.AdMobManager;
import com.zenromex.arbaeen.Utils.AppBrainManager;
import com.zenromex.arbaeen.Utils.Constants;
import com.zenromex.arbaeen.Utils.CryptoHandler;
import com.zenromex.arbaeen.Utils.LanguageUtil;
import com.zenromex.arbaeen.Utils.SharedManager;
import com.zenromex.arbaeen.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;

public class SplashActivity extends BaseActivity {

    public static final String TAG = "SplashActivity";
    /**
     * Its background is swapped by setSplashContent, and it also anchors the snackbar shown when
     * the ad request is refused.
     */
    ConstraintLayout splashLayout;
    /**
     * Written by the setupLanguage callbacks and read after they return, so its value depends on
     * which branch and callback ran last.
     */
    String lang;
    Utils mUtils = new Utils();
    private Long timeout;
    private ArrayList<Artist> artistList = new ArrayList<>();
    private ArrayList<Album> albumList = new ArrayList<>();
    /**
     * Kept in a field so the OK button's listener can dismiss this exact dialog.
     */
    private AlertDialog mAlertDialog;
    /**
     * Filled in requestAdMobUMP; canRequestAds reflects consent already gathered on an earlier
     * launch.
     */
    private ConsentInformation consentInformation;
    private SharedManager shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashLayout = findViewById(R.id.layout_splash);
        // Must be created before runUpdates and setupLanguage, which both read and write
        // preferences through it.
        shared = new SharedManager(this);

        // Runs whether or not a connection exists, so version tracking happens even on offline
        // launches.
        runUpdates();

        // The three calls only enqueue network requests. Nothing orders them, and HomeActivity can
        // open before the album and artist downloads finish.
        if (mUtils.isConnection(this)) {
            setupLanguage();
            getAllAlbums();
            getAllArtists();
        } else checkNetDialog();
    }

    private void checkNetDialog() {
        // Inflated with a null parent because the AlertDialog supplies the window that hosts the
        // view.
        final View connectionDialogView = this.getLayoutInflater().inflate(R.layout.check_net_dialog, null);
        mAlertDialog = new AlertDialog.Builder(
                this).setView(connectionDialogView).setCancelable(false).create();
        // Showing a dialog for an activity that is already finishing would attach a window to a
        // dead activity, so the show is skipped then.
        if (!this.isFinishing())
            mAlertDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        SplashActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Only exact pixel widths match. A 720 px screen gets a 600 px dialog and a 1080 px screen
        // gets 800 px; any other width, such as 1440, keeps the builder's default width.
        switch (width) {
            case 720:
                mAlertDialog.getWindow().setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case 1080:
                mAlertDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            default:
                break;
        }
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mAlertDialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);

        // The button is found through the dialog, which resolves views only after show() has
        // installed the content.
        Button yesButton = mAlertDialog.findViewById(R.id.btn_ok);
        yesButton.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            // recreate reruns onCreate, so the connection check and every request start over from
            // scratch.
            recreate();
        });

    }

    private void getAllAlbums() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<Response> call = apiInterface.getAllAlbums();

        // Retrofit on Android delivers these callbacks on the main thread, so storeAlbum and its
        // database calls run there once per feature.
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<Feature> features = response.body().getFeatures();
                        for (Feature feature : features) {
                            AlbumProperties proper = feature.getProperties();
                            // Id and headerv arrive as wider numeric types and are narrowed with
                            // intValue.
                            Album album = new Album(proper.getId().intValue(), proper.getTitle(),
                                    proper.getHeaderv().intValue(), proper.getImage(), proper.getEntitle());
                            albumList.add(album);
                            storeAlbum(album);
                        }
                        Log.d("get_albums", "size: " + albumList.size());
                    }
                    // Logged for every 2xx response, including one with an empty body.
                    Log.d("get_albums", "response successful ");
                } else {
                    Log.d("get_albums", "response code= " + response.code());
                }

            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // A failed download is only logged; no retry happens and the local database keeps
                // whatever it already held.
                Log.d("get_albums", "failure = " + t.getMessage());
            }
        });
    }

    /**
     * Each call builds a fresh DatabaseRepository. Insertion is skipped when isAlbumExist reports
     * the album already present, so repeated launches do not add duplicates.
     */
    private void storeAlbum(Album album) {
        Log.d("get_albums", "storeAlbum: " + album.getId());
        DatabaseRepository mRepository = new DatabaseRepository(getApplication());
        if (!mRepository.isAlbumExist(album)) {
            mRepository.insertAlbum(album);
            Log.d("get_albums", "insertAlbum: " + album.getId());
        }
    }

    /**
     * Mirrors storeAlbum for artists: a new repository per call, and insertion only when
     * isArtistExist reports no match.
     */
    private void storeArtist(Artist artist) {
        Log.d("get_artists", "storeArtist: " + artist.getId());
        DatabaseRepository mRepository = new DatabaseRepository(getApplication());
        if (!mRepository.isArtistExist(artist)) {
            mRepository.insertArtist(artist);
            Log.d("get_artists", "insertArtist: " + artist.getId());
        }
    }

    private void getAllArtists() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ResponseArtist> call = apiInterface.getArtists();

        // Same flow as getAllAlbums: every artist is collected and stored on the main thread, and
        // failures are only logged.
        call.enqueue(new Callback<ResponseArtist>() {
            @Override
            public void onResponse(Call<ResponseArtist> call, retrofit2.Response<ResponseArtist> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<FeatureArtist> features = response.body().getFeatures();
                        for (FeatureArtist feature : features) {
                            ArtistProperties proper = feature.getProperties();
                            Artist artist = new Artist(proper.getId().intValue(), proper.getName(), proper.getImage_url(), proper.getEnname());
                            artistList.add(artist);
                            storeArtist(artist);
                        }
                        Log.d("list_artist", "size: " + artistList.size());
                    }
                    Log.d("json_tag_artist", "response successful ");
                } else {
                    Log.d("json_tag_artist", "response code= " + response.code());
                }

            }

            @Override
            public void onFailure(Call<ResponseArtist> call, Throwable t) {
                Log.d("json_tag_artist", "failure = " + t.getMessage());
            }
        });

    }

    /**
     * Branches on the stored language. An empty value means first run, "fa" is handled on its own,
     * and any other stored code takes the last branch. Every branch also refreshes the stored IP
     * validity flag through checkIpValid.
     */
    private void setupLanguage() {
        lang = shared.getLanguage();
        if (lang.isEmpty()) {
            // The IP check uses a separate client from getIPClient rather than the main API
            // client.
            APIInterface apii = APIClient.getIPClient().create(APIInterface.class);
            apii.checkIpValid().enqueue(new Callback<CheckIP>() {
                @Override
                public void onResponse(Call<CheckIP> call, retrofit2.Response<CheckIP> response) {
                    if (response.isSuccessful()) {
                        // The validity result is persisted for other code to read, whatever
                        // language is chosen below.
                        shared.setStateCheckValidationUrl(response.body().isIs_valid());
                        // Decision table: a system "en" with a not-valid result gives "en", a
                        // system "en" with a valid result gives "fa", and any other system
                        // language gives "fa". For example, a German system becomes "fa".
                        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("en")) {
                            if (!response.body().isIs_valid()) {
                                lang = "en";
                                Log.d("check_ip", "lang = en");
                            } else {
                                lang = "fa";
                                Log.d("check_ip", "lang = fa");
                            }
                        } else {
                            lang = "fa";
                            Log.d("check_ip", "lang = fa");
                        }

                        Log.d("check_ip", "response successful");
                    } else {
                        // A non-2xx answer takes the system language as is, so a German system
                        // stores "de".
                        lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                        if (lang.equals("en"))
                            Log.d("check_ip", "response not successful");

                    }
                    // Applies the locale, persists it and swaps the background. Only "en" shows
                    // the language dialog, whose callback calls makeApiRequest; every other code
                    // calls it directly.
                    LanguageUtil.changeLanguage(SplashActivity.this, lang);
                    shared.setLanguage(lang);
                    setSplashContent(lang);
                    if (lang.equals("en")) showLanguageDialog();
                    else makeApiRequest();
                }

                @Override
                public void onFailure(Call<CheckIP> call, Throwable t) {
                    Log.d("check_ip", "response failed" + t.getMessage());
                    // On a network failure, any system language other than "fa" is forced to "en".
                    // A German system therefore gets "en" and the dialog.
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    if (!lang.equals("fa"))
                        lang = "en";
                    else
                        lang = "fa";

                    LanguageUtil.changeLanguage(SplashActivity.this, lang);
                    shared.setLanguage(lang);
                    setSplashContent(lang);
                    if (lang.equals("en")) showLanguageDialog();
                    else makeApiRequest();
                }
            });
        } else if (shared.getLanguage().equals("fa")) {
            // Here the check only refreshes the validity flag. The stored "fa" is applied and
            // makeApiRequest starts without waiting for the check to return.
            APIInterface apii = APIClient.getIPClient().create(APIInterface.class);
            apii.checkIpValid().enqueue(new Callback<CheckIP>() {
                @Override
                public void onResponse(Call<CheckIP> call, retrofit2.Response<CheckIP> response) {
                    if (response.isSuccessful()) {
                        shared.setStateCheckValidationUrl(response.body().isIs_valid());
                        Log.d("check_ip", "response successful");
                    } else Log.d("check_ip", "response not successful");
                }

                @Override
                public void onFailure(Call<CheckIP> call, Throwable t) {
                    Log.d("check_ip", "response failed" + t.getMessage());
                }
            });
            LanguageUtil.changeLanguage(SplashActivity.this, lang);
            shared.setLanguage(lang);
            setSplashContent(lang);
            makeApiRequest();
        } else {
            APIInterface apii = APIClient.getIPClient().create(APIInterface.class);
            apii.checkIpValid().enqueue(new Callback<CheckIP>() {
                @Override
                public void onResponse(Call<CheckIP> call, retrofit2.Response<CheckIP> response) {
                    // With a stored non-"fa" language, the stored value is kept when the IP
                    // check does not answer successfully, or when the system is "en" and the
                    // check reports not valid. Otherwise the system language replaces it.
                    if (response.isSuccessful()) {
                        shared.setStateCheckValidationUrl(response.body().isIs_valid());
                        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("en")) {
                            if (!response.body().isIs_valid())
                                Log.d("check_ip", "response successful");
                            else {
                                lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                                if (lang.equals("en"))
                                    Log.d("check_ip", "response not successful");
                            }
                        } else {
                            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                            if (lang.equals("en"))
                                Log.d("check_ip", "response not successful");
                        }
                    }
                    // Whatever lang holds after the check is applied and persisted. This branch
                    // never shows the language dialog.
                    LanguageUtil.changeLanguage(SplashActivity.this, lang);
                    shared.setLanguage(lang);
                    setSplashContent(lang);
                    makeApiRequest();
                }

                @Override
                public void onFailure(Call<CheckIP> call, Throwable t) {
                    Log.d("check_ip", "response failed" + t.getMessage());
                    // Unlike the first-run failure path, the raw system language is stored with no
                    // mapping, so "de" stays "de".
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();

                    LanguageUtil.changeLanguage(SplashActivity.this, lang);

                    shared.setLanguage(lang);
                    setSplashContent(lang);
                    makeApiRequest();
                }
            });
        }
    }

    public void showLanguageDialog() {
        // The callback receives the user's choice, applies its locale and background, then
        // continues the same path as the non-dialog branches.
        LanguageDialog languageDialog = new LanguageDialog(SplashActivity.this,
                language -> {
                    LanguageUtil.changeLanguage(SplashActivity.this, language);
                    setSplashContent(language);
                    makeApiRequest();
                }, false);
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // dialog layout draw its own shape.
        Objects.requireNonNull(languageDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        languageDialog.show();
    }

    private void makeApiRequest() {
        String token_sha1 = null;
        try {
            // The token source is the package name, an underscore and the signing certificate's
            // SHA-1 fingerprint, which CryptoHandler then encrypts.
            String localKey = getPackageName() + "_" + CryptoHandler.getInstance().getCertificateSHA1Fingerprint(this);
            //encrypt
            token_sha1 = CryptoHandler.getInstance().encrypt(localKey, this);

        } catch (NoSuchAlgorithmException e) {
            // If any of these exceptions is thrown, token_sha1 stays null, and "tn" is sent with a
            // null value.
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // "pc1" carries the fingerprint itself, while "tn" carries the encrypted
        // package-plus-fingerprint string.
        params.put("pc1", CryptoHandler.getInstance().getCertificateSHA1Fingerprint(this));
        params.put("tn", token_sha1);
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        // The endpoint is stored encrypted in a string resource and is decrypted with
        // CryptoHandler at runtime.
        String url = CryptoHandler.getInstance().decrypt(getString(R.string.my_url), this);
        url = url + "?package=" + getPackageName();
        // Every "/v3/" segment is swapped for "/v4/", so ".../v3/x?package=p" becomes
        // ".../v4/x?package=p". A URL without "/v3/" passes through unchanged.
        String newUrl = url.replace("/v3/", "/v4/");
        Log.d("TAG", "onResponse: " + newUrl);

        apii.getAdInfo(newUrl, params).enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, retrofit2.Response<Ad> response) {
                if (response.isSuccessful()) {
                    Ad ad = response.body();
                    // The decoded object is persisted first because setupAd and startMainActivity
                    // read it back from SharedManager, not from this local variable.
                    shared.set_ad_object(decryptAd(ad));
                    setupAd();
                    Log.d("TAG", "onResponse: success get remote plus");
                } else {
                    // On a non-2xx answer nothing navigates onward, so the splash stays on screen
                    // with only the snackbar shown.
                    Log.d("TAG", "onResponse: must stay at splash" + response.code() + response.message());
                    Utils.showSnackBar(splashLayout, R.string.desc_warning_dialog, SplashActivity.this);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
                // On a network failure, setupAd falls back to whatever ad object an earlier
                // successful launch stored.
                setupAd();
            }
        });
    }

    /**
     * Sets the static Constants flags that other screens read; this method only ever sets them to
     * true. AppBrain is prepared on its own, while AdMob must pass consent before the home screen
     * opens.
     */
    private void setupAd() {
        Log.d(TAG, "setupAd: ");
        Ad ad = shared.get_ad_object();
        Log.d(TAG, "setupAd: admob: " + ad.isGoogle_admob());
        if (ad.isGoogle_apbrain()) {
            Constants.IS_GOOGLE_APPBRAIN = true;
            appBrainManager = AppBrainManager.getInstance(this);
        }
        if (ad.isGoogle_admob()) {
            Constants.IS_GOOGLE_ADMOB = true;
            // The AdMob path reaches startMainActivity only through requestAdMobUMP and
            // setupAdmob.
            requestAdMobUMP();
        } else {
            startMainActivity();
        }
        Log.d(TAG, "setupAd: app b: " + ad.isGoogle_apbrain());
    }

    /**
     * Every outcome ends in setupAdmob, whether consent was already given, a form was shown, the
     * form failed or the update failed. A consent problem therefore never blocks navigation to the
     * home screen.
     */
    private void requestAdMobUMP() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // True when consent gathered earlier still permits requests, which skips the update and
        // form entirely.
        if (consentInformation.canRequestAds()) {
            setupAdmob();
        } else {
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        Log.e(TAG, "requestAdMobUMP: hello");
                        // Shows the form only when the updated consent status requires it; the
                        // callback runs after the form closes or is skipped.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                formError -> {
                                    if (formError != null) {
                                        // Consent gathering failed.
                                        Log.w("TAGG", String.format("%s: %s",
                                                formError.getErrorCode(),
                                                formError.getMessage()));
                                    }
                                    // Consent has been gathered.
                                    setupAdmob();
                                    Log.e("TAGG", "requestAdMobUMP: gathered admob");
                                }
                        );
                    },
                    formError -> {
                        // Handle the error.
                        Log.w("TAGG", String.format("%so: %s",
                                formError.getErrorCode(),
                                formError.getMessage()));
                        // Even when the consent info update fails, ads are still set up and the
                        // flow continues.
                        setupAdmob();
                    });

        }

    }

    /**
     * Assigns the inherited adMobManager field that the delayed runnable in startMainActivity
     * reads. Fetching the app-open ad before the delay gives it time to load before it is shown.
     */
    private void setupAdmob() {
        initAdmob();
        adMobManager = AdMobManager.getInstance(this);
        adMobManager.fetchAppOpenAd(this);
        adMobManager.loadInterstitialAd();
        startMainActivity();
    }

    private void startMainActivity() {
        // The resource string must parse as an integer, or parseInt throws. postDelayed reads it
        // as milliseconds.
        int timeoutInt = Integer.parseInt(getString(R.string.timeout));
        Ad ad = shared.get_ad_object();
        if (ad != null) {
            // A stored ad object overrides the resource. With a resource of "3000" and an ad
            // timeout of 5000, the wait is five seconds.
            timeoutInt = ad.getTimeout();
        }
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the static flag set in setupAd. When it is true, navigation waits until
                // the app-open ad is dismissed or fails to show.
                if (Constants.IS_GOOGLE_ADMOB) {
                    adMobManager.showAppOpenAd(new AdMobManager.IAppOpenListener() {
                        @Override
                        public void onAppOpenDismissed() {
                            // Records whether an app-open ad was actually shown: true after a
                            // dismissal, false after a show failure.
                            shared.setInterstitialFlag(true);
                            openMainActivity();
                        }

                        @Override
                        public void onAppOpenFailedToShow() {
                            shared.setInterstitialFlag(false);
                            openMainActivity();
                        }
                    });
                } else {
                    openMainActivity();
                }
            }
        }, timeoutInt);
    }

    private void openMainActivity() {
        // finish removes the splash from the back stack, so pressing back in HomeActivity does not
        // return here.
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        SplashActivity.this.finish();
    }

    private void initAdmob() {
        // Completion is only logged; setupAdmob goes on to fetch ads without waiting for it.
        MobileAds.initialize(getApplication(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("TAAAG", "initial admob completed");
            }
        });
    }

    /**
     * Replaces ten string fields in place with their Base64-decoded values and returns the same
     * mutated object. Flags such as isGoogle_admob and the timeout are left untouched.
     */
    private Ad decryptAd(Ad ad) {
        ad.setId(Utils.decodeBase64(ad.getId()));
        ad.setPackagename(Utils.decodeBase64(ad.getPackagename()));
        ad.setApp_id(Utils.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(Utils.decodeBase64(ad.getBanner_id()));
        ad.setOpen_app_id(Utils.decodeBase64(ad.getOpen_app_id()));
        ad.setInter_id(Utils.decodeBase64(ad.getInter_id()));
        ad.setRate_id(Utils.decodeBase64(ad.getRate_id()));
        ad.setNative_id(Utils.decodeBase64(ad.getNative_id()));
        ad.setReward_id(Utils.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_myket(Utils.decodeBase64(ad.getPrivacy_myket()));
        return ad;
    }

    private void setSplashContent(String lang) {
        Log.d(TAG, "setSplashContent: " + lang);
        // Only "fa" selects splash_fa; any other code, such as "en" or "de", gets the default
        // splash image.
        int image = lang.equals("fa") ? R.drawable.splash_fa : R.drawable.splash;
        splashLayout.setBackgroundResource(image);
    }

    private void runUpdates() {
        int versionCode = 0;
        try {
            // If the lookup throws NameNotFoundException, versionCode stays 0, and the comparisons
            // below then make no change once a version is stored.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A stored 0 means no version was recorded yet, so the current version is saved without
        // resetting anything.
        if (shared.getVersionCode() == 0) {
            shared.setVersionCode(versionCode);
        } else if (shared.getVersionCode() < versionCode) {
            shared.setStatClickRatingBar(false);
            shared.setVersionCode(versionCode);
        }
    }

}
