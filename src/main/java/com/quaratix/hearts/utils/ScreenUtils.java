/*
 * Sorts the device into size classes from the size bits of the configuration's screenLayout.
 */
package com.quaratix.hearts.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size classes from the configuration's screen layout size.
 */
public class ScreenUtils {

    private static int screenSize(Context context) {
        // The mask keeps only the size bits and drops the other flags packed into screenLayout;
        // small, normal and undefined sizes fall below LARGE.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Large or extra large.
     */
    public static boolean isTablet(Context context) {
        // Relies on the size constants being ordered, so XLARGE, being greater than LARGE, passes
        // too.
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreenTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLargeScreenTablet(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
