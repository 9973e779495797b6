/*
 * One card in the local player's fanned hand. The card index picks its horizontal step, vertical
 * lift and tilt from three parallel tables. Depending on the card-moving preference, the card is
 * either dragged (onTouch) or tapped (onClick). In both cases a play is gated on the turn and on
 * HeartsRules, animates the card to the centre pile at small-card size, and hands it to
 * Player.dropCard. Taps also toggle the selection of cards to pass before a hand. startX and
 * startY hold the resting position that a cancelled drag or a deselection returns to, and they are
 * refreshed when the deal-in animation ends.
 */
package com.quaratix.hearts.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.quaratix.hearts.Animations;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ScreenUtils;

public class OwnIskambilView extends BaseIskambilView implements View.OnTouchListener, View.OnClickListener {

    /**
     * Indexed by myCardsIndex. topMargin is viewHeight - CARD_HEIGHT - value * CARD_SPACING, so
     * the middle card (index 6, 0.45) sits highest and the outer ones (-2.9) sit lowest, forming
     * an arc.
     */
    private float[] yTransitionMultiplexArray = new float[]{-2.9f, -1.85f, -1.0f, -0.35f, 0.1f, 0.35f, 0.45f, 0.35f, 0.1f, -0.35f, -1.0f, -1.85f, -2.9f};
    /**
     * Multiplied by HALF_CARD_WIDTH, so neighbouring cards overlap by half a card.
     */
    private float[] xTransitionMultiplexArray = new float[]{0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f, 10.0f, 11.0f, 12.0f, 13.0f};
    /**
     * Multiplied by 1.5 when used, giving tilts from -9 to 9 degrees across the fan.
     */
    private float[] rotateTransitionMultiplexArray = new float[]{-6.0f, -5.0f, -4.0f, -3.0f, -2.0f, -1.0f, 0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f};
    private int startX;
    private int startY;
    /**
     * Offset from the touch point to the card's margins, taken at ACTION_DOWN, so the card keeps
     * the same grab point under the finger while it moves.
     */
    private int _xDelta;
    private int _yDelta;
    private int leftMarginOffset;

    private int myCardsIndex;
    private int bottomMargin = 0;
    private Player me;
    private Context context;
    private boolean animate;
    private boolean isOnline;

    public OwnIskambilView(Context context, BaseHeartsGame game, IskambilModel iskambilModel, int player, int cardsIndex, int position, Player me, boolean isOnline, boolean animate) {
        super(context, game, iskambilModel, player, position);
        this.myCardsIndex = cardsIndex;
        this.me = me;
        this.context = context;
        this.isOnline = isOnline;
        this.animate = animate;
        // Negative lift added to the centre-pile target: 10% of the view height on phones and 6%
        // on tablets. With a 1000 px view on a phone, the played card lands 100 px higher.
        if (ScreenUtils.isTablet(context) == false) {
            bottomMargin = -(int) (viewHeight * 0.1f);
        } else {
            bottomMargin = -(int) (viewHeight * 0.06f);
        }
        init(context);
    }

