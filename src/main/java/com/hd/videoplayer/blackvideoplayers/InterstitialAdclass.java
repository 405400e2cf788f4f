package com.hd.videoplayer.blackvideoplayers;

import com.facebook.ads.InterstitialAd;

/**
 * Holds the app's one interstitial ad, created and loaded by AdManager; screens show it when it
 * has loaded.
 */
public class InterstitialAdclass {
    public static InterstitialAd interstitialAd;
}
