package com.bravator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared helpers of the app's screens: the network check that decides whether the ad row shows,
 * and the banner ad unit id.
 */
public class MobyiUtils {
    /** Google's published sample banner unit id. */
    public static final String banner_ad_id = "ca-app-pub-3940256099942544/6300978111";

    /**
     * True only with an active network that reports connected; no active network gives false.
     */
    public static boolean isNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
