package com.zenromex.arbaeen.Utils;

/**
 * Preference keys of the player switches, read and written through Utils.loadPreferencesBool and
 * Utils.savePreferencesBool.
 */
public class SharedKeys {
    public static final String IS_REPEAT = "is_repeat";
    public static final String IS_SHUFFLE = "is_shuffle";
}
