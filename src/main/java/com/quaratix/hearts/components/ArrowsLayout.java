/*
 * Shows a turn indicator over the game: four arrow images and four bid labels inflated from a
 * layout, with at most one arrow visible at a time. Indexes 0 to 3 map to bottom, left, top and
 * right in both nextArrow and setBids. init sets the arrows hidden and builds margins from the
 * game size and the screen class. show adds this view to the game with those layout params and
 * picks an arrow, and dismiss removes it. The partner methods resize the same params object, so
 * their changes carry into later show calls.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.utils.ScreenUtils;

public class ArrowsLayout extends LinearLayout {
    private Context context;
    private BaseHeartsGame parent;
    private ImageView topArrowImg;
    private ImageView bottomArrowImg;
    private ImageView leftArrowImg;
    private ImageView rightArrowImg;
    private TextView leftBidTV;
    private TextView rightBidTV;
    private TextView topBidTV;
    private TextView bottomBidTV;
    /**
     * This one object is passed to addView in show and changed by the partner methods, so every
     * edit persists across show and dismiss.
     */
    private FrameLayout.LayoutParams layoutParams;

    public ArrowsLayout(Context context, BaseHeartsGame parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.arrow_layout, this);
        topArrowImg = view.findViewById(R.id.topArrowImg);
        bottomArrowImg = view.findViewById(R.id.bottomArrowImg);
        leftArrowImg = view.findViewById(R.id.leftArrowImg);
        rightArrowImg = view.findViewById(R.id.rightArrowImg);
        // Every arrow starts hidden until show or nextArrow picks one.
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);

        leftBidTV = view.findViewById(R.id.leftBidTV);
        rightBidTV = view.findViewById(R.id.rightBidTV);
        topBidTV = view.findViewById(R.id.topBidTV);
        bottomBidTV = view.findViewById(R.id.bottomBidTV);

        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int w = parent.gameWidth;
        int h = parent.gameHeight;
        boolean xLargeScreen = false;
        float ratio = w / (float) h;

        float defaultRatio = 1.9f;
        // Uses the same width-to-height test as the card views, but with larger scale factors
        // (0.70 or 0.80), so this height is not CARD_HEIGHT from BaseIskambilView.
        if (defaultRatio < ratio)
            xLargeScreen = true;
        float scaleRatio = (xLargeScreen ? 0.70f : 0.80f);
        int CARD_WIDTH = (int) (w * scaleRatio) / 6;
        int CARD_HEIGHT = (int) (CARD_WIDTH * 1.4f);

        // Keeps the layout clear of a card height at the bottom. For a 1920x1080 area the scale is
        // 0.80, giving a width of 1536/6 = 256 and a bottom margin of 358.
        layoutParams.bottomMargin = CARD_HEIGHT;

        // The extra-large check comes first, so a device matching both tablet tests gets the
        // 150/120 dp margins. Each dp value is multiplied by density, so 100 dp at density 2.0 is
        // 200 px.
        if (ScreenUtils.isXLargeScreenTablet(context)) {
            layoutParams.topMargin = (int) (150 * HeartsApplication.getMetrics(context).density);
            layoutParams.leftMargin = (int) (120 * HeartsApplication.getMetrics(context).density);
            layoutParams.rightMargin = (int) (120 * HeartsApplication.getMetrics(context).density);
        } else if (ScreenUtils.isLargeScreenTablet(context)) {
            layoutParams.topMargin = (int) (105 * HeartsApplication.getMetrics(context).density);
            layoutParams.leftMargin = (int) (80 * HeartsApplication.getMetrics(context).density);
            layoutParams.rightMargin = (int) (80 * HeartsApplication.getMetrics(context).density);
        } else {
            layoutParams.topMargin = (int) (100 * HeartsApplication.getMetrics(context).density);
            layoutParams.leftMargin = (int) (100 * HeartsApplication.getMetrics(context).density);
            layoutParams.rightMargin = (int) (100 * HeartsApplication.getMetrics(context).density);
        }
    }

    public void setLayoutParamsForPartnerArrow() {
        // getHeight() is 0 until this view has been laid out. clearLayoutParamsForPartnerArrow
        // gives the full height back.
        layoutParams.height = this.getHeight() - (int) (context.getResources().getDimension(R.dimen.card_width) * 0.3f);
        // Replaces the dp-based top margin set in init with 2.3 card widths taken from the
        // dimension resource.
        layoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.card_width) * 2.3f);
        this.setLayoutParams(layoutParams);
        this.invalidate();
    }

    public void clearLayoutParamsForPartnerArrow() {
        // The height goes back to the full parent and the top margin to 2 card widths, where the
        // partner setting used 2.3.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.card_width) * 2f);
        this.setLayoutParams(layoutParams);
        this.invalidate();
    }

    /**
     * Hiding all four first makes sure only the chosen arrow remains visible; any index outside 0
     * to 3 leaves all of them hidden.
     */
    public void nextArrow(int arrow) {
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomArrowImg.setVisibility(View.INVISIBLE);

        switch (arrow) {
            case 0: {
                bottomArrowImg.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                leftArrowImg.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                topArrowImg.setVisibility(View.VISIBLE);
            }
            break;
            case 3: {
                rightArrowImg.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Index 1 writes the left text and 3 the right one, the same sides as nextArrow. The
     * concatenation turns a null bid into "null". Other indexes are ignored.
     */
    public void setBids(int arrow, String bid) {
        switch (arrow) {
            case 0: {
                bottomBidTV.setText("" + bid);
            }
            break;
            case 1: {
                leftBidTV.setText("" + bid);
            }
            break;
            case 2: {
                topBidTV.setText("" + bid);
            }
            break;
            case 3: {
                rightBidTV.setText("" + bid);
            }
            break;
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the hidden labels still take up space and the arrow positions
     * do not shift.
     */
    public void goneBidTexts() {
        bottomBidTV.setVisibility(View.INVISIBLE);
        topBidTV.setVisibility(View.INVISIBLE);
        leftBidTV.setVisibility(View.INVISIBLE);
        rightBidTV.setVisibility(View.INVISIBLE);
    }

    public void showBidTexts() {
        bottomBidTV.setVisibility(View.VISIBLE);
        topBidTV.setVisibility(View.VISIBLE);
        leftBidTV.setVisibility(View.VISIBLE);
        rightBidTV.setVisibility(View.VISIBLE);
    }

    /**
     * Call dismiss before calling show again: ViewGroup.addView throws IllegalStateException for a
     * view that already has a parent.
     */
    public void show(int arrow) {
        parent.addView(this, layoutParams);
        nextArrow(arrow);
    }

    /**
     * Only detaches the view; the layout params and the label texts stay as they were for the next
     * show.
     */
    public void dismiss() {
        parent.removeView(this);
    }
}
