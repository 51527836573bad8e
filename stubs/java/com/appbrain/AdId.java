// Stand-in for the AppBrain SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.appbrain;

public class AdId {
    public static final AdId LEVEL_COMPLETE = new AdId();

    private AdId() {
    }
}
