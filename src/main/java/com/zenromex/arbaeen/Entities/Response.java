/*
 * features stays null until a parser fills it from the key of that name.
 */
package com.zenromex.arbaeen.Entities;

import java.util.List;

/**
 * Body of albums.json.
 */
public class Response {

    private List<Feature> features;

    public List<Feature> getFeatures() {
        return features;
    }
}
