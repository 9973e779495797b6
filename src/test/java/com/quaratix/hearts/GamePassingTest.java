package com.quaratix.hearts;

import static com.quaratix.hearts.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.view.View;

import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.components.ArrowsLayout;
import com.quaratix.hearts.components.ChangeCardLayout;
import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.components.RankingDialog;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

/** The passing direction by hand count and setting: left, right, across, none; always left; never; then play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class GamePassingTest {
    private static final int LEFT = 1, RIGHT = 2, ACROSS = 3, NONE = 0;
    private final Application app = RuntimeEnvironment.getApplication();
    private HeartsGame game;

    @Test
    public void passesByHandCountAndSetting() throws Exception {
        device();
        PreferencesUtils.setPreferredCardPassing(app, 1);
        PreferencesUtils.setPreferredSoundEffect(app, false);
        HeartsActivity activity = start();
        game = game(activity);

        hand(1, 1, LEFT);
        hand(1, 2, RIGHT);
        hand(1, 3, ACROSS);
        hand(1, 4, NONE);
        hand(0, 6, LEFT);
        hand(0, 8, NONE);
        hand(2, 9, NONE);

        // Play starts at once under the arrows: a bid shows on its player's side, and the partner
        // setting, cleared, gives the full height back.
        ArrowsLayout arrows = game.arrowsLayout;
        arrows.setBids(1, "3");
        arrows.setBids(3, "5");
        assertEquals("3", text(arrows, R.id.leftBidTV));
        assertEquals("5", text(arrows, R.id.rightBidTV));
        int[] heights = new int[3];
        for (int i = 0; i < 3; i++) {
            arrows.setLayoutParamsForPartnerArrow();
            idle(50);
            heights[i] = arrows.getHeight();
            arrows.clearLayoutParamsForPartnerArrow();
            idle(50);
        }
        assertEquals(heights[1], heights[2]);
        // A tapped card shrinks in step with its move to the table, 400 ms at the default speed;
        // frames now come with the clock alone.
        ShadowChoreographer.setPaused(true);
        OwnIskambilView card = playable(game);
        card.performClick();
        idle(400);
        assertTrue(card.getScaleX() > (float) BaseIskambilView.SMALL_CARD_HEIGHT / card.getHeight());
        assertFalse(shadowOf((SoundPool) field(activity, "soundPool")).wasResourcePlayed(R.raw.shuffle));
    }

    /** Starts hand number `hand` under the setting (0 left, 1 all, 2 never) and passes 3 cards the way it shows. */
    private void hand(int setting, int hand, int side) {
        PreferencesUtils.setPreferredCardPassing(app, setting);
        if (game.getHandCount() != hand) {
            game.setHandCount(hand - 1);
            for (int i = 0; i < 52; i++) game.increaseDroppedCardsCount();
            game.checkHandOver();
            idle(100);
            showing(RankingDialog.class).findViewById(R.id.continueBtn).performClick();
        }
        assertEquals(hand, game.getHandCount());
        Player me = game.getMe();
        // The own player leads, so nothing moves while the next hand is set up.
        for (Player player : game.getPlayers()) {
            IskambilModel two = null;
            for (IskambilModel card : player.getCards()) if (card.number == 2 && card.type == 0) two = card;
            if (two != null && player != me) {
                player.getCards().remove(two);
                player.addCard(me.getCards().remove(0));
                me.addCard(two);
            }
        }
        idle(800);
        ChangeCardLayout layout = null;
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i) instanceof ChangeCardLayout && game.getChildAt(i).findViewById(R.id.changeCardBtn).hasOnClickListeners()) {
                layout = (ChangeCardLayout) game.getChildAt(i);
            }
        }
        if (side == NONE) {
            assertNull(layout);
            assertTrue(game.isGameResume());
            assertEquals(0, game.getTurn());
            return;
        }
        int[] arrows = {R.id.leftArrowImg, R.id.rightArrowImg, R.id.topArrowImg};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == side - 1 ? View.VISIBLE : View.INVISIBLE, layout.findViewById(arrows[i]).getVisibility());
        }
        ArrayList<OwnIskambilView> views = ownViews(game);
        for (int i = 0; i < 3; i++) views.get(i).performClick();
        ArrayList<IskambilModel> passed = new ArrayList<>(me.getToAnotherPlayerCards());
        layout.findViewById(R.id.changeCardBtn).performClick();
        int to = new int[]{0, 1, 3, 2}[side], from = new int[]{0, 3, 1, 2}[side];
        assertTrue(game.getPlayers().get(to).getCards().containsAll(passed));
        assertEquals(game.getPlayers().get(from).getToAnotherPlayerCards(), me.getFromAnotherPlayerCards());
        for (Player player : game.getPlayers()) assertEquals(13, player.getCards().size());
        idle(500);
        showing(com.quaratix.hearts.components.ReverseCardDialog.class).dismiss();
        // Shown again after its fade-out, the overlay stays until it is dismissed again.
        idle(100);
        assertNull(layout.getParent());
        layout.show(side);
        idle(600);
        assertSame(game, layout.getParent());
        layout.dismiss();
        idle(600);
    }
}
