/*
 * Checks HeartsRules' two card checks side by side on hand-built card lists: the table so far, the
 * card tried, the hand and the cards already played. Every case goes through assertRefused or
 * assertAllowed, which ask both checks the same question and then read Robolectric's latest toast.
 * Seat 0 is the own player, who gets the refusal message. Seat 2 is used to show that a computer's
 * refusal gives no toast. Vibration is read from the Vibrator shadow, so the vibration setting has
 * to be set before the refusals it should affect.
 */
package com.quaratix.hearts;

import static com.quaratix.hearts.GameDriver.cards;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** HeartsRules: each refusal with its toast (own turn only) and each allowance; both checks agree. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class GameRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refusesAndAllowsCardsByTheRules() {
        GameDriver.device();
        ArrayList<IskambilModel> none = new ArrayList<>();
        // Cards come as number-then-type pairs, 13 in all: hand.get(0) is (2,0), the two of clubs,
        // and hand.get(1) is (5,0).
        ArrayList<IskambilModel> hand = cards(2, 0, 5, 0, 7, 0, 9, 1, 11, 1, 6, 1, 3, 2, 12, 2, 14, 2, 10, 2, 4, 3, 8, 3, 13, 3);
        // There is no type 0 here, so every club lead leaves this hand void: index 10 is (4,3), a
        // heart, and index 7 is (12,2), the queen of spades.
        ArrayList<IskambilModel> noClubs = cards(2, 1, 9, 1, 11, 1, 6, 1, 7, 1, 3, 2, 5, 2, 12, 2, 14, 2, 10, 2, 4, 3, 8, 3, 13, 3);
        ArrayList<IskambilModel> openingLead = cards(2, 0);
        PreferencesUtils.setPreferredVibration(app, false);

        // The opening lead must be the two of clubs.
        assertRefused(R.string.canDropClubTwoMessage, none, hand.get(1), hand, none);
        // With vibration turned off, a refusal leaves the shadow's vibration time at 0 ms.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertAllowed(none, hand.get(0), hand, none);
        // First trick: no heart and no queen of spades even when void; otherwise anything when void.
        assertRefused(R.string.canNotDropHeartFirstHandMessage, openingLead, noClubs.get(10), noClubs, openingLead);
        assertRefused(R.string.canNotDropSpadeQueenFirstHandMessage, openingLead, noClubs.get(7), noClubs, openingLead);
        assertAllowed(openingLead, noClubs.get(0), noClubs, openingLead);
        // hand.get(3) is (9,1), a diamond, while this hand still holds clubs, so it does not
        // follow the suit led.
        assertRefused(R.string.canNotDropCardMessage, openingLead, hand.get(3), hand, openingLead);
        // Later tricks: follow the suit led; void, anything goes, hearts too.
        ArrayList<IskambilModel> played = cards(2, 0, 3, 0, 4, 0, 13, 0);
        // This drops the two of clubs: index 8 is (10,2), index 4 is (6,1) and index 10 is (8,3).
        ArrayList<IskambilModel> later = new ArrayList<>(hand.subList(1, 13));
        ArrayList<IskambilModel> diamondLed = cards(5, 1);
        assertRefused(R.string.canNotDropCardMessage, diamondLed, later.get(8), later, played);
        assertAllowed(diamondLed, later.get(4), later, played);
        // This holds only a heart and a spade, so a club lead leaves the player void and the heart
        // is allowed.
        ArrayList<IskambilModel> noClubsLater = cards(4, 3, 6, 2);
        assertAllowed(cards(5, 0), noClubsLater.get(0), noClubsLater, played);
        // No heart lead before hearts are broken, unless the hand holds only hearts.
        assertRefused(R.string.canNotDropCardMessage, none, later.get(10), later, played);
        ArrayList<IskambilModel> hearts = cards(4, 3, 9, 3);
        assertAllowed(none, hearts.get(0), hearts, played);
        // The (4,3) among these cards is a heart already played, which is what lets a heart lead
        // through.
        ArrayList<IskambilModel> broken = cards(2, 0, 3, 0, 4, 3, 13, 0);
        assertAllowed(none, later.get(10), later, broken);

        // A computer's refusal shows nothing; the own one vibrates when the setting is on.
        ShadowToast.reset();
        // Seat 2 is refused without any toast, which is why the latest toast stays null.
        assertFalse(HeartsRules.tryCanUseThisCard(app, 2, none, hand.get(1), hand, none));
        assertNull(ShadowToast.getLatestToast());
        PreferencesUtils.setPreferredVibration(app, true);
        assertRefused(R.string.canDropClubTwoMessage, none, hand.get(1), hand, none);
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Both checks must refuse, and the toast text must match the message resource.
     */
    private void assertRefused(int message, ArrayList<IskambilModel> table, IskambilModel card, ArrayList<IskambilModel> hand, ArrayList<IskambilModel> played) {
        ShadowToast.reset();
        assertFalse(HeartsRules.tryCanUseThisCardForAutoDrop(table, card, hand, played));
        assertFalse(HeartsRules.tryCanUseThisCard(app, 0, table, card, hand, played));
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both checks must allow the card, and no toast may appear.
     */
    private void assertAllowed(ArrayList<IskambilModel> table, IskambilModel card, ArrayList<IskambilModel> hand, ArrayList<IskambilModel> played) {
        ShadowToast.reset();
        assertTrue(HeartsRules.tryCanUseThisCardForAutoDrop(table, card, hand, played));
        assertTrue(HeartsRules.tryCanUseThisCard(app, 0, table, card, hand, played));
        assertNull(ShadowToast.getLatestToast());
    }
}
