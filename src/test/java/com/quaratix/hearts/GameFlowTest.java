/*
 * Plays a full game through the real screens under Robolectric, from the menu's Play button and
 * the deck dialog to the game screen, until the ranking stops offering Continue. playHand
 * repeatedly idles the main looper, dismisses tips, passes cards when asked and plays a legal own
 * card, by tap or by drag. checkHandEnd then replays the recorded cards against HeartsRules and
 * checks the points shown. The running totals array is shared across hands: checkHandEnd reads it
 * and then updates it. After the game the test checks the profile scores, replays one game with
 * drag and quits, and the menu shows the counts that result.
 */
package com.quaratix.hearts;

import static com.quaratix.hearts.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.components.ChangeCardLayout;
import com.quaratix.hearts.components.CompetitorIskambilView;
import com.quaratix.hearts.components.HeartsAlertDialog;
import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.components.RankingDialog;
import com.quaratix.hearts.components.ReverseCardDialog;
import com.quaratix.hearts.components.SelectCardDeckDialog;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/** A whole game from the menu's Play button to the game-over ranking, a repeat, and back to the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class GameFlowTest {
    /**
     * Panels in seat order 0 to 3, the same order as the totals array and the players list.
     */
    private static final int[] PANELS = {R.id.ownPlayerPanel, R.id.firstCompPanel, R.id.secondCompPanel, R.id.thirdCompPanel};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Titles of the tip dialogs, in the order they appeared over the whole game.
     */
    private final List<String> tips = new ArrayList<>();
    /**
     * Each check runs once per test; playHand sets the flag after its first successful run.
     */
    private boolean refusalTried, dropOutsideTried;

    @Before
    public void setUp() {
        // The screens being tested need an Android ID.
        device();
        // Signed out (the sign-in stand-in keeps its account across tests): the header is then refreshed from the profile.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // Fixed preferences, so every run starts from the same game settings.
        PreferencesUtils.setPreferredFinishPoint(app, 0);
        PreferencesUtils.setPreferredGameVelocity(app, 2);
    }

    @Test
    public void playsAGameFromThePlayButtonToItsEndAndBackToTheMenu() throws Exception {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        Scores scores = ((HeartsApplication) app).getScores();
        // Values before the game, so the checks below can compare against them.
        long win = scores.win, lose = scores.lose, score = scores.score;
        menu.findViewById(R.id.playLL).performClick();
        idle(100);
        showing(SelectCardDeckDialog.class).findViewById(R.id.retroCardDeckBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // The menu must start the game screen for a result with request code 9005; the same intent
        // is then used to build it.
        assertEquals(9005, started.requestCode);
        HeartsActivity activity = Robolectric.buildActivity(HeartsActivity.class, started.intent).setup().get();
        HeartsGame game = game(activity);

        int[] totals = new int[4];
        RankingDialog ranking;
        // A visible Continue button means the game is not over, so the next hand is played.
        while ((ranking = playHand(activity, false, totals)).findViewById(R.id.continueBtn).getVisibility() == View.VISIBLE) {
            ranking.findViewById(R.id.continueBtn).performClick();
        }
        assertTrue(refusalTried);
        // Each of the two tips appears exactly once over the game, shoot-the-moon first; other
        // tips must not show.
        assertEquals(Arrays.asList(app.getString(R.string.game_shoot_moon_title), app.getString(R.string.game_card_passing_title)), tips);
        // Read by reflection, because the activity keeps its SoundPool in a private field.
        SoundPool sounds = (SoundPool) field(activity, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shuffle) && shadowOf(sounds).wasResourcePlayed(R.raw.deal));

        // Game over: the result reached the profile; repeat or quit.
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.repeatGameBtn).getVisibility());
        int place = 0;
        // Lower totals are better: place counts the opponents strictly below the own total. For
        // totals {40, 30, 50, 60}, one opponent is lower, so place is 1. Place 0 is a win.
        for (int i = 1; i < 4; i++) if (totals[i] < totals[0]) place++;
        scores = ((HeartsApplication) app).getScores();
        assertEquals(win + (place == 0 ? 1 : 0), scores.win);
        assertEquals(lose + (place == 0 ? 0 : 1), scores.lose);
        // The profile score gains 8, 2, 1 or 0 by place.
        assertEquals(score + new int[]{8, 2, 1, 0}[place], scores.score);
        // The strike count is 1 only after a win.
        assertEquals(place == 0 ? 1 : 0, ProfileInfoSharedPreferences.getStrikeCount(app));
        // A win is counted under today's day of the year; after a loss there is no entry.
        assertEquals(place == 0 ? Integer.valueOf(1) : null, HeartsApplication.appData.winCountHashMap.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));

        // Repeat starts over at 0; this game's one hand is played by drag, then quit returns to the menu.
        ranking.findViewById(R.id.repeatGameBtn).performClick();
        // After repeat, all four totals are 0 and the hand count is back at 1.
        assertEquals(Arrays.asList(0, 0, 0, 0, 1), Arrays.asList(game.getOwnTotalPoint(), game.getFirstCompTotalPoint(),
                game.getSecondCompTotalPoint(), game.getThirdCompTotalPoint(), game.getHandCount()));
        for (int panel : PANELS) assertEquals("Total: 0", text(activity.findViewById(panel), R.id.totalPointTV));
        // Card moving 0 is drag mode, as playable also assumes.
        PreferencesUtils.setPreferredCardMoving(app, 0);
        // With finishPoints 1, any points scored end the game after this single hand, so the
        // ranking shows Quit.
        game.finishPoints = 1;
        // A fresh zero totals array, since the repeated game started at 0.
        ranking = playHand(activity, true, new int[4]);
        assertTrue(dropOutsideTried);
        ranking.findViewById(R.id.quitBtn).performClick();
        idle(200);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Robolectric does not send the result back on its own, so it is delivered to the menu
        // here.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, null);
        scores = ((HeartsApplication) app).getScores();
        // Exactly two games were added to the profile, one win or loss each.
        assertEquals(win + lose + 2, scores.win + scores.lose);
        assertEquals(scores.win + "", text(menu.getWindow().getDecorView(), R.id.wonCountTV));
        assertEquals(scores.lose + "", text(menu.getWindow().getDecorView(), R.id.lostCountTV));
    }

    /** Plays one hand as the own player would, checks it and returns the ranking shown at its end. */
    private RankingDialog playHand(HeartsActivity activity, boolean drag, int[] totals) {
        HeartsGame game = game(activity);
        // Up to 2000 steps of 100 ms, about 200 simulated seconds, before the hand counts as
        // stuck.
        for (int step = 0; step < 2000; step++) {
            idle(100);
            // A tip blocks play until dismissed, so any tip showing is recorded and closed first.
            HeartsAlertDialog tip = showing(HeartsAlertDialog.class);
            if (tip != null) {
                tips.add(text(tip.getWindow().getDecorView(), R.id.titleTV));
                tip.findViewById(R.id.positiveBtn).performClick();
            }
            RankingDialog ranking = showing(RankingDialog.class);
            if (ranking != null) {
                checkHandEnd(activity, ranking, totals);
                return ranking;
            }
            for (int i = 0; i < game.getChildCount(); i++) {
                View child = game.getChildAt(i);
                // Checked at every step, so cards are checked both mid-flight and where they come
                // to rest.
                if (child instanceof CompetitorIskambilView) {
                    // A card on the table, however far it has moved, leaves every panel's points readable.
                    for (int panel : PANELS) assertFalse(Rect.intersects(onScreen(child), onScreen(activity.findViewById(panel))));
                }
                // The change button has listeners only while passing is possible.
                if (child instanceof ChangeCardLayout && child.findViewById(R.id.changeCardBtn).hasOnClickListeners()) passCards(game, child);
            }
            OwnIskambilView view = playable(game);
            // Not the own turn, so the looper keeps idling until the computer players finish.
            if (view == null) continue;
            if (!refusalTried) tryRefusedCard(game);
            if (drag && !dropOutsideTried) {
                // Let go where it lies, off the table: the card stays in the hand.
                drag(view, view.getLeft(), view.getTop());
                idle(600);
                assertTrue(game.getMe().getCards().contains(view.getIskambilModel()));
                dropOutsideTried = true;
            }
            // Dropped in the top quarter of the game, at its horizontal centre, which is accepted
            // as a play.
            if (drag) drag(view, (game.gameWidth - view.getWidth()) / 2f, game.gameHeight / 4f);
            else view.performClick();
        }
        throw new AssertionError("the hand did not end");
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen coordinates, so views in different parents can be compared.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Picks 2 cards (a warning), then 3 and passes them; the dialog shows the 3 received, now in the hand. */
    private void passCards(HeartsGame game, View layout) {
        Player me = game.getMe();
        ArrayList<OwnIskambilView> views = ownViews(game);
        views.get(0).performClick();
        views.get(5).performClick();
        layout.findViewById(R.id.changeCardBtn).performClick();
        // Two picked cards are refused with the warning toast.
        assertEquals(app.getString(R.string.selecteCardWarning), ShadowToast.getTextOfLatestToast());
        // The layout is still attached, so the refusal did not pass any cards.
        assertSame(game, layout.getParent());
        views.get(12).performClick();
        layout.findViewById(R.id.changeCardBtn).performClick();
        // Time for the exchange animation to place the received cards.
        idle(500);
        ArrayList<IskambilModel> received = me.getFromAnotherPlayerCards();
        assertTrue(me.getCards().containsAll(received));
        // The hand is back to 13 card views after giving 3 and getting 3.
        assertEquals(13, ownViews(game).size());
        ReverseCardDialog dialog = showing(ReverseCardDialog.class);
        int[] images = {R.id.firstCardImg, R.id.secondCardImg, R.id.thirdCardImg};
        for (int i = 0; i < 3; i++) {
            IskambilModel card = received.get(i);
            // The retro deck chosen in the deck dialog.
            assertEquals(BaseHeartsGame.cardDrawables2[(card.number - 2) * 4 + card.type], card.image);
            assertEquals(card.image, shadowOf(((ImageView) dialog.findViewById(images[i])).getDrawable()).getCreatedFromResId());
        }
        dialog.findViewById(R.id.continueButton).performClick();
    }

    /** A card the rules refuse, tapped on the own turn, stays in the hand with a toast and a vibration. */
    private void tryRefusedCard(HeartsGame game) {
        for (OwnIskambilView view : ownViews(game)) {
            // Picks the first own card the rules refuse right now; when every card is allowed, the
            // check waits for a later turn.
            if (view.getCardType() == 0 && !HeartsRules.tryCanUseThisCardForAutoDrop(
                    game.getDropCards(), view.getIskambilModel(), game.getMe().getCards(), game.getAllDroppedCards())) {
                view.performClick();
                idle(600);
                assertTrue(game.getMe().getCards().contains(view.getIskambilModel()));
                // The refused card must not pass the turn on.
                assertEquals(0, game.getTurn());
                assertNotNull(ShadowToast.getLatestToast());
                // A refusal vibrates for 500 ms.
                assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
                refusalTried = true;
                return;
            }
        }
    }

    /** 52 cards legally played in turn, the hand's 26 points (or a shot moon) added to the totals the panels and ranking show. */
    private void checkHandEnd(HeartsActivity activity, RankingDialog ranking, int[] totals) {
        HeartsGame game = game(activity);
        List<IskambilModel> dropped = game.getAllDroppedCards();
        // All 52 played cards are distinct objects.
        assertEquals(52, new HashSet<>(dropped).size());
        List<List<IskambilModel>> hands = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        // Each seat's original hand is rebuilt from the seat that each card records.
        for (IskambilModel card : dropped) hands.get(card.turn).add(card);
        ArrayList<IskambilModel> played = new ArrayList<>();
        for (int trick = 0, leader = 0; trick < 13; trick++) {
            ArrayList<IskambilModel> table = new ArrayList<>();
            for (IskambilModel card : dropped.subList(trick * 4, trick * 4 + 4)) {
                // The first trick is not checked for seat order, since its leader depends on who
                // held the opening card.
                if (trick > 0) assertEquals((leader + table.size()) % 4, card.turn);
                // A copy of the seat's remaining cards, so the rules see the hand as it was at
                // that play.
                assertTrue(HeartsRules.tryCanUseThisCardForAutoDrop(table, card, new ArrayList<>(hands.get(card.turn)), played));
                hands.get(card.turn).remove(card);
                table.add(card);
                played.add(card);
            }
            // The rules' trick winner leads the next trick, as in the game itself.
            leader = HeartsRules.whoWinsTheHand(activity, table, game.getPlayers(), false).turn;
        }
        int[] hand = new int[4], now = {game.getOwnTotalPoint(), game.getFirstCompTotalPoint(), game.getSecondCompTotalPoint(), game.getThirdCompTotalPoint()};
        int sum = 0, shooter = -1;
        for (int i = 0; i < 4; i++) {
            assertEquals(0, game.getPlayers().get(i).getCards().size());
            // The panel text reads like "Hand: 13"; the prefix is removed before parsing.
            hand[i] = Integer.parseInt(text(activity.findViewById(PANELS[i]), R.id.handPointTV).replace("Hand: ", ""));
            sum += hand[i];
            // Only a player who took all 26 points shot the moon.
            if (hand[i] == 26) shooter = i;
        }
        assertEquals(26, sum);
        int[] rowIds = {R.id.firstPlayerScoreTV, R.id.secondPlayerScoreTV, R.id.thirdPlayerScoreTV, R.id.fourthPlayerScoreTV};
        int[] sorted = now.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < 4; i++) {
            // After a shot moon the shooter adds 0 and every other player adds 26; for hands {0,
            // 26, 0, 0} the totals grow by {26, 0, 26, 26}. Otherwise each player adds their own
            // hand points.
            assertEquals(totals[i] + (shooter < 0 ? hand[i] : i == shooter ? 0 : 26), now[i]);
            assertEquals("Total: " + now[i], text(activity.findViewById(PANELS[i]), R.id.totalPointTV));
            // The ranking rows list the totals in ascending order, lowest first.
            assertEquals(sorted[i] + "", text(ranking.getWindow().getDecorView(), rowIds[i]));
            totals[i] = now[i];
        }
    }
}
