package com.quaratix.hearts.gameplay;

import com.quaratix.hearts.model.IskambilModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Card type codes: 0 clubs, 1 diamonds, 2 spades, 3 hearts
public class CardSelectionAI {

    private static boolean isQueenOfSpades(IskambilModel card) {
        return card.type == 2 && card.number == 12;
    }

    /**
     * Rates each card of myCards, in the same order: 0 when the rules forbid it, 1 or more when it
     * may be played, higher for the better play.
     */
    public static ArrayList<Integer> findSuitableCardsForMe(ArrayList<IskambilModel> droppedCards, ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> allDroppedCards) {
        boolean queenPlayed = false;
        for (int i = 0; i < allDroppedCards.size(); i++) {
            if (isQueenOfSpades(allDroppedCards.get(i))) {
                queenPlayed = true;
            }
        }

        int ledType = -1, highest = 0, tablePoints = 0;
        for (int i = 0; i < droppedCards.size(); i++) {
            IskambilModel card = droppedCards.get(i);
            if (ledType == -1) {
                ledType = card.type;
            }
            if (card.type == ledType && card.number > highest) {
                highest = card.number;
            }
            if (card.type == 3) {
                tablePoints++;
            } else if (isQueenOfSpades(card)) {
                tablePoints += 13;
            }
        }

        ArrayList<Integer> rates = new ArrayList<>();
        for (int i = 0; i < myCards.size(); i++) {
            IskambilModel card = myCards.get(i);
            int rate = 0;
            if (HeartsRules.tryCanUseThisCardForAutoDrop(droppedCards, card, myCards, allDroppedCards)) {
                rate = Math.max(1, rateCard(card, ledType, highest, tablePoints, droppedCards.size(), queenPlayed));
            }
            rates.add(rate);
        }
        return rates;
    }

    private static int rateCard(IskambilModel card, int ledType, int highest, int tablePoints, int tableSize, boolean queenPlayed) {
        // The king and ace of spades can catch the queen while she is still out.
        boolean dangerousSpade = card.type == 2 && card.number >= 12 && !queenPlayed;
        if (ledType == -1) {
            // Leading: low cards first, hearts and the high spades last.
            return 30 - card.number - (card.type == 3 ? 10 : 0) - (dangerousSpade ? 15 : 0);
        }
        if (card.type != ledType) {
            // Void in the led suit: shed the queen, the high spades, high hearts, then high cards.
            if (isQueenOfSpades(card)) {
                return 100;
            }
            if (dangerousSpade) {
                return 80 + card.number;
            }
            return (card.type == 3 ? 60 : 0) + card.number;
        }
        if (card.number < highest) {
            // Stays under the winning card: the highest such card is the one to get rid of.
            return 50 + card.number;
        }
        if (isQueenOfSpades(card)) {
            return 1;
        }
        // Last to play with no points on the table: take it with the highest card.
        if (tableSize == 3 && tablePoints == 0) {
            return 30 + card.number;
        }
        return 30 - card.number;
    }

    /**
     * Picks the 3 cards to pass: the queen, king and ace of spades, then high hearts, then other
     * high cards; with the jack of diamonds rule on, that jack is kept.
     */
    public static ArrayList<IskambilModel> selectBestCardsForSendNextPlayer(ArrayList<IskambilModel> cards, final boolean jackOfDiamondsVariant) {
        ArrayList<IskambilModel> sortedCards = new ArrayList<>(cards);
        Collections.sort(sortedCards, new Comparator<IskambilModel>() {
            @Override
            public int compare(IskambilModel lhs, IskambilModel rhs) {
                return passRate(rhs, jackOfDiamondsVariant) - passRate(lhs, jackOfDiamondsVariant);
            }
        });
        return new ArrayList<>(sortedCards.subList(0, Math.min(3, sortedCards.size())));
    }

    private static int passRate(IskambilModel card, boolean jackOfDiamondsVariant) {
        if (card.type == 2 && card.number >= 12) {
            return 100 + card.number;
        }
        if (jackOfDiamondsVariant && card.type == 1 && card.number == 11) {
            return 0;
        }
        return (card.type == 3 ? 50 : 0) + card.number;
    }
}
