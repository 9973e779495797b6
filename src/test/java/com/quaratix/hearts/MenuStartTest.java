/*
 * Checks what the menu does by itself when it opens, with no taps. That covers the header filled
 * from stored scores, name and rank, and the level and percent computed from the score. It also
 * covers the start counters, the saved day win count, the tutorial overlay, the notification
 * permission request and the in-app review. Scores are placed on the application before launch
 * through launchWithScore. Start counts are raised through ProfileInfoSharedPreferences before a
 * launch so the menu sees the start number at which the permission request or the review fires.
 */
package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

/** What the menu does on its own at a start: the header, the review, the tutorial, the permission and the level edges. */
public class MenuStartTest extends MenuTestSupport {

    /**
     * Sets the given score with fixed win and loss counts of 12 and 7 before the menu is created,
     * since the header reads them at launch.
     */
    private GameMenuActivity launchWithScore(long score) {
        Scores scores = new Scores();
        scores.score = score;
        scores.win = 12;
        scores.lose = 7;
        app.setScores(scores);
        return launch();
    }

    @Test
    public void headerShowsStoredProfileAndStartIsCountedOnce() {
        ProfileInfoSharedPreferences.setProfileLocalRank(app, 42);
        GameMenuActivity menu = launchWithScore(30000);
        assertEquals(menu.getString(R.string.typeName), text(menu, R.id.profileNameTV));
        assertEquals("30000", text(menu, R.id.scoreTV));
        assertEquals("12", text(menu, R.id.wonCountTV));
        assertEquals("7", text(menu, R.id.lostCountTV));
        assertEquals("42", text(menu, R.id.rankingTV));
        // 30000 is in level 9's {25000, 59999}: 5000 / 34999 -> 14 %, two decimals from level 8.
        assertEquals(menu.getString(R.string.level_9), text(menu, R.id.levelTV));
        assertEquals("%14.00", text(menu, R.id.percentTV));

        ProfileInfoSharedPreferences.setProfileLocalName(app, "Ana");
        GameMenuActivity again = launch();
        assertEquals("Ana", text(again, R.id.profileNameTV));
        // One app start, however many times the menu opens.
        assertEquals(1, ProfileInfoSharedPreferences.getAppStartCount(app));
        // The start counter for the rewarded rate offer also stays at 1 across both launches.
        assertEquals(1, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(app));

        // The day's win count (app data) outlives the process: the menu saves it on resume, loads it on create.
        ActivityController<GameMenuActivity> menuController = Robolectric.buildActivity(GameMenuActivity.class).setup();
        // Puts a win count of 3 under key 200 in the shared app data; the resume below saves it.
        HeartsApplication.appData.winCountHashMap.put(200, 3);
        menuController.pause().resume();
        // Clearing the static field makes the next launch rebuild app data, so the 3 found
        // afterwards can only come from what was saved.
        HeartsApplication.appData = null;
        launch();
        assertEquals(3, (int) HeartsApplication.appData.winCountHashMap.get(200));
    }

    @Test
    public void levelAtTheEdgesOfItsRows() {
        int[][] rows = ScoreConstants.levelPoints;
        // A negative score falls into level 1.
        assertEquals(1, BaseGameActivity.calculateLevel(-1).level);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(i + 1, BaseGameActivity.calculateLevel(rows[i][0]).level);
            assertEquals(i + 1, BaseGameActivity.calculateLevel(rows[i][1]).level);
            // Each row starts one above the previous row's end, so the rows leave no gap or
            // overlap, and both ends of row i give level i + 1.
            if (i > 0) assertEquals(rows[i - 1][1] + 1, rows[i][0]);
        }
        assertEquals(0, rows[0][0]);
        assertEquals(1000069, rows[rows.length - 1][1]);
        // A score one past the last row's end of 1000069 stays at level 12.
        assertEquals(12, BaseGameActivity.calculateLevel(1000070).level);

        GameMenuActivity negative = launchWithScore(-5);
        assertEquals(negative.getString(R.string.level_1), text(negative, R.id.levelTV));
        // Below zero the percent reads %0 without decimals and the right percent image is
        // invisible; above the top row it reads %100.00.
        assertEquals("%0", text(negative, R.id.percentTV));
        assertEquals(View.INVISIBLE, negative.findViewById(R.id.percentRightImg).getVisibility());
        GameMenuActivity above = launchWithScore(1000070);
        assertEquals(above.getString(R.string.level_12), text(above, R.id.levelTV));
        assertEquals("%100.00", text(above, R.id.percentTV));
    }

    @Test
    public void tutorialWalksItsStepsAndIsDoneAfterTheLastNext() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(app, false);
        GameMenuActivity menu = launch();
        // The tutorial appears between 1400 ms and 1500 ms: its content view is absent at 1400 ms
        // and present 100 ms later.
        idle(1400);
        assertNull(menu.findViewById(R.id.tvContent));
        idle(100);
        int[] steps = {R.string.tutorialMessage1, R.string.tutorialMessage2, R.string.tutorialMessage3,
                R.string.tutorialMessage4, R.string.tutorialMessage5};
        // Each of the five steps shows its message while the seen flag is still false; the Next
        // tap on the fifth step sets the flag and removes the overlay.
        for (int step : steps) {
            assertFalse(ProfileInfoSharedPreferences.isAvatarTipsShown(app));
            assertEquals(menu.getString(step), text(menu, R.id.tvContent));
            click(menu, R.id.btnNext);
        }
        assertTrue(ProfileInfoSharedPreferences.isAvatarTipsShown(app));
        assertNull(menu.findViewById(R.id.tvContent));

        // With the flag set, a new launch shows no tutorial even after 2 s.
        GameMenuActivity next = launch();
        idle(2000);
        assertNull(next.findViewById(R.id.tvContent));
    }

    @Test
    public void notificationPermissionAskedFromTheThirdStart() {
        // Only the first launch in a test adds a start, so the first launch here sees 2 starts (1
        // stored plus its own) and asks nothing. The second launch sees 3 (one more stored) and
        // requests POST_NOTIFICATIONS.
        ProfileInfoSharedPreferences.incrementAppStartCount(app);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        ProfileInfoSharedPreferences.incrementAppStartCount(app);
        PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
    }

    @Test
    public void inAppReviewOnTheFifthStartOnly() {
        // The first launch sees 4 starts (3 stored plus its own) and shows no review. The second
        // sees 5 (one more stored, no new start counted) and shows it.
        for (int i = 0; i < 3; i++) ProfileInfoSharedPreferences.incrementAppStartCount(app);
        launch();
        idle(1000);
        assertFalse(ProfileInfoSharedPreferences.getIsRatePopupShown(app));
        ProfileInfoSharedPreferences.incrementAppStartCount(app);
        launch();
        idle(1000);
        assertTrue(ProfileInfoSharedPreferences.getIsRatePopupShown(app));
        // The review request is confirmed through the first log entry under the ReviewManager tag.
        assertEquals("launchReviewFlow", ShadowLog.getLogsForTag("ReviewManager").get(0).msg);
    }
}
