package com.quaratix.hearts;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaratix.hearts.components.OwnIskambilView;
import com.quaratix.hearts.gameplay.HeartsRules;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.utils.PreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Drives the game screen as a player would: its dialogs, its cards by tap and by drag. */
final class GameDriver {
    private GameDriver() {
    }

    /** A device has an Android ID; the host's Robolectric device has none until one is set. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a3f9c0d1e2b4c67");
    }

    static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The game screen as the menu starts it, on a 1600 x 720 table. */
    static HeartsActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartsActivity.class).putExtra("width", 1600).putExtra("height", 720);
        return Robolectric.buildActivity(HeartsActivity.class, intent).setup().get();
    }

    static HeartsGame game(HeartsActivity activity) {
        ViewGroup root = activity.findViewById(R.id.rootFL);
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i) instanceof HeartsGame) return (HeartsGame) root.getChildAt(i);
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T showing(Class<T> type) {
        Dialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) latest = d;
        return (T) latest;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static IskambilModel card(int number, int type) {
        IskambilModel card = new IskambilModel();
        card.number = number;
        card.type = type;
        return card;
    }

    /** Cards from pairs of number and type: cards(2, 0, 12, 2) is the two of clubs and the queen of spades. */
    static ArrayList<IskambilModel> cards(int... numberType) {
        ArrayList<IskambilModel> list = new ArrayList<>();
        for (int i = 0; i < numberType.length; i += 2) list.add(card(numberType[i], numberType[i + 1]));
        return list;
    }

    static ArrayList<OwnIskambilView> ownViews(HeartsGame game) {
        ArrayList<OwnIskambilView> views = new ArrayList<>();
        for (int i = 0; i < game.getChildCount(); i++) {
            if (game.getChildAt(i) instanceof OwnIskambilView) views.add((OwnIskambilView) game.getChildAt(i));
        }
        return views;
    }

    /** An own card the rules let the player play now, or null when it is not the own turn. */
    static OwnIskambilView playable(HeartsGame game) {
        if (game.getTurn() != 0 || !game.isGameResume()) return null;
        boolean drag = PreferencesUtils.getPreferredCardMoving(game.getContext()) == 0;
        for (OwnIskambilView view : ownViews(game)) {
            if (view.getCardType() == 0 && (drag || view.hasOnClickListeners())
                    && HeartsRules.tryCanUseThisCardForAutoDrop(game.getDropCards(), view.getIskambilModel(), game.getMe().getCards(), game.getAllDroppedCards())) {
                return view;
            }
        }
        return null;
    }

    /** Drags the card by touch from where it lies to (x, y) in the game and lets it go there. */
    static void drag(OwnIskambilView view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, view.getLeft(), view.getTop());
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        idle(50);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
