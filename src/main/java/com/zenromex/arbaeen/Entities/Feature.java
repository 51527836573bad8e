package com.zenromex.arbaeen.Entities;

/**
 * One album entry of albums.json.
 */
public class Feature {

    private AlbumProperties properties;

    public AlbumProperties getProperties() {
        return properties;
    }
}
