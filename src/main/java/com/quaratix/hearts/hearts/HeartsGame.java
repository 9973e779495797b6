/*
 * Runs a four-seat Hearts table as an Android view: it deals the deck, handles the three-card
 * pass, drives the turn loop, scores tricks and hands, and ends the game once a total reaches the
 * finish points. A hand starts in startHand. The own player then passes cards through
 * ChangeCardLayout and onChangeCardListener, and closing ReverseCardDialog leads to
 * resumeOwnCardEvents and then startNewMove. postDropCard moves the turn forward and awards each
 * full trick. startNewMove calls checkHandOver, which adds up the hand, calls checkGameOver and
 * opens a RankingDialog whose listeners start the next hand or a fresh game. players and
 * competitors share the same Player objects.
 */
package com.quaratix.hearts.hearts;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Toast;

import com.quaratix.hearts.AppData;
import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.HeartsActivity;
import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.components.ChangeCardLayout;
import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.components.RankingDialog;
import com.quaratix.hearts.components.RateMePopup;
import com.quaratix.hearts.components.ReverseCardDialog;
import com.quaratix.hearts.gameplay.CardSelectionAI;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.OrderModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.model.Point;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class HeartsGame extends BaseHeartsGame{
    /**
     * Turn constants double as indices: players.get(turn) is that seat, competitors.get(turn - 1)
     * is a computer seat, and activity.setTotalPoint uses the same slot numbers.
     */
    public final static int OWN_TURN = 0;
    public final static int FIRST_COMP_TURN = 1;
    public final static int SECOND_COMP_TURN = 2;
    public final static int THIRD_COMP_TURN = 3;
    /**
     * Exact number of cards the own player must pick before a pass is accepted.
     */
    public final static int TOTAL_SEND_PLAYER_CARD_COUNT = 3;

    /**
     * Holds the three computer players in turn order 1 to 3, so the competitor for turn t sits at
     * index t - 1.
     */
    private ArrayList<Player> competitors = new ArrayList<>();
    private Player me;
    private Context context;

    private ChangeCardLayout changeCardLayout;

    /**
     * Counts ads shown in the current game; the delayed ad runnables only show one while it is
     * below ProfileInfoSharedPreferences.getAdShowCountInGame.
     */
    private int totalAdShown = 0;

    /**
     * Rebuilt by createOrders before every RankingDialog, sorted by ascending score.
     */
    private ArrayList<OrderModel> orders = new ArrayList<>();

    /**
     * startHand is called right after super, so the base class must be ready to deal as soon as it
     * is constructed.
     */
    public HeartsGame(Context context){
        super(context);
        this.context = context;
        startHand();
    }

    /**
     * Called when the own player confirms the pass. The direction value picks the receiver: 1
     * passes to the next index, 2 to the previous one, and anything else two seats across. With
     * four players and direction 2, seat 0 gives to (0 - 1 + 4) % 4 = 3 and seat 3 gives to 2.
     */
    private ChangeCardLayout.OnChangeCardListener onChangeCardListener = new ChangeCardLayout.OnChangeCardListener() {
        @Override
        public void onChanged(final int autoSelectCardRotatedPlayerDirection) {
            try{
                // With fewer or more than three cards chosen, nothing moves and only the warning
                // toast is shown.
                if(me.getToAnotherPlayerCards().size() == TOTAL_SEND_PLAYER_CARD_COUNT){
                    // remove click and arrows
                    changeCardLayout.removeChangeCardLayoutClickListestener();
                    changeCardLayout.dismiss();

                    // show reverse card dialog
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                new ReverseCardDialog(context, me.getFromAnotherPlayerCards(), onReverseCardDialogListener, gameWidth, gameHeight).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 400);

                    // change positions
                    for (int i = 0; i < me.getToAnotherPlayerCards().size(); i++) {
                        me.removeSelectedOwnCardForCardChanging(me.getToAnotherPlayerCards().get(i));
                    }

                    // Starting at 1 skips the own seat; each computer with cards left gets its
                    // three pass cards from CardSelectionAI, using the Jack of Diamonds setting.
                    for (int i = 1; i < players.size(); i++) {
                        Player rotatedPlayer = players.get(i);
                        if(rotatedPlayer.getCards().size() > 0){
                            rotatedPlayer.setToAnotherPlayerCards(CardSelectionAI.selectBestCardsForSendNextPlayer(rotatedPlayer.getCards(), PreferencesUtils.getPreferredJackOfDiamondsVariant(context)));
                        }
                    }

                    int rotatedIndex;
                    for (int i = 0; i < players.size(); i++) {
                        if(autoSelectCardRotatedPlayerDirection == 1){
                            rotatedIndex = (i + 1) % TOTAL_PLAYER_COUNT;
                        }else if(autoSelectCardRotatedPlayerDirection == 2){
                            rotatedIndex = (i - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
                        }else{
                            rotatedIndex = (i + 2) % TOTAL_PLAYER_COUNT;
                        }

                        Player firstPlayer = players.get(i);
                        Player rotatedPlayer = players.get(rotatedIndex);

                        // Every seat, the own seat included, hands its toAnotherPlayerCards to the
                        // receiver, and generateCardCount then refreshes the receiver's count.
                        for (int j = 0; j < firstPlayer.getToAnotherPlayerCards().size(); j++) {
                            rotatedPlayer.addCard(firstPlayer.getToAnotherPlayerCards().get(j));
                        }

                        rotatedPlayer.generateCardCount();
                        // When the receiver is the own seat, the received cards are kept so the
                        // reverse dialog can show them.
                        if(rotatedIndex == OWN_TURN){
                            me.setFromAnotherPlayerCards(firstPlayer.getToAnotherPlayerCards());
                        }
                    }

                    // Own card views are rebuilt from the updated hand so that passed cards vanish
                    // and received ones appear.
                    removeCardViews();
                    me.addCardsToScreen(false);
                }else{
                    BaseGameActivity.showToast(activity, context.getString(R.string.selecteCardWarning), Toast.LENGTH_LONG);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closing the dialog that shows the received cards starts play of the hand.
     */
    private ReverseCardDialog.OnReverseCardDialogListener onReverseCardDialogListener = new ReverseCardDialog.OnReverseCardDialogListener() {
        @Override
        public void done() {
            resumeOwnCardEvents();
        }
    };

    /**
     * Repeat starts a new game: the rewarded rate popup shows at most once per flag, all four
     * totals and their displays go to zero, handCount is reset, and a hand is dealt.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            if(willRewardedRatePopupShown){
                willRewardedRatePopupShown = false;
                RateMePopup.showRewarded((BaseGameActivity)context, gameWidth, gameHeight);
            }
            totalAdShown = 1;
            ownTotalPoint = 0;
            firstCompTotalPoint = 0;
            secondCompTotalPoint = 0;
            thirdCompTotalPoint = 0;
            for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) activity.setTotalPoint(i, 0);

            handCount = 0;

            startHand();
        }
    };

    /**
     * Next keeps the running totals and only deals the next hand.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if(willRewardedRatePopupShown){
                willRewardedRatePopupShown = false;
                RateMePopup.showRewarded((BaseGameActivity)context, gameWidth, gameHeight);
            }
            startHand();
        }
    };

    /**
     * Set by checkHandOver after the first hand when the rate conditions hold; cleared by the next
     * repeat or next action, which shows the popup.
     */
    private boolean willRewardedRatePopupShown = false;

    /**
     * Builds one ranking row per seat from profile settings and current totals. Collections.sort
     * is stable, so seats with equal scores keep seat order, with the own seat first.
     */
    private void createOrders(){
        orders.clear();

        OrderModel ownOrderModel = new OrderModel();
        ownOrderModel.turn = OWN_TURN;
        ownOrderModel.avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(context);
        ownOrderModel.level = BaseGameActivity.getLevelName(context, activity.getOwnCompLevel());
        ownOrderModel.name = activity.getOwnPlayerName();
        ownOrderModel.score = ownTotalPoint;

        orders.add(ownOrderModel);

        OrderModel firstCompOrderModel = new OrderModel();
        firstCompOrderModel.turn = FIRST_COMP_TURN;
        firstCompOrderModel.avatarIndex = PreferencesUtils.getPreferredFirstCompAvatar(context);
        firstCompOrderModel.level = BaseGameActivity.getLevelName(context, activity.getFirstCompLevel());
        firstCompOrderModel.name = PreferencesUtils.getPreferredFirstCompName(context);
        firstCompOrderModel.score = firstCompTotalPoint;

        orders.add(firstCompOrderModel);

        OrderModel secondCompOrderModel = new OrderModel();
        secondCompOrderModel.turn = SECOND_COMP_TURN;
        secondCompOrderModel.avatarIndex = PreferencesUtils.getPreferredSecondCompAvatar(context);
        secondCompOrderModel.level = BaseGameActivity.getLevelName(context, activity.getSecondCompLevel());
        secondCompOrderModel.name = PreferencesUtils.getPreferredSecondCompName(context);
        secondCompOrderModel.score = secondCompTotalPoint;

        orders.add(secondCompOrderModel);

        OrderModel thirdCompOrderModel = new OrderModel();
        thirdCompOrderModel.turn = THIRD_COMP_TURN;
        thirdCompOrderModel.avatarIndex = PreferencesUtils.getPreferredThirdCompAvatar(context);
        thirdCompOrderModel.level = BaseGameActivity.getLevelName(context, activity.getThirdCompLevel());
        thirdCompOrderModel.name = PreferencesUtils.getPreferredThirdCompName(context);
        thirdCompOrderModel.score = thirdCompTotalPoint;

        orders.add(thirdCompOrderModel);

        Collections.sort(orders, new OrderComparator());
    }

    /**
     * Returns every seat index that has the lowest total, ties included; totals 40, 55, 40, 70
     * give [0, 2].
     */
    private ArrayList<Integer> getFirstRankingPlayer(){
        ArrayList<Integer> allScores = new ArrayList<>();
        allScores.add(ownTotalPoint);
        allScores.add(firstCompTotalPoint);
        allScores.add(secondCompTotalPoint);
        allScores.add(thirdCompTotalPoint);

        int lowerScore = 1000;
        int playerPosition;
        final ArrayList<Integer> rankingPlayers = new ArrayList<>();
        for (int i = 0; i < allScores.size(); i++) {
            playerPosition = i;
            if(lowerScore > allScores.get(playerPosition)){
                lowerScore = allScores.get(playerPosition);
                rankingPlayers.clear();
                rankingPlayers.add(playerPosition);
            }else if(lowerScore == allScores.get(playerPosition)){
                rankingPlayers.add(playerPosition);
            }
        }

        return rankingPlayers;
    }

    /**
     * Counts the computer seats whose total is strictly below the own total; 0 means the own
     * player is lowest or tied for lowest. Own 50 against 30, 60 and 50 gives 1.
     */
    private int getPointOrder(){
        ArrayList<Integer> allScores = new ArrayList<>();
        allScores.add(firstCompTotalPoint);
        allScores.add(secondCompTotalPoint);
        allScores.add(thirdCompTotalPoint);

        int greaterCount = 0;
        for (int i = 0; i < allScores.size(); i++) {
            if(ownTotalPoint > allScores.get(i)){
                greaterCount++;
            }
        }

        return greaterCount;
    }

    /**
     * Looks for a card with type 2 and number 12 and returns false for a null list.
     */
    private static boolean hasQueenOfSpade(ArrayList<IskambilModel> cards) {
        if (cards == null) {
            return false;
        }

        IskambilModel card;
        for (int i = 0; i < cards.size(); i++) {
            card = cards.get(i);
            if (card.type == 2 && card.number == 12) {
                return true;
            }
        }
        return false;
    }

    // Removes own card views; the index only moves past views that are kept
    private void removeCardViews(){
        // size is read once because removals shrink the child count; each pass either removes the
        // child at index or steps past it, so every original child is checked once.
        int size = getChildCount();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if(getChildAt(index) instanceof OwnIskambilView){
                removeView(getChildAt(index));
            }else{
                index++;
            }
        }
    }

    /**
     * Turns own cards into selectable cards for the pass; startHand calls it before showing
     * ChangeCardLayout.
     */
    private void setClickListenerForOwnCardViews(){
        for (int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof OwnIskambilView){
                OwnIskambilView ownIskambilView = (OwnIskambilView)getChildAt(i);
                // Only WILL_DROP_CARD views are switched to WILL_SELECTION_CARD and made clickable,
                // so a second call skips views that were already switched.
                if(ownIskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD){
                    ownIskambilView.setCardType(BaseIskambilView.WILL_SELECTION_CARD);
                    ownIskambilView.setOnClickListener(ownIskambilView);
                }
            }
        }
    }

    /**
     * checkHandOver goes first, so no new move starts once all cards are down. Otherwise the arrow
     * and turn marker move, then a computer seat is told to play or the own cards that may not be
     * played are greyed.
     */
    private void startNewMove(){
        if(!checkHandOver()){
            arrowsLayout.nextArrow(turn);
            activity.setTurnSelector(turn);
            if(getTurn() != OWN_TURN){
                competitors.get(getTurn() - 1).preDropCard();
            }else{
                setCanNotDropCardsColor(me.getCards());
            }
        }
    }

    /**
     * The game goes on while every total stays below finishPoints; any total equal to or above it
     * ends the game. getPointOrder sets the reward: 8 for first place, 2, 1 and 0 for the rest. A
     * win that brings the streak from 2 to 3 adds 5 streak points, so 13 in all.
     */
    public boolean checkGameOver() {
        if(finishPoints > ownTotalPoint && finishPoints > firstCompTotalPoint && finishPoints > secondCompTotalPoint && finishPoints > thirdCompTotalPoint){
            return false;
        }

        isGameResume = false;

        int placeRewardPoint = 0;
        int streakRewardPoint = 0;
        switch (getPointOrder()){
            case 0:
                activity.incrementPlayerEvent(activity.getString(R.string.won_event));
                activity.unlockAchievement(activity.getString(R.string.welcome_hearts), 2);
                // Only winning raises the streak; every other place sets it to 0.
                int newStrike = ProfileInfoSharedPreferences.getStrikeCount(context) + 1;
                if (newStrike == 3) {
                    activity.unlockAchievement(activity.getString(R.string.strike_3));
                    streakRewardPoint = 5;
                } else if (newStrike == 5) {
                    activity.unlockAchievement(activity.getString(R.string.strike_5));
                    streakRewardPoint = 10;
                } else if (newStrike == 10) {
                    activity.unlockAchievement(activity.getString(R.string.strike_10));
                    streakRewardPoint = 30;
                    // the strike count starts over after the last strike achievement
                    newStrike = 0;
                }
                ProfileInfoSharedPreferences.setStrikeCount(context, newStrike);

                placeRewardPoint = 8;

                // for win count
                try{
                    // Daily wins are stored under the day-of-year key. A day not yet in the map
                    // clears all older days and starts at 1, so the map holds at most one day.
                    AppData.loadAppData(context);
                    Calendar calendar = Calendar.getInstance();
                    int key = calendar.get(Calendar.DAY_OF_YEAR);
                    // if having this day key
                    if(HeartsApplication.appData.winCountHashMap.containsKey(key)){
                        int newValue = HeartsApplication.appData.winCountHashMap.get(key) + 1;
                        // if reaching 10 just make 0
                        if(newValue == 10){
                            HeartsApplication.appData.winCountHashMap.clear();
                        }else{
                            HeartsApplication.appData.winCountHashMap.put(key, newValue);
                        }

                    }else{
                        HeartsApplication.appData.winCountHashMap.clear();
                        HeartsApplication.appData.winCountHashMap.put(key, 1);
                    }

                    AppData.saveAppData(context);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            // Lower places reset the streak and log a loss, with 2, 1 or no placement points.
            case 1:
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
                placeRewardPoint = 2;
                break;

            case 2:
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
                placeRewardPoint = 1;
                break;

            case 3:
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
                break;
        }

        int totalRewardPoint = placeRewardPoint + streakRewardPoint;
        if(totalRewardPoint > 0){
            activity.addPlayerPoint(totalRewardPoint);
        }

        activity.revealBonusAchievements();

        // A stored interval of 0 falls back to 2, which keeps the modulo below from dividing by
        // zero.
        int showAdHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
        if(showAdHandCount == 0){
            showAdHandCount = 2;
        }

        // An ad is queued on hands whose count divides evenly by the interval. It is shown after
        // one second only if the per-game cap still allows it.
        if(handCount % showAdHandCount == 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(totalAdShown < ProfileInfoSharedPreferences.getAdShowCountInGame(context)){
                        totalAdShown = totalAdShown + 1;
                        activity.showMaxAd();
                    }
                }
            }, 1000);
        }

        // The ranking dialog opens here with the game-over type, and returning true keeps
        // checkHandOver from opening a second dialog for the same hand.
        try{
            createOrders();
            new RankingDialog(context, RankingDialog.FINISH_GAME_TYPE, orders, onRepeatGameListener, onNextHandGameListener, gameWidth, gameHeight).show();
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Acts only once every card of the hand has been dropped. droppedCardCount is reset first, so
     * the next hand counts again from zero.
     */
    public boolean checkHandOver() {
        if(droppedCardCount == TOTAL_CARD_COUNT){
            droppedCardCount = 0;
            int ownPunishPoint = me.getPunishPoint();
            int firstCompPunishPoint = competitors.get(0).getPunishPoint();
            int secondCompPunishPoint = competitors.get(1).getPunishPoint();
            int thirdCompPunishPoint = competitors.get(2).getPunishPoint();

            int ownCompPointForTheHand = me.getCompPoint();
            int firstCompPointForTheHand = competitors.get(0).getCompPoint();
            int secondCompPointForTheHand = competitors.get(1).getCompPoint();
            int thirdCompPointForTheHand = competitors.get(2).getCompPoint();

            // a player holding all 26 penalty points shot the moon
            if(ownPunishPoint == 26){
                // The shooter adds their hand points minus 26 and every other seat adds 26 plus
                // its own hand points. With own comp and punish points both 26, the own total
                // rises by 0 and a rival with 0 hand points rises by 26.
                firstCompTotalPoint += 26 + firstCompPointForTheHand;
                secondCompTotalPoint += 26 + secondCompPointForTheHand;
                thirdCompTotalPoint += 26 + thirdCompPointForTheHand;
                ownTotalPoint += (ownCompPointForTheHand - ownPunishPoint);
            }else if(firstCompPunishPoint == 26){
                ownTotalPoint += 26 + ownCompPointForTheHand;
                secondCompTotalPoint += 26 + secondCompPointForTheHand;
                thirdCompTotalPoint += 26 + thirdCompPointForTheHand;
                firstCompTotalPoint += (firstCompPointForTheHand - firstCompPunishPoint);
            } else if(secondCompPunishPoint == 26){
                ownTotalPoint += 26 + ownCompPointForTheHand;
                firstCompTotalPoint += 26 + firstCompPointForTheHand;
                thirdCompTotalPoint += 26 + thirdCompPointForTheHand;
                secondCompTotalPoint += (secondCompPointForTheHand - secondCompPunishPoint);
            } else if(thirdCompPunishPoint == 26){
                ownTotalPoint += 26 + ownCompPointForTheHand;
                firstCompTotalPoint += 26 + firstCompPointForTheHand;
                secondCompTotalPoint += 26 + secondCompPointForTheHand;
                thirdCompTotalPoint += (thirdCompPointForTheHand - thirdCompPunishPoint);
            }else{
                // No one took all 26, so each seat simply adds its hand points.
                ownTotalPoint += me.getCompPoint();
                firstCompTotalPoint += this.competitors.get(0).getCompPoint();
                secondCompTotalPoint += this.competitors.get(1).getCompPoint();
                thirdCompTotalPoint += this.competitors.get(2).getCompPoint();
            }

            activity.setTotalPoint(OWN_TURN, ownTotalPoint);
            activity.setTotalPoint(FIRST_COMP_TURN, firstCompTotalPoint);
            activity.setTotalPoint(SECOND_COMP_TURN, secondCompTotalPoint);
            activity.setTotalPoint(THIRD_COMP_TURN, thirdCompTotalPoint);

            int showAdHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if(showAdHandCount == 0){
                showAdHandCount = 2;
            }

            // The rate popup is only flagged after the first hand, for users who have not pressed
            // its positive button and have started the app more than six times.
            if(handCount == 1){
                if(!ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) && ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                    willRewardedRatePopupShown = true;
                }
            }

            // When the game is over, checkGameOver has already queued its own ad and dialog. Only
            // a hand that is not the last shows the hand-finish dialog here. Either way true is
            // returned so startNewMove stops.
            if(!checkGameOver()){
                if(handCount % showAdHandCount == 0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(totalAdShown < ProfileInfoSharedPreferences.getAdShowCountInGame(context)){
                                totalAdShown = totalAdShown + 1;
                                activity.showMaxAd();
                            }
                        }
                    }, 1000);
                }

                try{
                    createOrders();
                    new RankingDialog(context, RankingDialog.FINISH_HAND_TYPE, orders, onRepeatGameListener, onNextHandGameListener, gameWidth, gameHeight).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void startHand() {
        super.startHand();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PreferencesUtils.getPreferredSoundEffect(context)){
                    activity.playShufflingSound();
                }

                me.addCardsToScreen(true);

                // no card passing when the setting is never
                if(PreferencesUtils.getPreferredCardPassing(context) != NEVER_PASSING){
                    int autoSelectCardRotatedPlayerDirection = handCount % 4;

                    if(autoSelectCardRotatedPlayerDirection != 0){
                        int differentPlayerDirection = PreferencesUtils.getPreferredCardPassing(context) == LEFT_PASSING ? 1 : autoSelectCardRotatedPlayerDirection;
                        setClickListenerForOwnCardViews();
                        try {
                            changeCardLayout = new ChangeCardLayout(activity, onChangeCardListener, HeartsGame.this);
                            changeCardLayout.show(differentPlayerDirection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        resumeOwnCardEvents();
                    }
                }else{
                    resumeOwnCardEvents();
                }

                // At most one first-run tip per hand: the shoot-the-moon tip first, then the
                // card-passing tip on a later hand.
                if(!ProfileInfoSharedPreferences.isShotTheMoonTipsShown(context)){
                    ProfileInfoSharedPreferences.setIsShotTheMoonTipsShown(context, true);
                    activity.showShotTheMoonPopup();
                }else if(!ProfileInfoSharedPreferences.getIsCardPassingInfoShown(context)){
                    ProfileInfoSharedPreferences.setIsCardPassingInfoShown(context, true);
                    activity.showCardPassingPopup();
                }
            }
        }, 750);
    }

    @Override
    public void deliverCardsToPlayers() {
        for (int i = 0; i < (this.cards.size() / TOTAL_PLAYER_COUNT); i++) {
            this.me.addCard(this.cards.get(i * TOTAL_PLAYER_COUNT));
            for (int j = 0; j < this.competitors.size(); j++) {
                this.competitors.get(j).addCard(this.cards.get(((i * TOTAL_PLAYER_COUNT) + j) + 1));
            }
        }
        this.cards.clear();
        this.cards = null;
    }

    // starts the play of the hand once card passing is over
    @Override
    protected void resumeOwnCardEvents() {
        super.resumeOwnCardEvents();
        isGameResume = true;
        // The lead player is found here, after any pass has moved cards between hands, and the
        // hasQueen flag is likewise read from the hand after passing.
        turn = findLeadPlayer();
        createArrowsLayout();

        hasQueen = hasQueenOfSpade(me.getCards());

        startNewMove();
    }

    @Override
    public void initializePlayers() {
        this.me = new Player(this.context, this, OWN_TURN);

        Player firstCompetitor = new Player(this.context, this, FIRST_COMP_TURN);
        Player secondCompetitor = new Player(this.context, this, SECOND_COMP_TURN);
        Player thirdCompetitor = new Player(this.context, this, THIRD_COMP_TURN);
        this.competitors.add(firstCompetitor);
        this.competitors.add(secondCompetitor);
        this.competitors.add(thirdCompetitor);

        this.players.add(this.me);
        this.players.add(firstCompetitor);
        this.players.add(secondCompetitor);
        this.players.add(thirdCompetitor);
    }

    @Override
    public void postDropCard(final BaseIskambilView postDroppedView, final int turn) {
        clearAllSaturation();
        postDroppedView.setCardType(BaseIskambilView.DROPPED_CARD);

        // move the dropped card view to the place matching its drop order
        int indexOfDroppedCard = indexOfChild(postDroppedView);
        int totalDroppedCards = getDropCardsCount();
        // A view already at index 0 stays put; any other view moves to totalDroppedCards - 1, so
        // dropped cards sit at the front of the child list in play order.
        if (indexOfDroppedCard > 0) {
            removeViewAt(indexOfDroppedCard);
            addView(postDroppedView, totalDroppedCards - 1);
        }

        // After a full trick the winner's points are recorded and the cards fly away. The turn is
        // -1 during HANDLER_LONG_DELAY so no seat acts, then the winner leads the next move.
        if(totalDroppedCards == TOTAL_DROPPED_CARD_PER_HAND){
            // must declare final
            final Point winner = HeartsRules.whoWinsTheHand(activity, getDropCards(), players, PreferencesUtils.getPreferredJackOfDiamondsVariant(context));

            setPenaltyPoint(winner.turn, winner.point, winner.punishPoint);

            animateDroppedCardsAway(winner.turn);

            setTurn(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner.turn);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        }else{
            nextTurn(turn);
            startNewMove();
        }
    }

    @Override
    public void resetObjects() {
        // clear all penalty points
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            resetPenaltyPoint(i);
        }

        // The int cast of the time can be negative and Java's remainder keeps the sign, so
        // spareCount lies between -2 and 2.
        int millis = (int) System.currentTimeMillis();
        this.spareCount = millis % 3;

        this.droppedCardCount = 0;
        this.hasQueen = false;

        this.allDroppedCards = new ArrayList<>();
        this.competitors = new ArrayList<>();
        this.cards = new ArrayList<>();
        this.players = new ArrayList<>();
    }

    /**
     * Sends the trick's points to the own seat or to competitors.get(turn - 1), then shows that
     * seat's running hand points. The context must be a HeartsActivity for the cast to work.
     */
    public void setPenaltyPoint(int turn, int point, int punishPoint) {
        if (turn == OWN_TURN) {
            me.addPoint(point);
            me.addPunishPoint(punishPoint);
            ((HeartsActivity)context).setPenaltyPoint(turn, me.getCompPoint());
        } else {
            this.competitors.get(turn - 1).addPoint(point);
            this.competitors.get(turn - 1).addPunishPoint(punishPoint);
            ((HeartsActivity)context).setPenaltyPoint(turn, this.competitors.get(turn - 1).getCompPoint());
        }
    }

    public ArrayList<Player> getCompetitors() {
        return this.competitors;
    }

    public Player getMe() {
        return this.me;
    }

    /**
     * Only the displayed penalty for the seat is zeroed; Player point counters are not touched
     * here.
     */
    public void resetPenaltyPoint(int turn) {
        ((HeartsActivity)context).setPenaltyPoint(turn, 0);
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    /**
     * Same set-up as the context-only constructor: startHand runs right after super.
     */
    public HeartsGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startHand();
    }

    /**
     * Same set-up as the other constructors: startHand runs right after super.
     */
    public HeartsGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startHand();
    }

    /**
     * Sorts ascending by score, so the lowest total ranks first: 30 against 45 gives -15 and 30
     * comes first.
     */
    public static class OrderComparator implements Comparator<OrderModel> {
        @Override
        public int compare(OrderModel s1, OrderModel s2) {
            return s1.score - s2.score;
        }
    }
}
