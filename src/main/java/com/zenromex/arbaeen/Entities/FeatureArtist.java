package com.zenromex.arbaeen.Entities;

/**
 * One artist entry of artists.json.
 */
public class FeatureArtist {

    private Properties__2 properties;

    public Properties__2 getProperties() {
        return properties;
    }
}
