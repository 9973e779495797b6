package com.quaratix.hearts;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the menu tests: a device with an Android ID (the rank server's "u001", rank 23),
 * the tutorial marked seen (its own test clears it), and helpers to launch the menu, run its timers,
 * find dialogs and start the rank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public abstract class MenuTestSupport {
    static final String UID = "u001";
    protected HeartsApplication app;
    private final Locale locale = Locale.getDefault();
    private Process server;
    private GameMenuActivity last;

    @Before
    public void setUpDevice() {
        app = (HeartsApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UID);
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(app, true);
    }

    @After
    public void restoreProcessState() {
        System.clearProperty("rankServerUrl");
        stopRankServer();
        Locale.setDefault(locale);
        if (last != null) last.signOut();
    }

    GameMenuActivity launch(Intent intent) {
        return last = Robolectric.buildActivity(GameMenuActivity.class, intent).setup().get();
    }

    GameMenuActivity launch() {
        return launch(new Intent(app, GameMenuActivity.class));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (callbacks from other threads), at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
            idle(0);
            if (condition.getAsBoolean()) return;
        }
        fail("condition not met in 10 s");
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A user taps once what is on screen has been drawn: pending main-thread work runs first. */
    static void click(Dialog dialog, int id) {
        idle(0);
        dialog.findViewById(id).performClick();
    }

    static void click(Activity activity, int id) {
        idle(0);
        activity.findViewById(id).performClick();
    }

    /** Starts stubs/rankserver on a free loopback port and points the app at it. */
    void startRankServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/rankserver/RankServer.java", "stubs/rankserver/users.json", "0")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("RankServer listening on ")) fail("rank server: " + line);
        System.setProperty("rankServerUrl", line.substring("RankServer listening on ".length()));
    }

    void stopRankServer() {
        if (server == null) return;
        server.destroy();
        try {
            server.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = null;
    }
}
