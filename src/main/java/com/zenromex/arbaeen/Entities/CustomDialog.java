/*
 * Holds the settings of a config-driven dialog nested in the ad config: its type, a force flag, a
 * skip count, texts and a URI. Only JSON parsing sets them, since there are no setters.
 */
package com.zenromex.arbaeen.Entities;

/**
 * The custom dialog of the ad config. type "0" turns it off and "1" makes OK open intent_uri.
 */
public class CustomDialog {

    private String type;
    private boolean force;
    private boolean dllast;
    /**
     * A primitive, so a missing key reads as 0, not null.
     */
    private int skip_count;
    private String title;
    private String description;
    private String button_text_ok;
    private String button_text_cancel;
    private String intent_uri;

    public String getType() {
        return type;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isDllast() {
        return dllast;
    }

    public int getSkip_count() {
        return skip_count;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButton_text_ok() {
        return button_text_ok;
    }

    public String getButton_text_cancel() {
        return button_text_cancel;
    }

    public String getIntent_uri() {
        return intent_uri;
    }
}