    private void animateInitializeTranslation() {
        // Slides from the off-screen top margin set in setOwnCardLayoutParams to the card's
        // resting margin in the arc, writing the margin and requesting layout on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, (int) (viewHeight - CARD_HEIGHT - yTransitionMultiplexArray[myCardsIndex] * CARD_SPACING));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The resting position is only reached here. Until then startY still holds the
                // off-screen value, so a drag that ends early would snap back below the screen.
                startX = layoutParams.leftMargin;
                startY = layoutParams.topMargin;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // Staggered by 100 ms per index, so index 12 starts 1200 ms after index 0 and the hand
        // deals in left to right.
        valueAnimator.setStartDelay(myCardsIndex * 100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * The card counts as in the drop area when its left or right edge lies in a band CARD_HEIGHT
     * wide, centred horizontally, and its top or bottom edge lies between half a card height and
     * the middle of the view. The hit is then discarded when it is not this player's turn.
     */
    private boolean isCardInDropArea() {
        int x = getLeft();
        int w = getWidth();
        int x2 = x + w;

        int y = getTop();
        int h = getHeight();
        int y2 = y + h;

        // Example: viewWidth 1080 and CARD_HEIGHT 200 give a band from x = 440 to x = 640.
        int areaLeft = ((viewWidth - CARD_HEIGHT) / 2);
        int areaRight = ((viewWidth + CARD_HEIGHT) / 2);
        int areaTop = ((CARD_HEIGHT / 2));
        int areaBottom = (viewHeight / 2);


        boolean horizontallyInside = false;
        boolean verticallyInside = false;


        if (x2 >= areaLeft && x2 <= areaRight) {
            horizontallyInside = true;
        }
        if (x >= areaLeft && x <= areaRight) {
            horizontallyInside = true;
        }
        if (y2 >= areaTop && y2 <= areaBottom) {
            verticallyInside = true;
        }
        if (y >= areaTop && y <= areaBottom) {
            verticallyInside = true;
        }

        // Inside the drop area, but only counts when it is this player's turn
        if (horizontallyInside && verticallyInside) {
            // Online games compare against the turn relative to this device, offline games against
            // the absolute turn. onClick uses the same split.
            if (isOnline) {
                if (game.getRelativeTurn() != position) {
                    return false;
                }
            } else {
                if (game.getTurn() != position) {
                    return false;
                }
            }
        }
        return horizontallyInside && verticallyInside;
    }

    private void setOwnCardLayoutParams() {
        // Centres the fan. Thirteen cards at half-card steps span 12 half widths plus one full
        // card, and the leftover width is split evenly. With viewWidth 1080 and CARD_WIDTH 100,
        // that leaves (1080 - 600 - 100) / 2 = 190 px on each side.
        leftMarginOffset = (viewWidth - (HALF_CARD_WIDTH * 12) - CARD_WIDTH) / 2;
        layoutParams = new FrameLayout.LayoutParams(CARD_WIDTH,
                CARD_HEIGHT);
        layoutParams.leftMargin = (int) (xTransitionMultiplexArray[myCardsIndex] * HALF_CARD_WIDTH) + leftMarginOffset;
        if (animate) {
            // Starts below the game view so animateInitializeTranslation can slide it up into
            // place.
            layoutParams.topMargin = game.getHeight() + 100;
        } else {
            layoutParams.topMargin = (int) (viewHeight - CARD_HEIGHT - yTransitionMultiplexArray[myCardsIndex] * CARD_SPACING);
        }
        setLayoutParams(layoutParams);

        // In degrees, restored when a drag is cancelled.
        restingRotation = (int) (rotateTransitionMultiplexArray[myCardsIndex] * 1.5f);
        setRotation(restingRotation);
        // Recorded now, and recorded again after the deal-in animation when animate is true.
        startX = layoutParams.leftMargin;
        startY = layoutParams.topMargin;
    }

    @Override
    public void initializeLayoutParams() {
        // Must run first, because the animation starts from the top margin this writes.
        setOwnCardLayoutParams();
        if (animate) {
            animateInitializeTranslation();
        }

    }

    @Override
    public void onClick(View view) {
        // When no params exist yet, rebuilds them at the recorded rest position so the margin
        // animations below have an object to change.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(CARD_WIDTH,
                    CARD_HEIGHT);
            layoutParams.leftMargin = startX;
            layoutParams.topMargin = startY;
            setLayoutParams(layoutParams);
        }

        // WILL_DROP_CARD plays the card, but only on this player's turn and only if the rules
        // accept it.
        if (cardType == WILL_DROP_CARD) {
            if (isOnline) {
                if (game.getRelativeTurn() != position) {
                    return;
                }
            } else {
                if (game.getTurn() != position) {
                    return;
                }
            }
            if (HeartsRules.tryCanUseThisCard(context, position, game.getDropCards(), iskambilModel, me.getCards(), game.getAllDroppedCards())) {
                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    game.getActivity().playDealSound();
                }

                if (PreferencesUtils.getPreferredCardMoving(context) == 1) {
                    // The game's click handling is paused briefly only when the preference is 1.
                    game.deactiveClickeventForAMoment();
                }
                // The pile target is horizontally centred and sits SMALL_CARD_HEIGHT/2.15 below
                // the middle, shifted by bottomMargin. Rotation ends at 0 and scale shrinks the
                // card to small-card height.
                Animations.animateTransitionWithRotationAndScale(this, (viewWidth / 2) - (getWidth() / 2), (viewHeight / 2) + (int) (SMALL_CARD_HEIGHT / 2.15f) - (getHeight() / 2) + bottomMargin, 0, (float) SMALL_CARD_HEIGHT / getHeight(), layoutParams, TRANSITION_DURATION);

                // Listeners are removed at once, so the card takes no further taps or drags while
                // it flies.
                setOnTouchListener(null);
                setOnClickListener(null);

                // Removal from the hand and the drop wait TRANSITION_DURATION, the same length as
                // the flight animation.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        me.removeSelectedOwnCard(getIskambilModel());
                        me.dropCard(OwnIskambilView.this);
                    }
                }, TRANSITION_DURATION);
            }
        } else if (cardType == WILL_SELECTION_CARD) {
            // Select the card for passing, at most three
            if (me.getToAnotherPlayerCards().size() < HeartsGame.TOTAL_SEND_PLAYER_CARD_COUNT) {
                setCardType(SELECTED_CARD);
                me.addNewSelectedCard(iskambilModel);
                // Raised by a quarter card width above startY to mark the selection. Deselecting
                // animates back to startY.
                Animations.animateTopMarginTranslation(this, startY - HALF_CARD_WIDTH / 2, layoutParams, SELECTION_ANIMATION_DURATION);
            }
        } else if (cardType == SELECTED_CARD) {
            // Deselect a card chosen for passing
            setCardType(WILL_SELECTION_CARD);
            me.removeSelectedCard(iskambilModel);
            Animations.animateTopMarginTranslation(this, startY, layoutParams, SELECTION_ANIMATION_DURATION);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(CARD_WIDTH,
                    CARD_HEIGHT);
            layoutParams.leftMargin = startX;
            layoutParams.topMargin = startY;
            setLayoutParams(layoutParams);
        }
        // Raw screen coordinates stay stable while the card moves under the finger, unlike
        // coordinates relative to the card itself.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Records the grab offset and straightens the card to 0 degrees while it is held.
                _xDelta = X - layoutParams.leftMargin;
                _yDelta = Y - layoutParams.topMargin;
                Animations.animateRotation(this, 0, ROTATE_DURATION);
                break;
            case MotionEvent.ACTION_UP:
                // Uses the same pile target as a tap, but with separate left, top and scale
                // animations. The card is handed to Player immediately rather than after the
                // animation.
                if (isCardInDropArea() && HeartsRules.tryCanUseThisCard(context, position, game.getDropCards(), iskambilModel, me.getCards(), game.getAllDroppedCards())) {
                    if (PreferencesUtils.getPreferredSoundEffect(context)) {
                        game.getActivity().playDealSound();
                    }
                    Animations.animateLeftMarginTranslation(this, (viewWidth / 2) - (getWidth() / 2), layoutParams, TRANSITION_DURATION);
                    Animations.animateTopMarginTranslation(this, (viewHeight / 2) + (int) (SMALL_CARD_HEIGHT / 2.15f) - (getHeight() / 2) + bottomMargin, layoutParams, TRANSITION_DURATION);
                    Animations.animateScale(view, (float) SMALL_CARD_HEIGHT / getHeight(), SCALE_DURATION);

                    setOnTouchListener(null);
                    setOnClickListener(null);

                    me.removeSelectedOwnCard(getIskambilModel());
                    me.dropCard(OwnIskambilView.this);
                } else {
                    // A drop outside the area, off turn or against the rules returns the card to
                    // its resting tilt and position.
                    Animations.animateRotation(this, restingRotation, ROTATE_DURATION);
                    Animations.animateLeftMarginTranslation(view, startX, layoutParams, TRANSITION_DURATION);
                    Animations.animateTopMarginTranslation(view, startY, layoutParams, TRANSITION_DURATION);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // The new margin is the current raw point minus the grab offset.
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Repaints on every event. Returning true keeps this listener receiving the rest of the
        // gesture after ACTION_DOWN.
        game.invalidate();
        return true;
    }

    public void setDisableEventListener() {
        // Used to freeze the card, for example while it is not this player's move.
        setOnTouchListener(null);
        setOnClickListener(null);
    }

    public void setEventListener() {
        // 0: cards are dragged to play, otherwise they are tapped
        if (PreferencesUtils.getPreferredCardMoving(context) == 0) {
            setOnTouchListener(this);
            setOnClickListener(null);
        } else {
            setOnClickListener(this);
            setOnTouchListener(null);
        }
    }

}
