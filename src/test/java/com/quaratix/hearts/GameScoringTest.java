package com.quaratix.hearts;

import static com.quaratix.hearts.GameDriver.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.event.EventBuffer;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quaratix.hearts.components.HeartsAlertDialog;
import com.quaratix.hearts.components.RankingDialog;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Point;
import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;

/** Trick and hand scoring (shooting the moon, the jack of diamonds), and what the end of a game gives the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class GameScoringTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HeartsActivity activity;
    private HeartsGame game;

    @Before
    public void setUp() {
        device();
        ProfileInfoSharedPreferences.setIsShotTheMoonTipsShown(app, true);
        ProfileInfoSharedPreferences.setIsCardPassingInfoShown(app, true);
        PreferencesUtils.setPreferredFinishPoint(app, 0);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        activity = start();
        game = game(activity);
        idle(800);
    }

    @After
    public void signOut() {
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    @Test
    public void scoresTricksAndHandsWithTheMoonAndTheJackOfDiamonds() throws Exception {
        // The highest card of the suit led takes the trick, an off-suit ace does not; a heart is 1, the queen 13.
        Point point = trick(false, 5, 0, 1, 13, 0, 2, 14, 3, 3, 9, 0, 0);
        assertArrayEquals(new int[]{2, 1, 1}, new int[]{point.turn, point.point, point.punishPoint});
        point = trick(false, 3, 1, 0, 11, 1, 1, 12, 2, 2, 2, 1, 3);
        assertArrayEquals(new int[]{1, 13, 13}, new int[]{point.turn, point.point, point.punishPoint});
        Point jack = trick(true, 3, 1, 0, 11, 1, 1, 12, 2, 2, 2, 1, 3);
        assertArrayEquals(new int[]{1, 3, 13}, new int[]{jack.turn, jack.point, jack.punishPoint});

        // An interstitial after every hand, capped at 1 a game; the rate offer after the first hand.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("adShowHandCount", 1).putInt("adShowCountInGame", 1).apply();
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(app, 7);
        int[] shown = new int[1];

        // A plain hand: every player's points go to the totals.
        game.setPenaltyPoint(jack.turn, jack.point, jack.punishPoint);
        game.setPenaltyPoint(2, 1, 1);
        game.setPenaltyPoint(0, 12, 12);
        assertEquals("Hand: 3", text(activity.findViewById(R.id.firstCompPanel), R.id.handPointTV));
        activity.loadAds();
        idle(100);
        ((MaxInterstitialAd) field(activity, "interstitialAd")).setListener((MaxAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MaxAdListener.class}, (proxy, method, args) -> shown[0] += method.getName().equals("onAdDisplayed") ? 1 : 0));
        RankingDialog ranking = endHand(12, 3, 1, 0);
        assertEquals(1, shown[0]);
        assertEquals(app.getString(R.string.rankingTable) + " (50 points)", text(ranking.getWindow().getDecorView(), R.id.tvTitle));
        nextHand(ranking);
        HeartsAlertDialog offer = showing(HeartsAlertDialog.class);
        assertEquals(app.getString(R.string.win200Points), text(offer.getWindow().getDecorView(), R.id.titleTV));
        offer.findViewById(R.id.negativeBtn).performClick();
        assertEquals(1, ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(app));
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(app));
        assertEquals("Hand: 0", text(activity.findViewById(R.id.firstCompPanel), R.id.handPointTV));

        // A computer shoots the moon: it gets 0, the others 26.
        game.setPenaltyPoint(3, 26, 26);
        activity.loadAds();
        nextHand(endHand(38, 29, 27, 0));
        assertEquals(1, shown[0]);

        // The own player shoots the moon and took the jack: 16 - 26; the others' 26 end the game.
        game.setPenaltyPoint(0, 16, 26);
        activity.loadAds();
        ranking = endHand(28, 55, 53, 26);
        assertEquals(1, shown[0]);
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.repeatGameBtn).getVisibility());
    }

    @Test
    public void givesTheProfileWinsWithTheirStreakAndALoss() {
        ProfileInfoSharedPreferences.setStrikeCount(app, 2);
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(app, 7);
        Scores scores = ((HeartsApplication) app).getScores();
        long win = scores.win, lose = scores.lose, score = scores.score;
        long won = event(R.string.won_event), lost = event(R.string.lost_event);
        int welcome = achievement(R.string.welcome_hearts).getCurrentSteps();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(((HeartsApplication) app).getUid());
        user.setValue(null);

        // A win (a tie for the lowest counts) on the third in a row: 8 + 5 points, the streak achievement, today's win count;
        // the rate offer after the first hand accepted: 500 points.
        RankingDialog ranking = winAGame();
        showing(HeartsAlertDialog.class).findViewById(R.id.positiveBtn).performClick();
        scores = ((HeartsApplication) app).getScores();
        assertEquals(score + 500 + 13, scores.score);
        // With no Play Games login on the profile, the points reach the users store too.
        Object[] stored = new Object[1];
        user.child("score").addListenerForSingleValueEvent(snapshot -> stored[0] = snapshot.getValue());
        assertEquals(scores.score, stored[0]);
        assertEquals(win + 1, scores.win);
        assertEquals(3, ProfileInfoSharedPreferences.getStrikeCount(app));
        assertEquals(won + 1, event(R.string.won_event));
        assertEquals(Achievement.STATE_UNLOCKED, achievement(R.string.strike_3).getState());
        assertEquals(welcome + 2, achievement(R.string.welcome_hearts).getCurrentSteps());
        AppData.loadAppData(app);
        assertEquals(Integer.valueOf(1), HeartsApplication.appData.winCountHashMap.get(today));

        // The tenth in a row: 8 + 30 points, and the streak starts over.
        ranking.findViewById(R.id.repeatGameBtn).performClick();
        idle(800);
        ProfileInfoSharedPreferences.setStrikeCount(app, 9);
        ranking = winAGame();
        assertEquals(score + 500 + 13 + 38, ((HeartsApplication) app).getScores().score);
        assertEquals(0, ProfileInfoSharedPreferences.getStrikeCount(app));
        assertEquals(Achievement.STATE_UNLOCKED, achievement(R.string.strike_10).getState());
        AppData.loadAppData(app);
        assertEquals(Integer.valueOf(2), HeartsApplication.appData.winCountHashMap.get(today));

        // A loss in second place: 2 points, the streak back to 0.
        ProfileInfoSharedPreferences.setStrikeCount(app, 1);
        ranking.findViewById(R.id.repeatGameBtn).performClick();
        idle(800);
        game.setPenaltyPoint(2, 26, 26);
        nextHand(endHand(26, 26, 0, 26));
        game.setPenaltyPoint(1, 25, 25);
        game.setPenaltyPoint(3, 1, 1);
        endHand(26, 51, 0, 27);
        scores = ((HeartsApplication) app).getScores();
        assertEquals(score + 500 + 13 + 38 + 2, scores.score);
        assertEquals(lose + 1, scores.lose);
        assertEquals(0, ProfileInfoSharedPreferences.getStrikeCount(app));
        assertEquals(lost + 1, event(R.string.lost_event));
    }

    /** Two hands in which the first computer takes 25 points and the second 1: the game ends, the own player (0) first. */
    private RankingDialog winAGame() {
        for (int hand = 1; ; hand++) {
            game.setPenaltyPoint(1, 25, 25);
            game.setPenaltyPoint(2, 1, 1);
            RankingDialog ranking = endHand(0, 25 * hand, hand, 0);
            if (hand == 2) return ranking;
            nextHand(ranking);
        }
    }

    /** A trick from triples of number, type and the seat that played it, scored by the rules. */
    private Point trick(boolean jackRule, int... numberTypeTurn) {
        ArrayList<IskambilModel> table = new ArrayList<>();
        for (int i = 0; i < numberTypeTurn.length; i += 3) {
            IskambilModel card = card(numberTypeTurn[i], numberTypeTurn[i + 1]);
            card.turn = numberTypeTurn[i + 2];
            table.add(card);
        }
        return HeartsRules.whoWinsTheHand(activity, table, game.getPlayers(), jackRule);
    }

    /** Ends the hand as 52 played cards do; the totals reach the game and the panels, the ranking lists them. */
    private RankingDialog endHand(int... totals) {
        for (int i = 0; i < 52; i++) game.increaseDroppedCardsCount();
        assertTrue(game.checkHandOver());
        idle(1200);
        int[] now = {game.getOwnTotalPoint(), game.getFirstCompTotalPoint(), game.getSecondCompTotalPoint(), game.getThirdCompTotalPoint()};
        assertArrayEquals(totals, now);
        int[] panels = {R.id.ownPlayerPanel, R.id.firstCompPanel, R.id.secondCompPanel, R.id.thirdCompPanel};
        for (int i = 0; i < 4; i++) assertEquals("Total: " + totals[i], text(activity.findViewById(panels[i]), R.id.totalPointTV));
        return showing(RankingDialog.class);
    }

    private void nextHand(RankingDialog ranking) {
        ranking.findViewById(R.id.continueBtn).performClick();
        idle(800);
    }

    private long event(int id) {
        EventBuffer all = Games.getEventsClient(activity, null).load(true).getResult().get();
        for (int i = 0; i < all.getCount(); i++) if (all.get(i).getEventId().equals(app.getString(id))) return all.get(i).getValue();
        return 0;
    }

    private Achievement achievement(int id) {
        AchievementBuffer all = Games.getAchievementsClient(activity, null).load(true).getResult().get();
        for (int i = 0; i < all.getCount(); i++) if (all.get(i).getAchievementId().equals(app.getString(id))) return all.get(i);
        return new Achievement("", Achievement.STATE_REVEALED, 0);
    }
}
