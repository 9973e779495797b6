/*
 * Gives a playing-card image view the card sizes and animation timings derived from the game area.
 * The constructor writes static card dimensions and durations that every card view shares, so the
 * last card constructed sets them for all. After construction, init must be called: it loads the
 * model's image and then runs the subclass's initializeLayoutParams, which can rely on those
 * sizes. onDraw turns on bitmap filtering, and the saturation methods darken or restore the card
 * with a color filter.
 */
package com.quaratix.hearts.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.utils.PreferencesUtils;

public abstract class BaseIskambilView extends AppCompatImageView {
    /**
     * Adds FILTER_BITMAP_FLAG (clearing none) to the canvas in onDraw, so a scaled card bitmap is
     * drawn smoothed.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    /**
     * Static and overwritten by each constructor call, like CARD_WIDTH and the other card sizes
     * below.
     */
    protected static int HALF_CARD_WIDTH;
    protected static int CARD_SPACING;

    protected IskambilModel iskambilModel;
    protected FrameLayout.LayoutParams layoutParams;
    protected BaseHeartsGame game;
    protected int position;
    protected int player;
    protected int viewHeight;
    protected int viewWidth;
    protected int restingRotation;
    /**
     * Starts as SELECTED_CARD and WILL_DROP_CARD; only getCardType and setCardType touch these
     * here.
     */
    protected int cardState = SELECTED_CARD;
    protected int cardType = WILL_DROP_CARD;

    public static final int SELECTED_CARD = -1;
    public static final int WILL_SELECTION_CARD = -2;

    public static final int DROPPED_CARD = 1;
    public static final int REMOVED_CARD = 2;
    public static final int WILL_DROP_CARD = 0;

    public static final int ROTATE_DURATION = 250;
    public static int SCALE_DURATION = 500;
    public static int TRANSITION_DURATION = 500;
    public static final int SELECTION_ANIMATION_DURATION = 200;

    public static int CARD_WIDTH;
    public static int CARD_HEIGHT;
    public static int SMALL_CARD_HEIGHT;
    public static int SMALL_CARD_WIDTH;

    public BaseIskambilView(Context context, BaseHeartsGame game, IskambilModel model, int player, int position) {
        super(context);
        this.game = game;
        this.position = position;
        this.iskambilModel = model;
        this.player = player;

        // Both durations scale linearly with the velocity preference: 0.5 gives 250 ms, 1.0 gives
        // the 500 ms defaults.
        SCALE_DURATION = (int) (PreferencesUtils.getPreferredGameVelocityValue(context) * 500.0F);
        TRANSITION_DURATION = (int) (PreferencesUtils.getPreferredGameVelocityValue(context) * 500.0F);

        int w = game.gameWidth;
        int h = game.gameHeight;
        boolean xTablet = false;
        float ratio = w / (float) h;

        float defaultRatio = 1.9f;
        // Areas wider than 1.9:1 use the smaller scale factors so that six card widths still fit.
        if (defaultRatio < ratio)
            xTablet = true;
        float scaleRatio = (xTablet ? 0.69f : 0.73f);
        float smallScaleRatio = (xTablet ? 0.8f : 0.9f);

        // Worked example for 1920x1080: the ratio is 1.78, so the scale is 0.73; 1401/6 gives a
        // width of 233, a height of 326, a half width of 116, a spacing of 16, and small cards of
        // 209x293.
        CARD_WIDTH = (int) (w * scaleRatio) / 6;
        CARD_HEIGHT = (int) (CARD_WIDTH * 1.4f);

        HALF_CARD_WIDTH = (int) (CARD_WIDTH / 2f);
        CARD_SPACING = CARD_HEIGHT / 20;

        SMALL_CARD_HEIGHT = (int) (CARD_HEIGHT * smallScaleRatio);
        SMALL_CARD_WIDTH = (int) (CARD_WIDTH * smallScaleRatio);

        viewWidth = w;
        viewHeight = h;
    }

    public abstract void initializeLayoutParams();


    public void init(Context context) {
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.setImageResource(iskambilModel.image);
        initializeLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintFlagsDrawFilter != null) {
            canvas.setDrawFilter(paintFlagsDrawFilter);
        }
        super.onDraw(canvas);
    }

    public int getCardType() {
        return cardType;
    }

    public IskambilModel getIskambilModel() {
        return iskambilModel;
    }

    public void setCardType(int type) {
        this.cardType = type;
    }

    public void setWhiteAndBlackSaturation() {
        // MULTIPLY with a light gray scales every channel down, dimming the card;
        // clearWhiteAndBlackSaturation undoes it.
        this.setColorFilter(Color.parseColor("#FFBBBBBB"), PorterDuff.Mode.MULTIPLY);
    }

    public void clearWhiteAndBlackSaturation() {
        this.clearColorFilter();
    }
}
