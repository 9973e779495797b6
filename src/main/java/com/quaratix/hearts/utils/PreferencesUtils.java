/*
 * Reads and writes the game's settings in the app's default SharedPreferences, with one getter and
 * setter pair per key. Each pair shares a string key, and each getter supplies its own default
 * when the key is absent. Every method fetches the preferences from the given Context afresh, so
 * no setup call is needed first. Setters use apply(), which updates the in-memory values at once
 * and writes to disk in the background. The language methods build on the language index getter
 * and setter, filling an unset index from the device locale on first read, and the speed method
 * turns the stored choice into a float from BaseHeartsGame.
 */
package com.quaratix.hearts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.components.SettingsDialog;

import java.util.ArrayList;
import java.util.Locale;

public class PreferencesUtils {


    /**
     * Overwritten by every method before use, so it only holds the instance from the most recent
     * call and carries no state from one call to the next.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Assigned only by the setters, each of which creates a fresh editor, puts one value and
     * applies it.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Returns 0 when no sort choice has been saved.
     */
    public static int getPreferredCardSort(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("cardSort_", 0);
    }

    /**
     * Must use the same key as getPreferredCardSort, or the getter keeps returning its default.
     */
    public static void setPreferredCardSort(Context context, int prefCardSort) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("cardSort_", prefCardSort);
        editor.apply();
    }

    public static int getPreferredCardTiles(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("cardTiles_", 0);
    }

    public static void setPreferredCardTiles(Context context, int prefCardTiles) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("cardTiles_", prefCardTiles);
        editor.apply();
    }

    /**
     * Defaults to 1, unlike the card sort and tile settings, which default to 0.
     */
    public static int getPreferredCardMoving(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("cardMovement_", 1);
    }

    public static void setPreferredCardMoving(Context context, int prefCardMoving) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("cardMovement_", prefCardMoving);
        editor.apply();
    }


    /**
     * Stored as an index under cardVelocity_ with a default of 1; getPreferredGameVelocityValue
     * maps it to a float speed.
     */
    public static int getPreferredGameVelocity(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("cardVelocity_", 1);
    }

    public static void setPreferredGameVelocity(Context context, int prefGameVelocity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("cardVelocity_", prefGameVelocity);
        editor.apply();
    }

    public static int getPreferredTheme(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("theme_select2", 0);
    }

    public static void setPreferredTheme(Context context, int prefTheme) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("theme_select2", prefTheme);
        editor.apply();
    }

    public static int getPreferredCardPassing(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("cardPassing_", 0);
    }

    public static void setPreferredCardPassing(Context context, int prefCardPassing) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("cardPassing_", prefCardPassing);
        editor.apply();
    }

    /**
     * Defaults to 2 when no finish point has been stored.
     */
    public static int getPreferredFinishPoint(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("finish_game_point_", 2);
    }


    public static void setPreferredFinishPoint(Context context, int prefFinishPoint) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("finish_game_point_", prefFinishPoint);
        editor.apply();
    }

    /**
     * Returns the position of value in v, or 0 when it is absent. For example, with v = {"a",
     * "b"}, the value "b" gives 1, while "c" gives 0, as does any value when v is empty.
     */
    public static int getValueIndex(String[] v, String value) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < v.length; i++) {
            list.add(v[i]);
        }
        // indexOf compares with equals and returns the first match, so duplicates resolve to the
        // earliest position. A miss gives 0 rather than -1, so callers cannot tell a miss from a
        // match at position 0.
        return (list.indexOf(value) >= 0) ? list.indexOf(value) : 0;
    }

    /**
     * False unless the variant has been switched on; the sound and vibration settings below
     * default to true instead.
     */
    public static boolean getPreferredJackOfDiamondsVariant(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("jack_of_diamonds", false);
    }

    public static void setPreferredJackOfDiamondsVariant(Context context, boolean prefJackOfDiamondsVariant) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("jack_of_diamonds", prefJackOfDiamondsVariant);
        editor.apply();
    }

    public static boolean getPreferredSoundEffect(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("sound_setting", true);
    }

    public static void setPreferredSoundEffect(Context context, boolean prefSound) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("sound_setting", prefSound);
        editor.apply();
    }

    public static boolean getPreferredVibration(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("vibration_setting", true);
    }

    public static void setPreferredVibration(Context context, boolean prefVibration) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putBoolean("vibration_setting", prefVibration);
        editor.apply();
    }

    /**
     * Maps the stored speed setting to a float: 0 gives SLOW (1.1), 1 (the default) gives NORMAL
     * (0.8), and any other value gives FAST (0.6).
     */
    public static float getPreferredGameVelocityValue(Context context) {
        float speed = BaseHeartsGame.NORMAL;
        // Each branch reads the stored value again rather than reusing the first read. The
        // starting NORMAL is replaced on every path.
        if (getPreferredGameVelocity(context) == 0) {
            speed = BaseHeartsGame.SLOW;
        } else if (getPreferredGameVelocity(context) == 1) {
            speed = BaseHeartsGame.NORMAL;
        } else {
            speed = BaseHeartsGame.FAST;
        }
        return speed;
    }

    /**
     * Returns the display name of the chosen language by passing the entry of
     * SettingsDialog.languageArray at the stored index to getString. On first use, while the index
     * is still -1, it looks up the device's language code in SettingsDialog.languageCodeArray and
     * saves the position found, which is 0 when there is no match. It then returns the name at
     * that position, so later calls take the first branch.
     */
    public static String getPreferredLanguage(Context context) {

        if (getPreferredLanguageIndex(context) != -1) {
            return context.getString(SettingsDialog.languageArray[getPreferredLanguageIndex(context)]);
        } else {
            String deviceLocale = Locale.getDefault().getLanguage();
            int languageIndex = PreferencesUtils.getValueIndex(SettingsDialog.languageCodeArray, deviceLocale);
            // The index is read back right after apply(), which works because apply() updates the
            // in-memory preferences before it returns.
            setPreferredLanguageIndex(context, languageIndex >= 0 ? languageIndex : 0);
            return context.getString(SettingsDialog.languageArray[getPreferredLanguageIndex(context)]);
        }
    }

    /**
     * Same first-use fallback as getPreferredLanguage, but returns the code from languageCodeArray
     * instead of a resolved string. Both methods use one index for the two SettingsDialog arrays,
     * so those arrays must list languages in the same order.
     */
    public static String getPreferredLanguageCode(Context context) {
        if (getPreferredLanguageIndex(context) != -1) {
            return SettingsDialog.languageCodeArray[getPreferredLanguageIndex(context)];
        } else {
            String deviceLocale = Locale.getDefault().getLanguage();
            int languageIndex = PreferencesUtils.getValueIndex(SettingsDialog.languageCodeArray, deviceLocale);
            setPreferredLanguageIndex(context, languageIndex >= 0 ? languageIndex : 0);
            return SettingsDialog.languageCodeArray[getPreferredLanguageIndex(context)];
        }
    }


    /**
     * Avatar defaults are 0, 1 and 10 for the first, second and third computer players, so the
     * three start with different values.
     */
    public static int getPreferredFirstCompAvatar(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("first_Comp_Avatar", 0);

    }

    public static void setPreferredFirstCompAvatar(Context context, int prefComp) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("first_Comp_Avatar", prefComp);
        editor.apply();
    }

    public static int getPreferredSecondCompAvatar(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("second_Comp_Avatar", 1);

    }

    public static void setPreferredSecondCompAvatar(Context context, int prefComp) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("second_Comp_Avatar", prefComp);
        editor.apply();
    }

    public static int getPreferredThirdCompAvatar(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("third_Comp_Avatar", 10);

    }

    public static void setPreferredThirdCompAvatar(Context context, int prefComp) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("third_Comp_Avatar", prefComp);
        editor.apply();
    }

    /**
     * The default name comes from a string resource, so an unset name follows the current locale's
     * resources, while a saved name is returned unchanged whatever the language.
     */
    public static String getPreferredFirstCompName(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("first_Comp_Name", context.getString(R.string.firstPlayerName));
    }

    public static void setPreferredFirstCompName(Context context, String prefCompName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("first_Comp_Name", prefCompName);
        editor.apply();
    }

    public static String getPreferredSecondCompName(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("second_Comp_Name", context.getString(R.string.secondPlayerName));
    }

    public static void setPreferredSecondCompName(Context context, String prefCompName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("second_Comp_Name", prefCompName);
        editor.apply();
    }

    public static String getPreferredThirdCompName(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("third_Comp_Name", context.getString(R.string.thirdPlayerName));
    }

    public static void setPreferredThirdCompName(Context context, String prefCompName) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putString("third_Comp_Name", prefCompName);
        editor.apply();
    }


    /**
     * The language getters treat this sentinel as the signal to derive an index from the device
     * locale and store it.
     */
    public static int getPreferredLanguageIndex(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("languageIndex", -1);// -1: not chosen yet
    }

    /**
     * Stores a position in SettingsDialog's language arrays. A value outside their range makes the
     * language getters throw when they index the array.
     */
    public static void setPreferredLanguageIndex(Context context, int languageIndex) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("languageIndex", languageIndex);
        editor.apply();
    }

}
