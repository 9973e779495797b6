/*
 * Follows a Play Games session from the menu. Before sign-in, the test seeds a leaderboard score
 * and a won-event count through the Games clients. It then cancels and accepts the sign-in
 * activity and checks that the header shows the Play Games profile, score, rank and event counts.
 * While signed in, it checks that the menu's event and achievement calls reach both the Games
 * clients and the app's scores, and that the leaderboard and achievement buttons start Play Games
 * screens for result. Signing out from settings must return the header to the local profile.
 */
package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.HashMap;
import java.util.Map;

/** Play Games sign-in from the menu, the logged-in header, events and achievements, sign-out. */
public class MenuSignInTest extends MenuTestSupport {

    /**
     * Loads every event with a forced reload and maps event id to value, so a count can be
     * compared before and after a change.
     */
    private static Map<String, Long> events(Activity a) {
        Map<String, Long> counts = new HashMap<>();
        EventBuffer buffer = Games.getEventsClient(a, null).load(true).getResult().get();
        for (int i = 0; i < buffer.getCount(); i++) counts.put(buffer.get(i).getEventId(), buffer.get(i).getValue());
        return counts;
    }

    /**
     * Same as events, but maps achievement id to the whole Achievement so both state and steps can
     * be read.
     */
    private static Map<String, Achievement> achievements(Activity a) {
        Map<String, Achievement> states = new HashMap<>();
        AchievementBuffer buffer = Games.getAchievementsClient(a, null).load(true).getResult().get();
        for (int i = 0; i < buffer.getCount(); i++) states.put(buffer.get(i).getAchievementId(), buffer.get(i));
        return states;
    }

    /**
     * Reads which drawable resource the ImageView's image was created from, through its
     * Robolectric shadow, to tell which button image is shown.
     */
    private static int imageRes(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks a view and returns the next activity started for result; its request code tells which
     * screen was asked for.
     */
    private static IntentForResult press(Activity a, int id) {
        click(a, id);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void signInShowsThePlayGamesProfileAndSignOutGoesBackToLocal() {
        GameMenuActivity menu = launch();
        String board = menu.getString(R.string.score_leaderboard), won = menu.getString(R.string.won_event);
        LeaderboardsClient leaderboards = Games.getLeaderboardsClient(menu, null);
        LeaderboardScore best = leaderboards.loadCurrentPlayerLeaderboardScore(board, 2, 0).getResult().get();
        // A missing score counts as 0, so the submitted score is always 1234 above the loaded one;
        // for example, 500 becomes 1734.
        long score = (best == null ? 0 : best.getRawScore()) + 1234;
        leaderboards.submitScore(board, score);
        Games.getEventsClient(menu, null).increment(won, 3);
        // Event counts taken before sign-in are the values the signed-in header must show.
        Map<String, Long> counts = events(menu);

        IntentForResult signIn = press(menu, R.id.signinBtn);
        assertEquals(9001, signIn.requestCode);
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // The cancelled result leaves the menu signed out and stores rejectSignIn as true.
        assertFalse(menu.isSignedIn());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rejectSignIn", false));

        signIn = press(menu, R.id.signinBtn);
        // RESULT_OK with an empty intent completes sign-in. The header then shows the player name,
        // the disabled sign-in image, no edit-name icon, the submitted score and rank 1.
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertTrue(menu.isSignedIn());
        assertEquals("Local Player", text(menu, R.id.profileNameTV));
        assertEquals(R.drawable.menu_button_google_disabled, imageRes(menu, R.id.signinBtn));
        assertEquals(View.GONE, menu.findViewById(R.id.editNameImg).getVisibility());
        assertEquals(String.valueOf(score), text(menu, R.id.scoreTV));
        assertEquals("1", text(menu, R.id.rankingTV));
        assertEquals(String.valueOf(counts.get(won)), text(menu, R.id.wonCountTV));
        assertEquals(String.valueOf(counts.get(menu.getString(R.string.lost_event))), text(menu, R.id.lostCountTV));

        // Play: a won game counts the event and the profile's wins; achievements go to Play Games.
        long wins = app.getScores().win;
        // A won event raises both the Play Games event count and the profile's win count.
        menu.incrementPlayerEvent(won);
        assertEquals(counts.get(won) + 1, (long) events(menu).get(won));
        assertEquals(wins + 1, app.getScores().win);
        long losses = app.getScores().lose;
        menu.incrementPlayerEvent(menu.getString(R.string.lost_event));
        // A lost event raises only the loss count; an unknown event id changes neither wins nor
        // losses.
        menu.incrementPlayerEvent("event_other");
        assertEquals(wins + 1, app.getScores().win);
        assertEquals(losses + 1, app.getScores().lose);
        String welcome = menu.getString(R.string.welcome_hearts), streak = menu.getString(R.string.strike_10);
        Achievement before = achievements(menu).get(streak);
        menu.unlockAchievement(welcome);
        // The incremental achievement gains exactly the 2 given steps, counted from 0 when it had
        // no entry before.
        menu.unlockAchievement(streak, 2);
        menu.revealBonusAchievements();
        Map<String, Achievement> after = achievements(menu);
        assertEquals(Achievement.STATE_UNLOCKED, after.get(welcome).getState());
        assertEquals((before == null ? 0 : before.getCurrentSteps()) + 2, after.get(streak).getCurrentSteps());
        // After revealBonusAchievements, the strike_3 and strike_5 achievements are present in the
        // loaded buffer.
        assertNotNull(after.get(menu.getString(R.string.strike_3)));
        assertNotNull(after.get(menu.getString(R.string.strike_5)));

        // While signed in, these buttons start Play Games screens for result rather than the local
        // leaderboard dialog.
        assertEquals(9002, press(menu, R.id.leaderBoardsLL).requestCode);
        assertEquals(9003, press(menu, R.id.achievementsLL).requestCode);

        click(menu, R.id.settingsButton);
        Dialog settings = dialog();
        // The sign-out button in settings is enabled while signed in.
        assertTrue(settings.findViewById(R.id.signOutGoogleButton).isEnabled());
        click(settings, R.id.signOutGoogleButton);
        // After sign-out the header shows the type-name prompt, the normal sign-in image and the
        // edit-name icon again.
        assertFalse(menu.isSignedIn());
        assertEquals(menu.getString(R.string.typeName), text(menu, R.id.profileNameTV));
        assertEquals(R.drawable.button_google_selector, imageRes(menu, R.id.signinBtn));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.editNameImg).getVisibility());
    }
}
