/*
 * Exercises the menu's point-earning offers and popups under Robolectric: the rewarded-video
 * button and its reward, the invite button's success toast, popups built from notification extras,
 * and the rewarded rate offer. Each test starts from a 100-point score set in startWithPoints.
 * Timed behaviour is driven by advancing the main looper with idle rather than by waiting in real
 * time.
 */
package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.quaratix.hearts.components.HeartsAlertDialog;
import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.components.RateMePopup;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points and popups offered from the menu. */
public class MenuRewardsTest extends MenuTestSupport {

    @Before
    public void startWithPoints() {
        Scores scores = new Scores();
        scores.score = 100;
        app.setScores(scores);
    }

    /**
     * The three views that show and hide together for the rewarded video; assertVideo requires
     * each of them to have the given visibility.
     */
    private static final int[] VIDEO = {R.id.showRewardVideoButton, R.id.rewardVideoBadge, R.id.rewardedVideoTextImg};

    private static void assertVideo(GameMenuActivity menu, int visibility) {
        for (int id : VIDEO) assertEquals(visibility, menu.findViewById(id).getVisibility());
    }

    @Test
    public void rewardedVideoGivesFivePoints() {
        // A stored 0 under showRewardedVideoButton keeps all three video views invisible even
        // after 3 s of looper time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("showRewardedVideoButton", 0).commit();
        GameMenuActivity hidden = launch();
        idle(3000);
        assertVideo(hidden, View.INVISIBLE);

        // Removing the key lets the next menu show the video button.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("showRewardedVideoButton").commit();
        GameMenuActivity menu = launch();
        click(menu, R.id.showRewardVideoButton);
        // The first click, made before 3 s have passed, gives the load-error toast and leaves the
        // badge invisible; after 3 s all three views become visible.
        assertEquals(menu.getString(R.string.video_ad_load_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.rewardVideoBadge).getVisibility());
        idle(3000);
        assertVideo(menu, View.VISIBLE);

        long score = app.getScores().score;
        click(menu, R.id.showRewardVideoButton);
        assertTrue(dialog() instanceof HeartsAlertDialog);
        assertEquals(menu.getString(R.string.earnExtraPoints), text(dialog(), R.id.titleTV));
        // The reward toast and the 5 points only appear after idle(0) runs the pending main-thread
        // work.
        click(dialog(), R.id.positiveBtn);
        idle(0);
        assertEquals("Congratulations, You won 5 points!", ShadowToast.getTextOfLatestToast());
        assertEquals(score + 5, app.getScores().score);
        // The stored score is already 5 higher while the header still shows the old value (105
        // against 100); after 1 s of looper time the header catches up.
        assertEquals(String.valueOf(score), text(menu, R.id.scoreTV));
        idle(1000);
        assertEquals(String.valueOf(score + 5), text(menu, R.id.scoreTV));
    }

    @Test
    public void inviteReportsTheSentRequest() {
        GameMenuActivity menu = launch();
        click(menu, R.id.facebookButton);
        // Runs the posted invite result so its toast can be read.
        idle(0);
        assertEquals("Invitation Sent Successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a menu intent carrying notification extras. The type selects the popup kind, the body
     * is the title plus " body", and actionLink ends with the type so the opened link can be
     * matched.
     */
    private Intent notification(String type, String title) {
        return new Intent(app, GameMenuActivity.class).putExtra("type", type).putExtra("title", title).putExtra("body", title + " body")
                .putExtra("actionLink", "https://example.com/" + type).putExtra("positiveButtonText", "Open");
    }

    @Test
    public void notificationExtrasShowInfoOrActionPopups() {
        launch(notification("1", "News"));
        // The popup comes after a 1 s delay: none is shown at 900 ms, and one is shown 100 ms
        // later.
        idle(900);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        idle(100);
        assertEquals("News", text(dialog(), R.id.titleTV));
        assertEquals("News body", text(dialog(), R.id.messageTV));
        // Type 1 is an information popup whose negative button is gone.
        assertEquals(View.GONE, dialog().findViewById(R.id.negativeBtn).getVisibility());

        GameMenuActivity action = launch(notification("2", "Update"));
        idle(1000);
        assertEquals("Update", text(dialog(), R.id.titleTV));
        assertEquals("Open", text(dialog(), R.id.positiveBtn));
        // Type 2 shows positiveButtonText on its button, and tapping it starts an ACTION_VIEW
        // intent for the actionLink.
        click(dialog(), R.id.positiveBtn);
        Intent view = shadowOf(action).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/2", view.getDataString());

        launch(notification("0", "Silent"));
        idle(2000);
        // Type 0 adds no popup, so the count stays at the two dialogs from types 1 and 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // NOTIFICATION_ACTION: onCreate shows it once (the extras are used up), a later resume with new extras again.
        ActivityController<GameMenuActivity> resumed = Robolectric.buildActivity(GameMenuActivity.class,
                notification("1", "Once").setAction("NOTIFICATION_ACTION")).setup();
        idle(2000);
        // Three dialogs: the earlier two plus the one shown from onCreate.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        resumed.get().setIntent(notification("1", "Resumed").setAction("NOTIFICATION_ACTION"));
        resumed.pause().resume();
        idle(1000);
        // Four dialogs in all, the latest titled from the intent set before the resume.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        assertEquals("Resumed", text(dialog(), R.id.titleTV));
    }

    @Test
    public void rewardedRateOfferPaysOnAcceptAndStopsAfterThreeDeclines() {
        GameMenuActivity menu = launch();
        // Each round stores 7 as the start count before showing the offer. The first two declines
        // reset the count to 0 and leave the positive flag false. The third decline sets the flag,
        // which stops the offer, and leaves the count at 7.
        for (int decline = 1; decline <= 3; decline++) {
            ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(app, 7);
            RateMePopup.showRewarded(menu, 800, 360);
            idle(100);
            assertEquals(menu.getString(R.string.win200Points), text(dialog(), R.id.titleTV));
            click(dialog(), R.id.negativeBtn);
            assertEquals(decline, ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(app));
            assertEquals(decline == 3, ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(app));
            assertEquals(decline < 3 ? 0 : 7, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(app));
        }

        // Clearing the flag that the third decline set allows the offer to be shown and accepted.
        ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(app, false);
        long score = app.getScores().score;
        RateMePopup.showRewarded(menu, 800, 360);
        idle(100);
        click(dialog(), R.id.positiveBtn);
        // Accepting adds 500 points (100 becomes 600), sets the positive flag, starts the store
        // page for result and closes the dialog.
        assertEquals(score + 500, app.getScores().score);
        assertTrue(ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(app));
        Intent store = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("market://details?id=com.quaratix.hearts", store.getDataString());
        assertFalse(dialog().isShowing());
    }
}
