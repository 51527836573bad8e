/*
 * Holds the update settings nested in the ad config. It has getters and no setters, so only JSON
 * parsing fills it.
 */
package com.zenromex.arbaeen.Entities;

/**
 * Update settings of the ad config. type "1" uses the in-app update, "2" the version compare.
 */
public class AutoUpdate {

    private String type;
    private boolean force;
    private String last_playstore_version;
    /**
     * These dialog texts come from the config as sent and are null if their keys are missing.
     */
    private String dialog_title;
    private String dialog_description;
    private String button_ok_text;
    private String button_cancel_text;

    public String getType() {
        return type;
    }

    public boolean isForce() {
        return force;
    }

    public String getLast_playstore_version() {
        return last_playstore_version;
    }

    public String getDialog_title() {
        return dialog_title;
    }

    public String getDialog_description() {
        return dialog_description;
    }

    public String getButton_ok_text() {
        return button_ok_text;
    }

    public String getButton_cancel_text() {
        return button_cancel_text;
    }
}
