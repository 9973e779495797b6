/*
 * Keeps the player's profile, cached scores and leaderboard, tip flags, ad limits and app start
 * counters in the default SharedPreferences, each value under its own fixed key. Each getter reads
 * straight from preferences with a built-in default, so a key never written yields that default:
 * 0, false, an empty name, level 1 or a null JSON string. Each setter stages one change and
 * applies it at once. Score objects pass through here only as JSON strings that callers build and
 * parse. The leaderboard list is the one value this class serializes itself, with Gson.
 */
package com.quaratix.hearts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratix.hearts.Constants;
import com.quaratix.hearts.model.User;

import java.util.ArrayList;

/**
 * Static wrapper around the default SharedPreferences for the profile, its cached scores and
 * leaderboard, the one-time tips and the app start counters. Like PreferencesUtils, each setting
 * is identified only by its key string.
 */
public class ProfileInfoSharedPreferences {

    /**
     * Fetched again on each call, so every accessor needs a Context and no preferences reference
     * is held here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() makes the value visible to later reads at once and writes it to disk in the
        // background; it reports no failure to the caller.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean("isLogin", false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        putBoolean(context, "isLogin", isLogin);
    }

    /**
     * Signing out forgets the signed-in player: login flag, name, photo, rank and the logged-in
     * scores. The local profile and its scores stay.
     */
    public static void clearAllUserData(Context context) {
        // A single editor removes all five keys in one apply, so a reader never sees half of them
        // cleared; profileLocalName, localScores, avatarIndex, levels and counters are not among
        // them.
        prefs(context).edit().remove("isLogin").remove("profileName").remove("profileImageUrl")
                .remove("profileRank").remove("scores").apply();
    }

    public static void setRejectSignIn(Context context, boolean rejectSignIn) {
        putBoolean(context, "rejectSignIn", rejectSignIn);
    }

    public static String getProfileName(Context context) {
        // Empty string, not null, when no name is stored, so callers can show it directly.
        return prefs(context).getString("profileName", "");
    }

    public static void setProfileName(Context context, String name) {
        putString(context, "profileName", name);
    }

    public static String getProfileImageUrl(Context context) {
        return prefs(context).getString("profileImageUrl", "");
    }

    public static void setProfileImageUrl(Context context, String url) {
        putString(context, "profileImageUrl", url);
    }

    /**
     * The Play Games leaderboard rank of the signed-in player.
     */
    public static long getProfileRank(Context context) {
        // 0 until a rank has been stored.
        return prefs(context).getLong("profileRank", 0);
    }

    public static void setProfileRank(Context context, long rank) {
        putLong(context, "profileRank", rank);
    }

    public static String getProfileLocalName(Context context) {
        return prefs(context).getString("profileLocalName", "");
    }

    public static void setProfileLocalName(Context context, String name) {
        putString(context, "profileLocalName", name);
    }

    /**
     * The rank server's rank of this device's user.
     */
    public static long getProfileLocalRank(Context context) {
        return prefs(context).getLong("profileLocalRank", 0);
    }

    public static void setProfileLocalRank(Context context, long rank) {
        putLong(context, "profileLocalRank", rank);
    }

    public static int getAvatarIndex(Context context) {
        // Default 0 picks the first avatar; the stored value is used as an index, so it must lie
        // between 0 and 11.
        return prefs(context).getInt("avatarIndex", 0);
    }

    public static void setAvatarIndex(Context context, int avatarIndex) {
        putInt(context, "avatarIndex", avatarIndex);
    }

    public static int getProfileLevel(Context context) {
        // A new profile starts at level 1, not 0.
        return prefs(context).getInt("profileLevel", 1);
    }

    public static void setProfileLevel(Context context, int level) {
        putInt(context, "profileLevel", level);
    }

    public static float getProfileLevelPercent(Context context) {
        // 0 until a percentage has been stored.
        return prefs(context).getFloat("profileLevelPercent", 0);
    }

    public static void setProfileLevelPercent(Context context, float percent) {
        // Written through its own editor because the shared put helpers cover boolean, int, long
        // and String only.
        prefs(context).edit().putFloat("profileLevelPercent", percent).apply();
    }

    /**
     * JSON of the signed-in player's Scores; null when none stored.
     */
    public static String getScores(Context context) {
        // Null rather than an empty string, so a caller can tell that no scores were saved from a
        // saved value.
        return prefs(context).getString("scores", null);
    }

    public static void setScores(Context context, String scoresJson) {
        putString(context, "scores", scoresJson);
    }

    /**
     * JSON of the local (not signed-in) player's Scores; null when none stored.
     */
    public static String getLocalScores(Context context) {
        return prefs(context).getString("localScores", null);
    }

    public static void setLocalScores(Context context, String scoresJson) {
        putString(context, "localScores", scoresJson);
    }

