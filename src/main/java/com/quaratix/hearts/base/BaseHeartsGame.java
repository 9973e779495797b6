/*
 * Base view for a four-player Hearts table. It builds and shuffles a 52-card deck, deals through
 * subclass hooks, and keeps turn counters plus the card views added as children. A hand starts
 * with startHand, which loads speed, score, sound and vibration preferences, may schedule an ad
 * load, and then calls resetObjects, clearViews, initializePlayers, createAndShuffleDeck and
 * deliverCardsToPlayers in that order. During play, each card view's type marks whether it is
 * still playable, on the table or removed. Most queries (dropped cards, counts, lookups, enabling
 * touch) work by scanning the child views for that type rather than keeping separate lists.
 */
package com.quaratix.hearts.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quaratix.hearts.Animations;
import com.quaratix.hearts.HeartsActivity;
import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.components.ArrowsLayout;
import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.components.SettingsDialog;
import com.quaratix.hearts.gameplay.CardSelectionAI;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseHeartsGame extends FrameLayout {

    /**
     * Static timing values shared by every instance; startHand overwrites them from the speed
     * preference, so they hold their new values only after the first hand starts.
     */
    public static int HANDLER_DELAY;
    public static int HANDLER_LONG_DELAY;
    public static int GONE_TRANSITION_DELAY = 40;
    public static int GONE_TRANSITION_DURATION = 150;
    public static final int SMALL_TO_BIG = 0;
    public static final int BIG_TO_SMALL = 1;

    /**
     * Index i holds the card of rank i / 4 + 2 and type i % 4, so types follow the drawable order
     * clubs, diamonds, spades, hearts; createAndShuffleDeck relies on this layout.
     */
    public static final int[] cardDrawables = {R.drawable.two_of_clubs,
            R.drawable.two_of_diamonds, R.drawable.two_of_spades,
            R.drawable.two_of_hearts, R.drawable.three_of_clubs,
            R.drawable.three_of_diamonds, R.drawable.three_of_spades,
            R.drawable.three_of_hearts, R.drawable.four_of_clubs,
            R.drawable.four_of_diamonds, R.drawable.four_of_spades,
            R.drawable.four_of_hearts, R.drawable.five_of_clubs,
            R.drawable.five_of_diamonds, R.drawable.five_of_spades,
            R.drawable.five_of_hearts, R.drawable.six_of_clubs,
            R.drawable.six_of_diamonds, R.drawable.six_of_spades,
            R.drawable.six_of_hearts, R.drawable.seven_of_clubs,
            R.drawable.seven_of_diamonds, R.drawable.seven_of_spades,
            R.drawable.seven_of_hearts, R.drawable.eight_of_clubs,
            R.drawable.eight_of_diamonds, R.drawable.eight_of_spades,
            R.drawable.eight_of_hearts, R.drawable.nine_of_clubs,
            R.drawable.nine_of_diamonds, R.drawable.nine_of_spades,
            R.drawable.nine_of_hearts, R.drawable.ten_of_clubs,
            R.drawable.ten_of_diamonds, R.drawable.ten_of_spades,
            R.drawable.ten_of_hearts, R.drawable.jack_of_clubs,
            R.drawable.jack_of_diamonds, R.drawable.jack_of_spades,
            R.drawable.jack_of_hearts, R.drawable.queen_of_clubs,
            R.drawable.queen_of_diamonds, R.drawable.queen_of_spades,
            R.drawable.queen_of_hearts, R.drawable.king_of_clubs,
            R.drawable.king_of_diamonds, R.drawable.king_of_spades,
            R.drawable.king_of_hearts, R.drawable.ace_of_clubs,
            R.drawable.ace_of_diamonds, R.drawable.ace_of_spades,
            R.drawable.ace_of_hearts};

    /**
     * Same 52-entry layout as cardDrawables, used when the card-tile preference is 1.
     */
    public static final int[] cardDrawables2 = {R.drawable.two_of_clubs2,
            R.drawable.two_of_diamonds2, R.drawable.two_of_spades2,
            R.drawable.two_of_hearts2, R.drawable.three_of_clubs2,
            R.drawable.three_of_diamonds2, R.drawable.three_of_spades2,
            R.drawable.three_of_hearts2, R.drawable.four_of_clubs2,
            R.drawable.four_of_diamonds2, R.drawable.four_of_spades2,
            R.drawable.four_of_hearts2, R.drawable.five_of_clubs2,
            R.drawable.five_of_diamonds2, R.drawable.five_of_spades2,
            R.drawable.five_of_hearts2, R.drawable.six_of_clubs2,
            R.drawable.six_of_diamonds2, R.drawable.six_of_spades2,
            R.drawable.six_of_hearts2, R.drawable.seven_of_clubs2,
            R.drawable.seven_of_diamonds2, R.drawable.seven_of_spades2,
            R.drawable.seven_of_hearts2, R.drawable.eight_of_clubs2,
            R.drawable.eight_of_diamonds2, R.drawable.eight_of_spades2,
            R.drawable.eight_of_hearts2, R.drawable.nine_of_clubs2,
            R.drawable.nine_of_diamonds2, R.drawable.nine_of_spades2,
            R.drawable.nine_of_hearts2, R.drawable.ten_of_clubs2,
            R.drawable.ten_of_diamonds2, R.drawable.ten_of_spades2,
            R.drawable.ten_of_hearts2, R.drawable.jack_of_clubs2,
            R.drawable.jack_of_diamonds2, R.drawable.jack_of_spades2,
            R.drawable.jack_of_hearts2, R.drawable.queen_of_clubs2,
            R.drawable.queen_of_diamonds2, R.drawable.queen_of_spades2,
            R.drawable.queen_of_hearts2, R.drawable.king_of_clubs2,
            R.drawable.king_of_diamonds2, R.drawable.king_of_spades2,
            R.drawable.king_of_hearts2, R.drawable.ace_of_clubs2,
            R.drawable.ace_of_diamonds2, R.drawable.ace_of_spades2,
            R.drawable.ace_of_hearts2};

    /**
     * Deck for the current hand; createAndShuffleDeck replaces it with a new list rather than
     * clearing it.
     */
    protected ArrayList<IskambilModel> cards = new ArrayList<IskambilModel>();
    /**
     * History of cards played, appended by addAllDroppedCards and passed to CardSelectionAI when
     * rating playable cards.
     */
    protected ArrayList<IskambilModel> allDroppedCards = new ArrayList<IskambilModel>();
    protected ArrayList<Player> players = new ArrayList<Player>();

    private static class SortSmallToBigNumberComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel lhs, IskambilModel rhs) {
            // Plain subtraction is enough because ranks only run from 2 to 14, so the difference
            // cannot overflow.
            return lhs.number - rhs.number;
        }
    }

    private static class SortBigToSmallNumberComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel lhs, IskambilModel rhs) {
            return rhs.number - lhs.number;
        }
    }

    public static final float SLOW = 1.1f;
    public static final float NORMAL = 0.8f;
    public static final float FAST = 0.6f;

    public static final int TOTAL_PLAYER_COUNT = 4;
	public static final int TOTAL_DROPPED_CARD_PER_HAND = 4;
	public static final int TOTAL_CARD_COUNT = 52;
	/**
	 * 52 / 4 gives 13 cards per player.
	 */
	public static final int TOTAL_CARD_PER_HAND = TOTAL_CARD_COUNT / TOTAL_PLAYER_COUNT;
	public static final float CARD_NORMAL_SIZE_MULTIPLEXER = 1.15f;
	public static final float CARD_BIG_SIZE_MULTIPLEXER = 1.3f;

	public static int LEFT_PASSING = 0;
	public static int ALL_PASSING = 1;
	public static int NEVER_PASSING = 2;
	
    protected Context context;
    protected HeartsActivity activity;
	protected int turn;
	/**
	 * Seat index of the local player, used as the origin when converting absolute turns to
	 * relative ones.
	 */
	protected int myTurn;
	protected int relativeTurn;
    protected int spareCount;
	protected boolean hasQueen = false;
	public boolean soundEffectPreffered = true;
	public boolean vibrationPreffered = false;
	public int finishPoints = 0;
	protected int ownTotalPoint = 0;
	protected int firstCompTotalPoint = 0;
	protected int secondCompTotalPoint = 0;
	protected int thirdCompTotalPoint = 0;
    protected int droppedCardCount = 0;
    protected int handCount = 0;
    public int gameWidth = 0, gameHeight = 0;
    public ArrowsLayout arrowsLayout;
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    public boolean isGameResume;

    /**
     * All three constructors need a HeartsActivity as context, since the cast fails otherwise.
     * They take the game size from the activity when it reports a positive value and fall back to
     * the application's width and height when it does not.
     */
    public BaseHeartsGame(Context context) {
		super(context);
        this.context = context;
        activity = (HeartsActivity) context;
        if(activity.getGameWidth() > 0) {
            gameWidth = activity.getGameWidth();
        } else {
            gameWidth = ((HeartsApplication) activity.getApplication()).getWidth();
        }
        if(activity.getGameHeight() > 0) {
            gameHeight = activity.getGameHeight();
        } else {
            gameHeight = ((HeartsApplication) activity.getApplication()).getHeight();
        }
    }
	
	public BaseHeartsGame(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        activity = (HeartsActivity) context;
        if(activity.getGameWidth() > 0) {
            gameWidth = activity.getGameWidth();
        } else {
            gameWidth = ((HeartsApplication) activity.getApplication()).getWidth();
        }
        if(activity.getGameHeight() > 0) {
            gameHeight = activity.getGameHeight();
        } else {
            gameHeight = ((HeartsApplication) activity.getApplication()).getHeight();
        }
	}

	public BaseHeartsGame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        activity = (HeartsActivity) context;
        if(activity.getGameWidth() > 0) {
            gameWidth = activity.getGameWidth();
        } else {
            gameWidth = ((HeartsApplication) activity.getApplication()).getWidth();
        }
        if(activity.getGameHeight() > 0) {
            gameHeight = activity.getGameHeight();
        } else {
            gameHeight = ((HeartsApplication) activity.getApplication()).getHeight();
        }
    }

    protected void createAndShuffleDeck() {
		cards = new ArrayList<IskambilModel>();
		
		// Builds the 52 cards in drawable order; e.g. i = 13 gives number 13 / 4 + 2 = 5 and type
		// 13 % 4 = 1, the five of diamonds, and i = 51 gives number 14, type 3, so aces rank
		// highest.
		for(int i = 0 ; i < cardDrawables.length ; i++ ) {
			IskambilModel model = new IskambilModel();
			// The tile preference is read once per card, so all 52 cards get their images from the
			// same array only if the preference does not change during the loop.
			if(PreferencesUtils.getPreferredCardTiles(context) == 1) {
				model.image = cardDrawables2[i];
			} else {
				model.image = cardDrawables[i];
			}
			model.number = (i / 4) + 2;
			model.type = i % 4;
			cards.add(model);
		}
		
		// Seeding with the current nanosecond time gives a different shuffle on each call.
		Random rand = new Random(System.nanoTime());
		Collections.shuffle(cards, rand);
		
	}
	
	public int getTurn() {
		return turn;
	}
	
	/**
	 * Adding TOTAL_PLAYER_COUNT first keeps the operand non-negative, because Java's % keeps the
	 * sign; e.g. currentTurn 0 gives (4 - 1) % 4 = 3.
	 */
	public int getPreviousTurn(int currentTurn) {
		return (TOTAL_PLAYER_COUNT + (currentTurn - 1)) % TOTAL_PLAYER_COUNT;
	}
    public int getRelativeTurn() {
        return relativeTurn;
    }
    public void setTurn(int turn) {
		this.turn = turn;
	}
	
	public void setMyTurn(int myTurn) {
		this.myTurn = myTurn;
	}
	
	public int getMyTurn() {
		return myTurn;
	}
	
	public int getOwnTotalPoint() {
		return ownTotalPoint;
	}

	public int getFirstCompTotalPoint() {
		return firstCompTotalPoint;
	}

	public int getSecondCompTotalPoint() {
		return secondCompTotalPoint;
	}

	public int getThirdCompTotalPoint() {
		return thirdCompTotalPoint;
	}
	
	/**
	 * Shifts relativeTurn so the local seat becomes 0; e.g. myTurn 2 and relativeTurn 1 give (4 -
	 * 2 + 1) % 4 = 3. The result depends on the current relativeTurn, so calling it twice shifts
	 * twice.
	 */
	public void calculateRelativeTurn() {
		relativeTurn = (TOTAL_PLAYER_COUNT - myTurn + relativeTurn) % TOTAL_PLAYER_COUNT;
	}

    protected void clearViews() {
        removeAllViews();
    }
	
	/**
	 * Like the no-argument form, but it starts from the given seat instead of the current
	 * relativeTurn; e.g. myTurn 1 and currentMyTurn 0 give 3.
	 */
	public void calculateRelativeTurn(int currentMyTurn) {
		relativeTurn = (TOTAL_PLAYER_COUNT - myTurn + currentMyTurn) % TOTAL_PLAYER_COUNT;
	}
	
	public void nextTurn() {
		turn = (turn + 1) % TOTAL_PLAYER_COUNT;
	}
	
	public void nextRelativeTurn() {
		relativeTurn = (relativeTurn + 1) % TOTAL_PLAYER_COUNT;
	}
	
	public void previousRelativeTurn() {
		relativeTurn = (TOTAL_PLAYER_COUNT + (relativeTurn - 1)) % TOTAL_PLAYER_COUNT;
	}
	
	/**
	 * Sets turn from the argument, not from the current turn; e.g. 3 wraps to 0.
	 */
	public void nextTurn(int currentMyTurn) {
		turn = (currentMyTurn + 1) % TOTAL_PLAYER_COUNT;
	}
	
	public void nextRelativeTurn(int currentRelativeTurn) {
		relativeTurn = (currentRelativeTurn + 1) % TOTAL_PLAYER_COUNT;
	}
	
	public abstract void initializePlayers();
	
	public abstract void deliverCardsToPlayers();
	
	public abstract void postDropCard(final BaseIskambilView baseIskambilView, final int turn);
	
	public abstract void resetObjects();
	
	/**
	 * Appends without a duplicate check, so adding the same card twice records it twice.
	 */
	public void addAllDroppedCards(IskambilModel model) {
		allDroppedCards.add(model);
	}
	
	public void setRelativeTurn(int relativeTurn) {
		this.relativeTurn = relativeTurn;
	}

	/**
	 * Removes the greyed-out look from every card view, whatever its type.
	 */
	protected void clearAllSaturation() {
		for(int i = 0 ; i < getChildCount() ; i++) {
			if(getChildAt(i) instanceof BaseIskambilView) {
				((BaseIskambilView)getChildAt(i)).clearWhiteAndBlackSaturation();
			}
		}
	}
	
	public boolean isHasQueen() {
		return hasQueen;
	}

	public HeartsActivity getActivity() {
		return activity;
	}

	/**
	 * Dismisses any previous overlay first, so at most one arrows overlay is shown. It then shows
	 * the new one for the current turn and updates the activity's turn selector to match.
	 */
	public void createArrowsLayout() {
        if(arrowsLayout != null) {
            arrowsLayout.dismiss();
        }
        arrowsLayout = new ArrowsLayout(context, this);
        arrowsLayout.show(getTurn());
    	activity.setTurnSelector(getTurn());
	}
	
	public void increaseDroppedCardsCount() {
		droppedCardCount++;
	}
	
	protected void animateDroppedCardsAway(int direction) {
		// Marks every on-table card as removed before animating, so getDropCards and
		// getDropCardsCount stop counting them at once.
		ArrayList<BaseIskambilView> baseIskambilViews = new ArrayList<BaseIskambilView>();
		
		// card types: 0 = in hand, 1 = dropped on the table, 2 = taken away
		for(int i = 0 ; i < getChildCount() ; i ++) {
			if(getChildAt(i) instanceof BaseIskambilView) {
				BaseIskambilView baseIskambilView = (BaseIskambilView) getChildAt(i);
				if(baseIskambilView.getCardType() == BaseIskambilView.DROPPED_CARD) {
					baseIskambilView.setCardType(BaseIskambilView.REMOVED_CARD);
					baseIskambilViews.add(baseIskambilView);
				}
			}
		}
		
		// Direction picks the exit: 0 slides down by gameHeight, 1 slides left by gameWidth, 2
		// slides up, 3 slides right. Any other value still marks the cards removed but does not
		// animate them.
		switch (direction) {
	        case 0:
	        	Animations.animateRemoveTransitionY(context, baseIskambilViews, gameHeight, BaseHeartsGame.this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
	        	break;
	        case 1:
	        	Animations.animateRemoveTransitionX(context, baseIskambilViews, -gameWidth, BaseHeartsGame.this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
	        	break;
	        case 2:
	        	Animations.animateRemoveTransitionY(context, baseIskambilViews, -gameHeight, BaseHeartsGame.this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
	        	break;
	        case 3:
	        	Animations.animateRemoveTransitionX(context, baseIskambilViews, gameWidth, BaseHeartsGame.this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
	        	break;
			default:
				break;
			}
	}

	/**
	 * Scales the base delays by the speed preference; e.g. a factor of 0.8 gives 320 and 480 for
	 * the two handler delays and 32 and 120 for the removal animation.
	 */
	protected void startHand() {
		HANDLER_DELAY = (int) (400 * PreferencesUtils.getPreferredGameVelocityValue(context));
		HANDLER_LONG_DELAY = (int) (600 * PreferencesUtils.getPreferredGameVelocityValue(context));
		GONE_TRANSITION_DELAY = (int) (40 * PreferencesUtils.getPreferredGameVelocityValue(context));
		GONE_TRANSITION_DURATION = (int) (150 * PreferencesUtils.getPreferredGameVelocityValue(context));
		// The stored preference is an index into SettingsDialog.finishScoreArray, not the score
		// itself.
		finishPoints = SettingsDialog.finishScoreArray[PreferencesUtils.getPreferredFinishPoint(context)];
		soundEffectPreffered = PreferencesUtils.getPreferredSoundEffect(context);
		vibrationPreffered = PreferencesUtils.getPreferredVibration(context);
		// Counted before the ad check, so the first hand is 1.
		handCount++;

        int showAdHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);

        // A stored 0 falls back to 2, which also avoids a modulo by zero below; with 2, an ad load
        // is scheduled on every second hand.
        if(showAdHandCount == 0) {
            showAdHandCount = 2;
        }
		if(handCount % showAdHandCount == 0) {
            final Timer adTimer = new Timer();
            // The one-shot timer waits 4000 ms, asks the activity to load ads, and then cancels
            // itself so its thread ends.
            adTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(activity != null) {
                        activity.loadAds();
                    }

                    adTimer.cancel();
                }
            }, 4000L);
        }
        // Order matters: state and views are cleared before players are created, and the deck must
        // be built and shuffled before deliverCardsToPlayers deals it.
        resetObjects();
        clearViews();
        initializePlayers();
        createAndShuffleDeck();
        deliverCardsToPlayers();
    }

    /**
     * Returns null for a null or empty hand. Otherwise it passes the cards now on the table and
     * the full play history to CardSelectionAI, which returns one rating per hand card.
     */
    protected ArrayList<Integer> findSuitableCards(ArrayList<IskambilModel> allPlayerCards) {
        if(allPlayerCards != null && allPlayerCards.size() != 0) {
            return CardSelectionAI.findSuitableCardsForMe(getDropCards(), allPlayerCards,  getAllDroppedCards());
        }
        return null;
    }

    /**
     * Blocks taps on playable own cards for 1.5 times the card transition duration, then turns
     * them back on. The no-argument Handler binds to the calling thread's looper, so this must run
     * on a thread that has one, such as the UI thread.
     */
    public void deactiveClickeventForAMoment() {

        disableOwnCardEvents();
        Handler clickHandler = new Handler();
        clickHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                enableOwnCardEvents();
            }
        }, (int)(BaseIskambilView.TRANSITION_DURATION * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter clears no flags and sets FILTER_BITMAP_FLAG, so bitmaps drawn on this canvas
        // are filtered when scaled.
        if(paintFlagsDrawFilter != null) {
            canvas.setDrawFilter(paintFlagsDrawFilter);
        }
        super.onDraw(canvas);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applied again here because dispatchDraw draws the child card views, which is where the
        // card bitmaps are drawn.
        if(paintFlagsDrawFilter != null) {
            canvas.setDrawFilter(paintFlagsDrawFilter);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Finds a view by rank and type rather than by object identity, so a different model object
     * for the same card still matches. It returns the first match in child order, or null.
     */
    public BaseIskambilView getIskambilView(IskambilModel dropCard) {
        for(int i = 0 ; i < getChildCount() ; i++) {
            if(getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView baseIskambilView = (BaseIskambilView) getChildAt(i);
                if(baseIskambilView.getIskambilModel().number == dropCard.number && baseIskambilView.getIskambilModel().type == dropCard.type) {
                    return baseIskambilView;
                }
            }
        }
        return null;
    }

    /**
     * Only OwnIskambilView cards still marked WILL_DROP_CARD are affected; cards already on the
     * table keep their current listener state.
     */
    protected void disableOwnCardEvents() {
        for(int i = 0 ; i < getChildCount() ; i++) {
            if(getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView ownIskambilView = (OwnIskambilView) getChildAt(i);
                if(ownIskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    ownIskambilView.setDisableEventListener();
                }
            }
        }
    }

    /**
     * Mirror of disableOwnCardEvents over the same set of views.
     */
    protected void enableOwnCardEvents() {
        for(int i = 0 ; i < getChildCount() ; i++) {
            if(getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView ownIskambilView = (OwnIskambilView) getChildAt(i);
                if(ownIskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    ownIskambilView.setEventListener();
                }
            }
        }
    }

    public boolean isGameResume() {
        return isGameResume;
    }

    public void setGameResume(boolean gameResume) {
        isGameResume = gameResume;
    }

    public ArrayList<IskambilModel> getAllDroppedCards() {
        return allDroppedCards;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public void setAllDroppedCards(ArrayList<IskambilModel> allDroppedCards) {
        this.allDroppedCards = allDroppedCards;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * Builds a new list of the models of views marked DROPPED_CARD, in child order; views already
     * marked removed are left out.
     */
    public ArrayList<IskambilModel> getDropCards() {
        ArrayList<IskambilModel> droppedCards = new ArrayList<IskambilModel>();

        for(int i = 0 ; i < getChildCount() ; i ++) {
            if(getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) getChildAt(i);

                if(iskambilView.getCardType() == BaseIskambilView.DROPPED_CARD) {
                    droppedCards.add(iskambilView.getIskambilModel());
                }
            }
        }
        return droppedCards;
    }

    /**
     * Includes every card view marked WILL_DROP_CARD, not only the local player's.
     */
    public ArrayList<IskambilModel> getNotDropCards() {
        ArrayList<IskambilModel> notDroppedCards = new ArrayList<IskambilModel>();

        for(int i = 0 ; i < getChildCount() ; i ++) {
            if(getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) getChildAt(i);

                if(iskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    notDroppedCards.add(iskambilView.getIskambilModel());
                }
            }
        }
        return notDroppedCards;
    }

    /**
     * Counts the same views getDropCards returns, without building a list.
     */
    public int getDropCardsCount() {
        int count = 0;

        for(int i = 0 ; i < getChildCount() ; i++) {
            if(getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) getChildAt(i);
                if(iskambilView.getCardType() == BaseIskambilView.DROPPED_CARD) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getNotDropCardsCount() {
        int count = 0;

        for(int i = 0 ; i < getChildCount() ; i++) {
            if(getChildAt(i) instanceof BaseIskambilView) {
                BaseIskambilView baseIskambilView = (BaseIskambilView) getChildAt(i);
                if(baseIskambilView.getCardType() == BaseIskambilView.WILL_DROP_CARD) {
                    count++;
                }
            }
        }
        return count;
    }

    // the player holding the two of clubs leads
    protected int findLeadPlayer() {
        // Returns the index in players, not a turn value. It returns 0 when no hand holds the two
        // of clubs, e.g. before cards are dealt.
        for(int i = 0 ; i < players.size() ; i ++) {
            Player playerModel = players.get(i);
            ArrayList<IskambilModel> cards = playerModel.getCards();
            for(int j = 0 ; j < cards.size() ; j++) {
                IskambilModel card = cards.get(j);
                if(card.number == 2 && card.type == 0) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Needs the ratings in the same order as allPlayerCards, since rating i is applied to card i.
     * Cards rated above 0 are shown in full colour, and the others are greyed out.
     */
    protected void setCanNotDropCardsColor(ArrayList<IskambilModel> allPlayerCards) {
        ArrayList<Integer> rateOfCards = findSuitableCards(allPlayerCards);

        if(rateOfCards != null && rateOfCards.size() != 0) {
            for (int i = 0; i < rateOfCards.size(); i++) {
                BaseIskambilView baseIskambilView = getIskambilView(allPlayerCards.get(i));

                if (baseIskambilView != null) {
                    if (rateOfCards.get(i) > 0) {
                        baseIskambilView.clearWhiteAndBlackSaturation();
                    } else {
                        baseIskambilView.setWhiteAndBlackSaturation();
                    }
                }
            }
        }
    }

    /**
     * Groups cards by type 0 to 3, so the result lists types in that order, and sorts each group
     * by rank according to the sort preference; e.g. small-to-big turns {5 type 3, 9 type 0, 2
     * type 0} into 2 type 0, 9 type 0, 5 type 3. A type outside 0 to 3 would fail on the array
     * index.
     */
    public ArrayList<IskambilModel> sortCards(ArrayList<IskambilModel> cards) {
        ArrayList<IskambilModel>[] sortedCards = new ArrayList[4];
        ArrayList<IskambilModel> sortedCardHand = new ArrayList<IskambilModel>();

        for(int i = 0 ; i < 4; i ++) {
            sortedCards[i] = new ArrayList<IskambilModel>();
        }

        for(int i = 0 ; i < cards.size() ; i ++) {
            IskambilModel iskambilModel = cards.get(i);
            sortedCards[iskambilModel.type].add(iskambilModel);
        }

        for(int i = 0 ; i < 4 ; i ++) {
            // The sort preference is read once per group.
            Collections.sort(sortedCards[i], PreferencesUtils.getPreferredCardSort(context) == SMALL_TO_BIG ? new SortSmallToBigNumberComparator() : new SortBigToSmallNumberComparator());
            sortedCardHand.addAll(sortedCards[i]);
        }
        return sortedCardHand;
    }

    protected void resumeOwnCardEvents() {
        enableOwnCardEvents();
    }
}
