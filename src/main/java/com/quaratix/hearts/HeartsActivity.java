/*
 * Reads the table size and the player's level from the launching Intent, applies the preferred
 * language to the base context, and fills each seat panel with a name, an avatar and zeroed points
 * before creating the HeartsGame view with this activity. The public getters and setters let code
 * holding this activity read those launch values and update the turn frame, point texts, sounds,
 * tip popups and interstitial ad. The computer seats' levels come from the player's level shifted
 * by +1, 0 and -1, clamped to 1..12.
 */
package com.quaratix.hearts;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.components.SettingsDialog;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.utils.AvatarsBuilder;
import com.quaratix.hearts.utils.MyContextWrapper;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

/**
 * The game screen: the table in the chosen theme, one panel per seat (0 own, 1 left, 2 top,
 * 3 right) and the HeartsGame view. The menu's request 9005 gets RESULT_OK when it finishes.
 */
public class HeartsActivity extends BaseGameActivity {

    /**
     * Upper clamp for getNearLevel, matching the twelve score levels.
     */
    private static final int MAX_LEVEL = 12;
    /**
     * Ordered by seat number, so panels[i] is seat i; the names and avatars arrays in onCreate
     * follow the same order.
     */
    private static final int[] panelIds = {R.id.ownPlayerPanel, R.id.firstCompPanel, R.id.secondCompPanel, R.id.thirdCompPanel};

