/*
 * Static Hearts rules decide whether a chosen card may be played now, and who takes a finished
 * trick for how many points. tryCanUseThisCard and tryCanUseThisCardForAutoDrop make the same
 * checks in the same order; only the first shows a toast, and possibly vibrates, and only on the
 * local player's turn. The checks run opening card, then first-trick bans, then following the lead
 * type, then leading hearts, and an early return skips the later ones.
 */
package com.quaratix.hearts.gameplay;

import android.content.Context;
import android.widget.Toast;

import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.HeartsActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.model.Point;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.Utils;

import java.util.ArrayList;

// Card type codes: 0 clubs, 1 diamonds, 2 spades, 3 hearts
public class HeartsRules {

    /**
     * A hand still this size means the player has not played yet this round, which is how the
     * first-trick bans are detected.
     */
    public static final int TOTAL_CARD_IN_ONE_PLAYER = 13;

    /**
     * An empty hand yields false, so a player with no cards counts as lacking every type.
     */
    private static boolean hasThisCardType(int type, ArrayList<IskambilModel> playerCards) {
        for (int i = 0; i < playerCards.size(); i++) {
            if (type == playerCards.get(i).type) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any heart in the list lacks the isDroppedCard flag.
     */
    private static boolean hasHeartCardInArray(ArrayList<IskambilModel> lastDroppedCards) {
        for (int i = 0; i < lastDroppedCards.size(); i++) {
            if (3 == lastDroppedCards.get(i).type 
                    && !lastDroppedCards.get(i).isDroppedCard) {
                        return true;
            }
        }
        return false;
    }

    /**
     * An empty list yields true, which lets the heart-lead check pass for an empty hand.
     */
    private static boolean isAllCardHeartCard(ArrayList<IskambilModel> playerCards) {
        for (int i = 0; i < playerCards.size(); i++) {
            if (3 != playerCards.get(i).type) {
                return false;
            }
        }
        return true;
    }

    /**
     * Feedback is limited to OWN_TURN so checks for other seats stay silent; vibration also needs
     * the stored preference.
     */
    private static void showToastIfOwnPlayer(Context context, String message, int turn){
        if(turn == HeartsGame.OWN_TURN) {
            BaseGameActivity.showToast(context, message, Toast.LENGTH_LONG);
            boolean isVibrationEnabled = PreferencesUtils.getPreferredVibration(context);
            if(isVibrationEnabled)
                Utils.vibrate(context);
        }
    }

    public static boolean tryCanUseThisCard(Context context, int turn, ArrayList<IskambilModel> droppedCards,
                                     IskambilModel selectedModel, ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> lastDroppedCards) {

        // Before any card this round, only clubs 2 may be played. After that, while the hand is
        // still full, hearts and spade 12 are refused even when the player cannot follow, because
        // this block runs before the follow check.
        if (lastDroppedCards.size() == 0) {
            if (!(selectedModel.number == 2 && selectedModel.type == 0)) {
                showToastIfOwnPlayer(context, context.getString(R.string.canDropClubTwoMessage), turn);
                return false;
            }
        } else if (myCards.size() == TOTAL_CARD_IN_ONE_PLAYER) {
            if (3 == selectedModel.type) {
                showToastIfOwnPlayer(context, context.getString(R.string.canNotDropHeartFirstHandMessage), turn);
                return false;
            }
            if (2 == selectedModel.type && selectedModel.number == 12) {
                showToastIfOwnPlayer(context, context.getString(R.string.canNotDropSpadeQueenFirstHandMessage), turn);
                return false;
            }
        }

        // Once a trick has a lead card, its type is always allowed, and another type only when the
        // hand holds none of it; both paths return here, so the heart rule below governs only
        // leading.
        if (droppedCards != null && droppedCards.size() != 0) {
            int droppedCardType = droppedCards.get(0).type;
            if (selectedModel.type == droppedCardType) {
                return true;
            } else {
                if (hasThisCardType(droppedCardType, myCards)) {
                    showToastIfOwnPlayer(context, context.getString(R.string.canNotDropCardMessage), turn);
                    return false;
                }
                return true;
            }
        }

        // Leading a heart needs an all-heart hand or a heart in lastDroppedCards without the
        // isDroppedCard flag.
        if (selectedModel.type == 3 &&
                !isAllCardHeartCard(myCards) && !hasHeartCardInArray(lastDroppedCards)) {
            showToastIfOwnPlayer(context, context.getString(R.string.canNotDropCardMessage), turn);
            return false;
        }

        return true;
    }

    /**
     * Same decisions as tryCanUseThisCard without messages; the two must change together or
     * automatic plays and manual checks will disagree.
     */
    public static boolean tryCanUseThisCardForAutoDrop(ArrayList<IskambilModel> droppedCards,
                                            IskambilModel selectedModel, ArrayList<IskambilModel> myCards, ArrayList<IskambilModel> lastDroppedCards) {

        if (lastDroppedCards.size() == 0) {
            if (!(selectedModel.number == 2 && selectedModel.type == 0)) {
                return false;
            }
        } else if (myCards.size() == TOTAL_CARD_IN_ONE_PLAYER) {
            if (3 == selectedModel.type) {
                return false;
            }
            if (2 == selectedModel.type && selectedModel.number == 12) {
                return false;
            }
        }

        if (droppedCards != null && droppedCards.size() != 0) {
            int droppedCardType = droppedCards.get(0).type;
            if (selectedModel.type == droppedCardType) {
                return true;
            } else {
                if (hasThisCardType(droppedCardType, myCards)) {
                    return false;
                }
                return true;
            }
        }

        if (selectedModel.type == 3 &&
                !isAllCardHeartCard(myCards) && !hasHeartCardInArray(lastDroppedCards)) {
            return false;
        }
        return true;
    }

    /**
     * droppedCards must be non-empty, and each card's turn must index players, or get throws. The
     * highest number of the first card's type sets winnerTurn; players who played another type are
     * passed to setPlayerDropTrumpCardForThisCard. Hearts add 1 and spade 12 adds 13 to both
     * totals; with jackEffectTaking, diamond 11 subtracts 10 from point only. Example: two hearts,
     * spade 12 and diamond 11 with the rule on give point 5 and punishPoint 15.
     */
    public static Point whoWinsTheHand(HeartsActivity activity, ArrayList<IskambilModel> droppedCards, ArrayList<Player> players, boolean jackEffectTaking) {

        int winnerTurn = -1, maxOfSameType = 0, totalPoint = 0, punishPoint = 0, type = droppedCards.get(0).type;
        for (int i = 0; i < droppedCards.size(); i++) {
            IskambilModel model = droppedCards.get(i);
            if (model.type == type) {
                if (model.number > maxOfSameType) {
                    maxOfSameType = model.number;
                    winnerTurn = model.turn;
                }
            }
            else{
                setPlayerDropTrumpCardForThisCard(type, players.get(model.turn), true);
            }
            if (model.type == 3) {
                totalPoint++;
                punishPoint++;
            } else if (model.type == 2 && model.number == 12) {
                totalPoint+=13;
                punishPoint+=13;
            }
            // Jack of diamonds takes 10 points off when the rule is enabled
            if(model.type == 1 && model.number == 11 && jackEffectTaking){
                totalPoint = totalPoint - 10;
            }
        }
        Point point = new Point();
        point.point = totalPoint;
        point.turn = winnerTurn;
        point.punishPoint = punishPoint;
        return point;
    }

    private static void setPlayerDropTrumpCardForThisCard(int type, Player player, boolean isDropped) {
        player.setPlayerCardCountVisible(type, isDropped);
    }

}
