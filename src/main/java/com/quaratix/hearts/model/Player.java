package com.quaratix.hearts.model;

import android.content.Context;

import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.components.CompetitorIskambilView;
import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.gameplay.CardSelectionAI;

import java.util.ArrayList;

/**
 * One seat at the table (0 own at the bottom, 1 left, 2 top, 3 right): its hand, the points it
 * took and the cards it passes and receives.
 */
public class Player {
    private Context context;
    private BaseHeartsGame game;
    private int turn;
    private int point;
    private int punishPoint;
    private ArrayList<IskambilModel> cards = new ArrayList<>();
    private ArrayList<IskambilModel> toAnotherPlayerCards = new ArrayList<>();
    private ArrayList<IskambilModel> fromAnotherPlayerCards = new ArrayList<>();
    private int[] cardCounts = new int[4];
    /**
     * Per type, true once the player did not follow that suit.
     */
    private boolean[] cardCountVisible = new boolean[4];

    public Player(Context context, BaseHeartsGame game, int turn) {
        this.context = context;
        this.game = game;
        this.turn = turn;
    }

    public void addCard(IskambilModel card) {
        cards.add(card);
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    /**
     * Sorts the own hand and lays it out; the seat and position given to each view is this turn
     * (0), which the views' turn checks compare with the game's turn.
     */
    public void addCardsToScreen(boolean animate) {
        cards = game.sortCards(cards);
        for (int i = 0; i < cards.size(); i++) {
            game.addView(new OwnIskambilView(context, game, cards.get(i), turn, i, turn, this, false, animate));
        }
    }

    /**
     * A computer seat plays its best rated card; the view slides in and calls dropCard.
     */
    public void preDropCard() {
        ArrayList<Integer> rates = CardSelectionAI.findSuitableCardsForMe(game.getDropCards(), cards, game.getAllDroppedCards());
        int best = 0;
        for (int i = 1; i < rates.size(); i++) {
            if (rates.get(i) > rates.get(best)) {
                best = i;
            }
        }
        game.addView(new CompetitorIskambilView(context, game, cards.get(best), turn, turn, this));
    }

    public void dropCard(BaseIskambilView view) {
        IskambilModel card = view.getIskambilModel();
        card.turn = turn;
        game.addAllDroppedCards(card);
        game.increaseDroppedCardsCount();
        cards.remove(card);
        game.postDropCard(view, turn);
    }

    public void addPoint(int point) {
        this.point += point;
    }

    public void addPunishPoint(int punishPoint) {
        this.punishPoint += punishPoint;
    }

    public int getCompPoint() {
        return point;
    }

    public int getPunishPoint() {
        return punishPoint;
    }

    public ArrayList<IskambilModel> getToAnotherPlayerCards() {
        return toAnotherPlayerCards;
    }

    /**
     * The chosen cards leave the hand, as removeSelectedOwnCardForCardChanging does for the own
     * seat.
     */
    public void setToAnotherPlayerCards(ArrayList<IskambilModel> toAnotherPlayerCards) {
        this.toAnotherPlayerCards = toAnotherPlayerCards;
        cards.removeAll(toAnotherPlayerCards);
    }

    public ArrayList<IskambilModel> getFromAnotherPlayerCards() {
        return fromAnotherPlayerCards;
    }

    public void setFromAnotherPlayerCards(ArrayList<IskambilModel> fromAnotherPlayerCards) {
        this.fromAnotherPlayerCards = fromAnotherPlayerCards;
    }

    public void addNewSelectedCard(IskambilModel card) {
        toAnotherPlayerCards.add(card);
    }

    public void removeSelectedCard(IskambilModel card) {
        toAnotherPlayerCards.remove(card);
    }

    public void removeSelectedOwnCard(IskambilModel card) {
        cards.remove(card);
    }

    public void removeSelectedOwnCardForCardChanging(IskambilModel card) {
        removeSelectedOwnCard(card);
    }

    public void generateCardCount() {
        cardCounts = new int[4];
        for (int i = 0; i < cards.size(); i++) {
            cardCounts[cards.get(i).type]++;
        }
    }

    public void setPlayerCardCountVisible(int type, boolean visible) {
        cardCountVisible[type] = visible;
    }
}
