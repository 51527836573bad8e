/*
 * Callback that requestAdMobBanner runs after a banner has loaded and been placed.
 */
package com.zenromex.arbaeen.Utils;

public interface AdmobBannerLoad {
    void onLoadBanner();
}
