package com.hd.videoplayer.blackvideoplayers.utilities;

import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.hd.videoplayer.blackvideoplayers.InterstitialAdclass;
import com.hd.videoplayer.blackvideoplayers.R;

/**
 * Creates the interstitial ad once for the whole app and asks it to load.
 */
public class AdManager {
    private static AdManager instance;

    private AdManager(Context context) {
        InterstitialAdclass.interstitialAd = new InterstitialAd(context,
                context.getString(R.string.interstitial_Facebook));
        InterstitialAdclass.interstitialAd.loadAd();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }
}
