package com.zenromex.arbaeen.Entities;

/**
 * One artist entry of artists.json.
 */
public class FeatureArtist {

    private ArtistProperties properties;

    public ArtistProperties getProperties() {
        return properties;
    }
}
