/*
 * Holds two device helpers: a network check that can warn the user with a toast, and a short
 * vibration.
 */
package com.quaratix.hearts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.widget.Toast;

import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.R;

public class Utils {

    public static boolean checkConnection(final Context context, boolean show) {
        boolean flagConnected = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Holds the currently active network whatever its type; null means no network is active.
        NetworkInfo infoWIFI = conMgr.getActiveNetworkInfo();
        if (infoWIFI != null && infoWIFI.isConnected()) {
            flagConnected = true;
        }

        // The toast appears only when offline and the caller asked for it; the result is returned
        // either way.
        if (!flagConnected && show) {
            BaseGameActivity.showToast(context, context.getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
        return flagConnected;
    }

    public static void vibrate(final Context context) {
        Vibrator vibratorService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibratorService != null) {
            // Vibrates for 500 ms. Any exception from the service is printed and swallowed so
            // callers carry on without vibration.
            try {
                vibratorService.vibrate(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
