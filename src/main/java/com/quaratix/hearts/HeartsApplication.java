/*
 * Application subclass that sets up the process and then serves shared, lazily computed device and
 * player data. On create it applies the stored language, builds the shared AppData, counts the
 * launch, and caches display metrics and sizes. It also reads the device ID, enables database
 * persistence when the database client is configured, starts the ad and social SDKs, and registers
 * the activity tracker. Screen sizes are kept landscape-oriented and recomputed on configuration
 * changes. Scores are held separately for logged-in and local players and written back to
 * preferences as JSON.
 */
package com.quaratix.hearts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Locale;

public class HeartsApplication extends Application {
    public static AppData appData;
    /**
     * Set once at startup. It is true when the current screen width in density-independent pixels
     * is under 350; for example, 1080 px at density 3.0 is 360 dp and does not count as small.
     */
    public static boolean isSmallWidth;
    private static Tracker mTracker;
    private static DisplayMetrics metrics;
    /**
     * Written by CurrentActivityTracker and null until the first tracked activity callback.
     */
    Activity currentActivity;
    /**
     * Only read inside setDisplaySizes, so a new value takes effect only after setDisplaySizes
     * runs again.
     */
    public int notchHeight;
    private String uid;
    private int width;
    private int height;
    private Scores scores;
    private Scores localScores;

    public static void errorLog(String tag,String message){
    }

    public static void exceptionLog(Exception e){
    }

    public static void infoLog(String tag,String message){
    }

    /**
     * Builds the metrics once and keeps them in a static field. Later calls ignore the context
     * they are given, and configuration changes do not refresh the cached values.
     */
    public static DisplayMetrics getMetrics(Context context) {
        if (metrics == null) {
            metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(metrics);
            }
        }
        return metrics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes width and height after a rotation or other configuration change. The static
        // metrics are left as they were.
        setDisplaySizes();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/quaratix/hearts/HeartsApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // All startup work happens in performCreate, which calls Application.onCreate first
        // through superOnCreate.
        performCreate(this);
    }

    /**
     * Lets the static performCreate reach the superclass onCreate on the given instance.
     */
    private void superOnCreate() {
        super.onCreate();
    }

    public static void performCreate(final HeartsApplication application) {
        application.superOnCreate();
        try {
            // Applies the stored language to the base context's resources. Any failure is printed
            // and startup continues with the system locale.
            String languageStr = PreferencesUtils.getPreferredLanguageCode(application);
            Locale locale = new Locale(languageStr);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            application.getBaseContext().getResources().updateConfiguration(config, application.getBaseContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        appData = new AppData();
        ProfileInfoSharedPreferences.incrementAppStartCount(application);
        // getMetrics returns the cached static object, so this assignment keeps the same instance
        // if one was already built.
        metrics = getMetrics(application);
        application.setDisplaySizes();
        isSmallWidth = metrics.widthPixels / metrics.density < 350;

        try {
            application.uid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                // Persistence is enabled only when a FirebaseApp has been initialized. Both Errors
                // and Exceptions from this step are caught so startup continues.
                if (!FirebaseApp.getApps(application).isEmpty()) {
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    firebaseDatabase.setPersistenceEnabled(true);
                }
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AudienceNetworkAds.initialize(application);
            AdSettings.setDataProcessingOptions(new String[]{});
            FacebookSdk.sdkInitialize(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered last, so every activity created from here on updates currentActivity.
        application.registerActivityLifecycleCallbacks(new CurrentActivityTracker(application));
    }

    public int getHeight() {
        // A value of zero means the sizes have not been computed yet or the last attempt failed,
        // so each such call tries again.
        if (height == 0) {
            setDisplaySizes();
        }
        return height;
    }

    /**
     * Returns the cached scores for the current login state, parsing the stored JSON on first use.
     * Missing or malformed JSON yields a fresh Scores, so the result is never null. Logged-in and
     * local scores sit in separate fields, so a change in login state changes which set is
     * returned.
     */
    public Scores getScores() {
        if (ProfileInfoSharedPreferences.isLogin(this)) {
            if (scores == null) {
                try {
                    scores = new Gson().fromJson(ProfileInfoSharedPreferences.getScores(this), Scores.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (scores == null) {
                    scores = new Scores();
                }
            }
            return scores;
        } else {
            if (localScores == null) {
                try {
                    localScores = new Gson().fromJson(ProfileInfoSharedPreferences.getLocalScores(this), Scores.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (localScores == null) {
                    localScores = new Scores();
                }

            }
            return localScores;
        }
    }

    /**
     * Updates the cache for the current login state and saves it as JSON. Passing null clears the
     * cache without touching storage, so the next getScores parses the stored JSON again.
     */
    public void setScores(Scores scores) {
        if (ProfileInfoSharedPreferences.isLogin(this)) {
            this.scores = scores;
            if (scores != null)
                ProfileInfoSharedPreferences.setScores(this, new Gson().toJson(scores));
        } else {
            localScores = scores;
            if (scores != null)
                ProfileInfoSharedPreferences.setLocalScores(this, new Gson().toJson(scores));
        }
    }

    /**
     * Reads the device's ANDROID_ID once and caches it. If the read fails the field stays null,
     * and the next call tries again.
     */
    public String getUid() {
        try {
            if (uid == null) {
                uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    public int getWidth() {
        if (width == 0) {
            setDisplaySizes();
        }
        return width;
    }

    /**
     * Stores the longer real screen side, minus notchHeight, as width and the shorter side as
     * height, whatever the current orientation. For example, a 1080 x 2340 display with
     * notchHeight 80 gives width 2260 and height 1080. Errors are printed and leave the previous
     * values unchanged.
     */
    public void setDisplaySizes() {
        try {
            WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = m.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            int w = size.x;
            int h = size.y;
            if (w > h) {
                width = w - notchHeight;
                height = h;
            } else {
                width = h - notchHeight;
                height = w;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getOperatingSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getDeviceManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public String getDeviceModel() {
        return String.valueOf(Build.MODEL);
    }
}
