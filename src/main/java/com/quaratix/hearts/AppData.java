package com.quaratix.hearts;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Data kept across app starts as one JSON value in the default SharedPreferences. The loaded
 * instance is HeartsApplication.appData.
 */
public class AppData {
    private static final String KEY = "appData";

    /**
     * Wins of the day: day of year to win count.
     */
    public HashMap<Integer, Integer> winCountHashMap = new HashMap<>();

    /**
     * Replaces HeartsApplication.appData with the stored copy; missing or unreadable data gives a
     * fresh instance.
     */
    public static void loadAppData(Context context) {
        AppData appData = null;
        try {
            appData = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null), AppData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appData == null) appData = new AppData();
        if (appData.winCountHashMap == null) appData.winCountHashMap = new HashMap<>();
        HeartsApplication.appData = appData;
    }

    public static void saveAppData(Context context) {
        if (HeartsApplication.appData == null) return;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY, new Gson().toJson(HeartsApplication.appData)).apply();
    }
}
