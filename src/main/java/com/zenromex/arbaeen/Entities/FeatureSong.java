package com.zenromex.arbaeen.Entities;

/**
 * One song entry of songs2.json; its properties are read straight into a Song.
 */
public class FeatureSong {

    private Song properties;

    public Song getProperties() {
        return properties;
    }
}
