package com.zenromex.arbaeen.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenromex.arbaeen.Entities.Ad;

/**
 * App settings kept in one preferences file: language, the ad config of the last successful
 * request (as JSON), the interstitial state, the version bookkeeping and the rating/dialog counts.
 */
public class SharedManager {
    private static final String PREFS_NAME = "shared_manager";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_AD_OBJECT = "ad_object";
    private static final String KEY_INTERSTITIAL_FLAG = "interstitial_flag";
    private static final String KEY_LOADING_INTER = "loading_inter";
    private static final String KEY_CHECK_VALIDATION_URL = "check_validation_url";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_CLICK_RATING_BAR = "click_rating_bar";
    private static final String KEY_RATE_STATE = "rate_state";
    private static final String KEY_DIALOG_SKIP_COUNT = "dialog_skip_count";

    private SharedPreferences preferences;

    public SharedManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" until a language was chosen, which callers read as "keep the system language".
     */
    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * null until an ad config was stored.
     */
    public Ad get_ad_object() {
        return new Gson().fromJson(preferences.getString(KEY_AD_OBJECT, null), Ad.class);
    }

    public void set_ad_object(Ad ad) {
        preferences.edit().putString(KEY_AD_OBJECT, new Gson().toJson(ad)).apply();
    }

    public boolean getInterstitialFlag() {
        return preferences.getBoolean(KEY_INTERSTITIAL_FLAG, false);
    }

    public void setInterstitialFlag(boolean flag) {
        preferences.edit().putBoolean(KEY_INTERSTITIAL_FLAG, flag).apply();
    }

    /**
     * One of the Constants *_INTER_STS values, 0 before the first load.
     */
    public int getLoadingInter() {
        return preferences.getInt(KEY_LOADING_INTER, 0);
    }

    public void setLoadingInter(int state) {
        preferences.edit().putInt(KEY_LOADING_INTER, state).apply();
    }

    public void setStateCheckValidationUrl(boolean valid) {
        preferences.edit().putBoolean(KEY_CHECK_VALIDATION_URL, valid).apply();
    }

    /**
     * 0 means no version was recorded yet.
     */
    public int getVersionCode() {
        return preferences.getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public void setStatClickRatingBar(boolean clicked) {
        preferences.edit().putBoolean(KEY_CLICK_RATING_BAR, clicked).apply();
    }

    /**
     * Exits counted from 0; at 3 the next back opens the rate dialog and sets it to 2; -1 once the
     * rating bar was used.
     */
    public int getRateState() {
        return preferences.getInt(KEY_RATE_STATE, 0);
    }

    public void setRateState(int state) {
        preferences.edit().putInt(KEY_RATE_STATE, state).apply();
    }

    public int getDialogSkipCount() {
        return preferences.getInt(KEY_DIALOG_SKIP_COUNT, 0);
    }

    public void setDialogSkipCount(int count) {
        preferences.edit().putInt(KEY_DIALOG_SKIP_COUNT, count).apply();
    }
}
