// Stand-in for the AppBrain SDK (not the real SDK): only the members the app calls; loads report no ad.
package com.appbrain;

public interface InterstitialListener {
    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean clicked);
}