    /**
     * Both stay 0 when the Intent has no such extra.
     */
    private int gameWidth, gameHeight;
    private View[] panels = new View[BaseHeartsGame.TOTAL_PLAYER_COUNT];
    private TextView[] penaltyPointTVs = new TextView[BaseHeartsGame.TOTAL_PLAYER_COUNT];
    private TextView[] totalPointTVs = new TextView[BaseHeartsGame.TOTAL_PLAYER_COUNT];
    private HeartsGame heartsGame;
    private SoundPool soundPool;
    private int shuffleSoundId, dealSoundId;
    private MaxInterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context context) {
        // On API levels above 25 the context is wrapped with the preferred language code so
        // resources load in that language; older levels use the context as given.
        if (Build.VERSION.SDK_INT > 25) {
            super.attachBaseContext(MyContextWrapper.wrap(context,
                    PreferencesUtils.getPreferredLanguageCode(context)));
        } else {
            super.attachBaseContext(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hearts_activity);
        // Set before anything else, so every later way of finishing already carries this result.
        setResult(RESULT_OK);

        Intent intent = getIntent();
        gameWidth = intent.getIntExtra("width", 0);
        gameHeight = intent.getIntExtra("height", 0);
        // Defaults to 1; it is the base level from which getNearLevel derives the computer levels.
        level = intent.getIntExtra("level", 1);
        if (!ProfileInfoSharedPreferences.isLogin(this)) initializeFireBaseStore();

        rootFL = findViewById(R.id.rootFL);
        // The stored theme index selects the background from themeImageResArray, so it must be a
        // valid index there.
        rootFL.setBackgroundResource(SettingsDialog.themeImageResArray[PreferencesUtils.getPreferredTheme(this)]);

        String[] names = {getOwnPlayerName(), PreferencesUtils.getPreferredFirstCompName(this),
                PreferencesUtils.getPreferredSecondCompName(this), PreferencesUtils.getPreferredThirdCompName(this)};
        // Each entry indexes AvatarsBuilder.avatarIds and must be in its range.
        int[] avatars = {ProfileInfoSharedPreferences.getAvatarIndex(this), PreferencesUtils.getPreferredFirstCompAvatar(this),
                PreferencesUtils.getPreferredSecondCompAvatar(this), PreferencesUtils.getPreferredThirdCompAvatar(this)};
        for (int i = 0; i < panels.length; i++) {
            panels[i] = findViewById(panelIds[i]);
            ((TextView) panels[i].findViewById(R.id.nameTV)).setText(names[i]);
            // Boxing the id makes Glide load it as a resource; circleCrop gives a round avatar.
            Glide.with(this).load(Integer.valueOf(AvatarsBuilder.avatarIds[avatars[i]])).circleCrop()
                    .into((ImageView) panels[i].findViewById(R.id.avatarImg));
            penaltyPointTVs[i] = panels[i].findViewById(R.id.handPointTV);
            totalPointTVs[i] = panels[i].findViewById(R.id.totalPointTV);
            setTotalPoint(i, 0);
        }

        // Two streams let the shuffle and deal sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(2).build();
        // SoundPool loads asynchronously; playing an id before its load finishes produces no
        // sound.
        shuffleSoundId = soundPool.load(this, R.raw.shuffle, 1);
        dealSoundId = soundPool.load(this, R.raw.deal, 1);

        // The game resets the panels' points while it is built, so they must exist first.
        heartsGame = new HeartsGame(this);
        // Sized by the game view's own gameWidth and gameHeight, not the Intent values, and
        // centred in the root.
        rootFL.addView(heartsGame, new FrameLayout.LayoutParams(heartsGame.gameWidth, heartsGame.gameHeight, Gravity.CENTER));
    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        // The ad exists only if loadAds has run at least once.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public int getOwnCompLevel() {
        return level;
    }

    /**
     * Levels for seats 1 to 3 are +1, 0 and -1: at level 12 they are 12, 12 and 11; at level 1
     * they are 2, 1 and 1.
     */
    public int getFirstCompLevel() {
        return getNearLevel(1);
    }

    public int getSecondCompLevel() {
        return getNearLevel(0);
    }

    public int getThirdCompLevel() {
        return getNearLevel(-1);
    }

    private int getNearLevel(int difference) {
        return Math.max(1, Math.min(MAX_LEVEL, level + difference));
    }

    public String getOwnPlayerName() {
        String name = ProfileInfoSharedPreferences.getProfileLocalName(this);
        // An empty stored name falls back to the localized "you" string.
        return name.equals("") ? getString(R.string.you) : name;
    }

    /**
     * Frames the panel of the player to move; any other value clears every frame.
     */
    public void setTurnSelector(int turn) {
        // A value outside 0..3, such as -1, matches no seat, so every panel gets the plain
        // background.
        for (int i = 0; i < panels.length; i++) {
            panels[i].setBackgroundResource(i == turn ? R.drawable.player_panel_turn : R.drawable.player_panel);
        }
    }

    public void setPenaltyPoint(int turn, int points) {
        // turn indexes the text arrays directly, so it must be 0..3.
        penaltyPointTVs[turn].setText(getString(R.string.game_hand_points, points));
    }

    public void setTotalPoint(int turn, int points) {
        totalPointTVs[turn].setText(getString(R.string.game_total_points, points));
    }

    public void playShufflingSound() {
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(shuffleSoundId, 1f, 1f, 1, 0, 1f);
    }

    public void playDealSound() {
        soundPool.play(dealSoundId, 1f, 1f, 1, 0, 1f);
    }

    public void showShotTheMoonPopup() {
        // The popup takes the game view's size, like the other tip popup below.
        showInfoPopup(this, getString(R.string.game_shoot_moon_title), getString(R.string.game_shoot_moon_tip), heartsGame.gameWidth, heartsGame.gameHeight);
    }

    public void showCardPassingPopup() {
        showInfoPopup(this, getString(R.string.game_card_passing_title), getString(R.string.game_card_passing_tip), heartsGame.gameWidth, heartsGame.gameHeight);
    }

    /**
     * Called from a Timer thread, so the ad is made and loaded on the main thread.
     */
    public void loadAds() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad object is created once and reused; each call only starts another load.
                if (interstitialAd == null) {
                    interstitialAd = new MaxInterstitialAd(getString(R.string.applovin_interstitial_ad_id), HeartsActivity.this);
                }
                interstitialAd.loadAd();
            }
        });
    }

    public void showMaxAd() {
        // Shows only an ad that has finished loading; otherwise the call does nothing.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }
}
