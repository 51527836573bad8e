/*
 * Holds the ad config as parsed from JSON by field name: the network switches, one unit id per ad
 * kind, a timeout, and the nested update and custom-dialog settings.
 */
package com.zenromex.arbaeen.Entities;

/**
 * The ad config. The id strings come Base64 encoded and SplashActivity decodes them before the
 * object is stored; SharedManager keeps it as JSON.
 */
public class Ad {

    /**
     * Keys absent from the JSON leave these strings null, and further down the booleans false and
     * timeout 0, because a parser sets only the keys it finds.
     */
    private String id;
    private String packagename;
    private String app_id;
    private String banner_id;
    private String open_app_id;
    private String inter_id;
    private String rate_id;
    private String native_id;
    private String reward_id;
    private String privacy_myket;
    private boolean google_admob;
    private boolean google_apbrain;
    private int timeout;
    /**
     * Nested objects from the same JSON. They are null when the config leaves them out, so callers
     * must check before reading their settings.
     */
    private AutoUpdate autoUpdate;
    private CustomDialog dialog;

    public String getId() {
        return id;
    }

    /**
     * Only the string fields have setters, so decoded ids can be written back before SharedManager
     * stores the object. The booleans, timeout and nested objects keep their parsed values.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getOpen_app_id() {
        return open_app_id;
    }

    public void setOpen_app_id(String open_app_id) {
        this.open_app_id = open_app_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_myket() {
        return privacy_myket;
    }

    public void setPrivacy_myket(String privacy_myket) {
        this.privacy_myket = privacy_myket;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public int getTimeout() {
        return timeout;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    public CustomDialog getDialog() {
        return dialog;
    }
}
