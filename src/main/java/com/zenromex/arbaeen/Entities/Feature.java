package com.zenromex.arbaeen.Entities;

/**
 * One album entry of albums.json.
 */
public class Feature {

    private Properties__1 properties;

    public Properties__1 getProperties() {
        return properties;
    }
}
