package com.hd.videoplayer.blackvideoplayers.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app, and opens its store page on "Rate Now".
 */
public class RateMeNowDialog {

    public static void showRateDialog(final Activity activity, int rating) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the videos, please take a moment to rate the app.")
                .setPositiveButton("Rate Now", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
