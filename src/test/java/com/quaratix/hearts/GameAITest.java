/*
 * Deals 300 shuffled decks from a fixed seed and checks CardSelectionAI on each: the three cards
 * chosen to pass, then the ratings for every card played over 13 tricks. The passed cards are only
 * checked and never exchanged, so each seat plays out its own dealt 13 cards. HeartsRules supplies
 * the legality check and the trick winner that the ratings are compared against.
 */
package com.quaratix.hearts;

import static com.quaratix.hearts.GameDriver.card;
import static org.junit.Assert.*;

import com.quaratix.hearts.gameplay.CardSelectionAI;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/** CardSelectionAI over random deals played out: only legal cards rated above 0, and 3 cards of the hand passed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class GameAITest {

    @Test
    public void ratesOnlyLegalCardsAndPassesThreeOfTheHand() {
        // A fixed seed makes every deal, jack rule and pick repeat on each run, so a failure can
        // be reproduced.
        Random random = new Random(2024);
        ArrayList<Player> players = new ArrayList<>();
        // One Player per seat index 0 to 3, used only when handing the table to whoWinsTheHand.
        for (int i = 0; i < 4; i++) players.add(new Player(null, null, i));
        for (int deal = 0; deal < 300; deal++) {
            ArrayList<IskambilModel> deck = new ArrayList<>();
            // Numbers run 2 to 14 and types 0 to 3, so the 52 values of i give 52 distinct cards;
            // i = 51 is number 14, type 3.
            for (int i = 0; i < 52; i++) deck.add(card(i / 4 + 2, i % 4));
            Collections.shuffle(deck, random);
            List<ArrayList<IskambilModel>> hands = new ArrayList<>();
            int leader = 0;
            for (int seat = 0; seat < 4; seat++) {
                // A copy of the slice, so removing played cards later does not change the deck's
                // list.
                ArrayList<IskambilModel> hand = new ArrayList<>(deck.subList(seat * 13, seat * 13 + 13));
                hands.add(hand);
                boolean jackRule = random.nextBoolean();
                ArrayList<IskambilModel> passed = CardSelectionAI.selectBestCardsForSendNextPlayer(hand, jackRule);
                // The passing choice must leave the hand itself untouched.
                assertEquals(13, hand.size());
                assertEquals(3, new HashSet<>(passed).size());
                assertTrue(hand.containsAll(passed));
                int highSpades = 0;
                for (IskambilModel card : hand) if (card.type == 2 && card.number >= 12) highSpades++;
                int passedHighSpades = 0;
                for (IskambilModel card : passed) {
                    assertFalse(jackRule && card.type == 1 && card.number == 11);
                    if (card.type == 2 && card.number >= 12) passedHighSpades++;
                }
                // Every card of type 2 with number 12 or more must be passed, up to 3: a hand
                // holding two of them passes both, one holding four passes three.
                assertEquals(Math.min(3, highSpades), passedHighSpades);
            }
            ArrayList<IskambilModel> played = new ArrayList<>();
            for (int seat = 0; seat < 4; seat++) {
                // The seat holding the card of number 2, type 0 leads the first trick; later
                // tricks are led by the trick's winner.
                for (IskambilModel card : hands.get(seat)) if (card.number == 2 && card.type == 0) leader = seat;
            }
            for (int trick = 0; trick < 13; trick++) {
                ArrayList<IskambilModel> table = new ArrayList<>();
                for (int k = 0; k < 4; k++) {
                    int seat = (leader + k) % 4;
                    ArrayList<IskambilModel> hand = hands.get(seat);
                    ArrayList<Integer> rates = CardSelectionAI.findSuitableCardsForMe(table, hand, played);
                    // Exactly one rating per card, in the hand's order, so rates.get(i) belongs to
                    // hand.get(i).
                    assertEquals(hand.size(), rates.size());
                    ArrayList<IskambilModel> legal = new ArrayList<>();
                    int best = 0;
                    for (int i = 0; i < hand.size(); i++) {
                        boolean allowed = HeartsRules.tryCanUseThisCardForAutoDrop(table, hand.get(i), hand, played);
                        // A positive rating must mean exactly that the rules allow the card here.
                        assertEquals(allowed, rates.get(i) > 0);
                        if (allowed) legal.add(hand.get(i));
                        // best moves only on a strictly higher rating, so on a tie the earliest
                        // card in the hand is kept.
                        if (rates.get(i) > rates.get(best)) best = i;
                    }
                    assertFalse(legal.isEmpty());
                    // Half the plays follow the AI's top card and half pick any legal card, so the
                    // game reaches positions the AI alone would not create.
                    IskambilModel card = random.nextBoolean() ? hand.get(best) : legal.get(random.nextInt(legal.size()));
                    // The card records its seat so that whoWinsTheHand can report who won the
                    // trick.
                    card.turn = seat;
                    hand.remove(card);
                    table.add(card);
                    played.add(card);
                }
                // The trick winner's seat becomes the next leader.
                leader = HeartsRules.whoWinsTheHand(null, table, players, false).turn;
            }
        }
    }
}
