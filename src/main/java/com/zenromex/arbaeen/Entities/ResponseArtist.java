/*
 * Wraps the artist entries; features stays null until the features key of the body is read.
 */
package com.zenromex.arbaeen.Entities;

import java.util.List;

/**
 * Body of artists.json.
 */
public class ResponseArtist {

    private List<FeatureArtist> features;

    public List<FeatureArtist> getFeatures() {
        return features;
    }
}
