/*
 * Wraps the song entries; each entry carries a Song directly as its properties.
 */
package com.zenromex.arbaeen.Entities;

import java.util.List;

/**
 * Body of songs2.json.
 */
public class ResponseSong {

    private List<FeatureSong> features;

    public List<FeatureSong> getFeatures() {
        return features;
    }
}