    /**
     * The cached server leaderboard, or null when none is stored or it can't be read.
     */
    public static ArrayList<User> getLeaderboardsData(Context context) {
        try {
            // With no key stored, getString gives null and Gson returns null for null input;
            // malformed JSON throws and ends up in the catch. The TypeToken keeps the element
            // type, so entries come back as User objects rather than generic maps.
            return new Gson().fromJson(prefs(context).getString("leaderboardsData", null),
                    new TypeToken<ArrayList<User>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null both when nothing was cached and when the cache is unreadable.
            return null;
        }
    }

    public static void setLeaderboardsData(Context context, ArrayList<User> users) {
        // Gson writes a null list as the text "null", which getLeaderboardsData reads back as
        // null.
        putString(context, "leaderboardsData", new Gson().toJson(users));
    }

    /**
     * Time in ms from which the server leaderboard may be fetched again.
     */
    public static long getRankUpdateHour(Context context) {
        // 0 by default, a time long past, so on a fresh install the leaderboard counts as due for
        // a fetch.
        return prefs(context).getLong("rankUpdateHour", 0);
    }

    public static void setRankUpdateHour(Context context, long time) {
        putLong(context, "rankUpdateHour", time);
    }

    public static int getStrikeCount(Context context) {
        // 0 until a strike count has been stored.
        return prefs(context).getInt("strikeCount", 0);
    }

    public static void setStrikeCount(Context context, int strikeCount) {
        putInt(context, "strikeCount", strikeCount);
    }

    public static int getShowDownloadButton(Context context) {
        // When never written, the download button defaults to hidden.
        return prefs(context).getInt("showDownloadButton", Constants.NOT_SHOW_DOWNLOAD_BUTTON);
    }

    public static int getShowRewardedVideoButton(Context context) {
        // When never written, the rewarded video button defaults to shown.
        return prefs(context).getInt("showRewardedVideoButton", Constants.SHOW_REWARDED_VIDEO_BUTTON);
    }

    /**
     * Interstitial ads come every this many hands; 0 (the default) means the callers' own 2.
     */
    public static int getAdShowHandCount(Context context) {
        return prefs(context).getInt("adShowHandCount", 0);
    }

    /**
     * The most interstitial ads shown in one game.
     */
    public static int getAdShowCountInGame(Context context) {
        // Default limit of 2 ads per game.
        return prefs(context).getInt("adShowCountInGame", 2);
    }

    /**
     * Run once per app start: counts it for the review prompt and for the rewarded rate offer.
     */
    public static void incrementAppStartCount(Context context) {
        // Both counters are read through their getters and written back plus one in a single
        // apply; for example 4 and 1 become 5 and 2. Only the second has a setter, so it can be
        // reset for the rewarded offer while the first keeps counting every start.
        prefs(context).edit().putInt("appStartCount", getAppStartCount(context) + 1)
                .putInt("appStartCountForRewardedRateApp", getAppStartCountForRewardedRateApp(context) + 1).apply();
    }

    public static int getAppStartCount(Context context) {
        return prefs(context).getInt("appStartCount", 0);
    }

    public static int getAppStartCountForRewardedRateApp(Context context) {
        return prefs(context).getInt("appStartCountForRewardedRateApp", 0);
    }

    public static void setAppStartCountForRewardedRateApp(Context context, int count) {
        // Resets or sets only the rewarded-rate counter; appStartCount is left as it is.
        putInt(context, "appStartCountForRewardedRateApp", count);
    }

    public static boolean getIsRatePopupShown(Context context) {
        // False until set, so the rate popup counts as not yet shown on a fresh install.
        return prefs(context).getBoolean("isRatePopupShown", false);
    }

    public static void setIsRatePopupShown(Context context, boolean shown) {
        putBoolean(context, "isRatePopupShown", shown);
    }

    public static boolean getIsRewardedRatePopupPositiveButtonClicked(Context context) {
        return prefs(context).getBoolean("isRewardedRatePopupPositiveButtonClicked", false);
    }

    public static void setIsRewardedRatePopupPositiveButtonClicked(Context context, boolean clicked) {
        putBoolean(context, "isRewardedRatePopupPositiveButtonClicked", clicked);
    }

    public static int getRewardedRatePopupNegativeButtonClickCount(Context context) {
        // Starts at 0 and changes only through the setter below; nothing here increments it.
        return prefs(context).getInt("rewardedRatePopupNegativeButtonClickCount", 0);
    }

    public static void setRewardedRatePopupNegativeButtonClickCount(Context context, int count) {
        putInt(context, "rewardedRatePopupNegativeButtonClickCount", count);
    }

    public static boolean isAvatarTipsShown(Context context) {
        // Like the other one-time tip flags below, false until its setter stores true.
        return prefs(context).getBoolean("isAvatarTipsShown", false);
    }

    public static void setIsAvatarTipsShown(Context context, boolean shown) {
        putBoolean(context, "isAvatarTipsShown", shown);
    }

    public static boolean isCardDeckPopupShown(Context context) {
        return prefs(context).getBoolean("isCardDeckPopupShown", false);
    }

    public static void setCardDeckPopupShown(Context context, boolean shown) {
        putBoolean(context, "isCardDeckPopupShown", shown);
    }

    public static boolean isShotTheMoonTipsShown(Context context) {
        return prefs(context).getBoolean("isShotTheMoonTipsShown", false);
    }

    public static void setIsShotTheMoonTipsShown(Context context, boolean shown) {
        putBoolean(context, "isShotTheMoonTipsShown", shown);
    }

    public static boolean getIsCardPassingInfoShown(Context context) {
        return prefs(context).getBoolean("isCardPassingInfoShown", false);
    }

    public static void setIsCardPassingInfoShown(Context context, boolean shown) {
        putBoolean(context, "isCardPassingInfoShown", shown);
    }

    public static boolean isPlayed10Games(Context context) {
        // The played-games milestone flags are independent booleans; setting one does not set the
        // others.
        return prefs(context).getBoolean("isPlayed10Games", false);
    }

    public static void setIsPlayed10Games(Context context, boolean played) {
        putBoolean(context, "isPlayed10Games", played);
    }

    public static boolean isPlayed50Games(Context context) {
        return prefs(context).getBoolean("isPlayed50Games", false);
    }

    public static void setIsPlayed50Games(Context context, boolean played) {
        putBoolean(context, "isPlayed50Games", played);
    }

    public static boolean isPlayed100Games(Context context) {
        return prefs(context).getBoolean("isPlayed100Games", false);
    }

    public static void setIsPlayed100Games(Context context, boolean played) {
        putBoolean(context, "isPlayed100Games", played);
    }
}
