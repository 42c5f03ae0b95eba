/*
 * Reports whether the device has a connected active network, and treats any exception while
 * querying the connectivity service as no network.
 */
package com.ixlenia.constellation.education.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }
        // A null NetworkInfo means there is no active network, so the result is false.
        boolean result = info != null && info.isConnected();
        Logger.debug("NetworkUtils", "hasNetwork = " + result);
        return result;
    }
}
