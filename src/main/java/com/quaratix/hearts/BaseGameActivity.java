package com.quaratix.hearts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quaratix.hearts.components.HeartsAlertDialog;
import com.quaratix.hearts.model.Scores;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the menu and the game screen: Play Games sign-in and its clients, the users store, the
 * rank server's Retrofit, and the profile's points, wins and losses.
 */
public class BaseGameActivity extends Activity {

    public static final int RC_SIGN_IN = 9001;

    private static final int[] levelNames = {
            R.string.level_1, R.string.level_2, R.string.level_3, R.string.level_4,
            R.string.level_5, R.string.level_6, R.string.level_7, R.string.level_8,
            R.string.level_9, R.string.level_10, R.string.level_11, R.string.level_12,
    };

    protected FrameLayout rootFL;
    protected int level;
    protected long playerRank;
    protected MaxRewardedAd rewardedAd;
    protected DatabaseReference usersReference;
    protected Retrofit retrofit;
    protected LeaderboardsClient leaderboardsClient;
    protected AchievementsClient achievementsClient;
    protected EventsClient eventsClient;
    protected PlayersClient playersClient;

    /**
     * Result of calculateLevel: the level, 1..12, of a score.
     */
    public static class Level {
        public int level;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * The display name of a level; values outside 1..12 take the nearest level.
     */
    public static String getLevelName(Context context, int level) {
        return context.getString(levelNames[Math.max(1, Math.min(levelNames.length, level)) - 1]);
    }

    /**
     * A negative score is level 1 and one above 1000069 level 12; otherwise the
     * ScoreConstants.levelPoints row holding the score gives level row + 1.
     */
    public static Level calculateLevel(long score) {
        Level result = new Level();
        if (score < 0) {
            result.level = 1;
        } else if (score > 1000069) {
            result.level = 12;
        } else {
            for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {
                if (ScoreConstants.levelPoints[i][0] <= score && ScoreConstants.levelPoints[i][1] >= score) {
                    result.level = i + 1;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The popup for a notification of the info type: title, body and a close button.
     */
    public static void showInfoPopup(Context context, String title, String body, int width, int height) {
        new HeartsAlertDialog(context, title, body, null, context.getString(R.string.close), null, null, width, height).show();
    }

    /**
     * The popup for a notification of the action type: its positive button opens actionLink.
     */
    public static void showActionPopup(final Context context, String title, String body, final String actionLink,
                                       String positiveButtonText, int width, int height) {
        new HeartsAlertDialog(context, title, body, new HeartsAlertDialog.OnPositiveButtonListener() {
            @Override
            public void click() {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionLink)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, positiveButtonText, null, context.getString(R.string.close), width, height).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system property points the rank server elsewhere (e.g. a local one); callbacks run
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("rankServerUrl", Constants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) createClients(account);
    }

    /**
     * A successful sign-in creates the Play Games clients before a subclass handles the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                if (account != null) createClients(account);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    private void createClients(GoogleSignInAccount account) {
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        achievementsClient = Games.getAchievementsClient(this, account);
        eventsClient = Games.getEventsClient(this, account);
        playersClient = Games.getPlayersClient(this, account);
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Opens the sign-in screen; its result comes back as request 9001.
     */
    public void signIn() {
        startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        leaderboardsClient = null;
        achievementsClient = null;
        eventsClient = null;
        playersClient = null;
    }

    /**
     * Called by a subclass once sign-in succeeded; the clients already exist then.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
    }

    /**
     * Called by a subclass when sign-in failed or was cancelled.
     */
    public void onDisconnected() {
    }

    public void initializeFireBaseStore() {
        try {
            usersReference = FirebaseDatabase.getInstance().getReference("users");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatabaseReference userReference() {
        String uid = ((HeartsApplication) getApplication()).getUid();
        return usersReference == null || uid == null ? null : usersReference.child(uid);
    }

    /**
     * Adds points to the profile's score, submits it to the leaderboard when signed in and writes
     * it to the users store when that is set.
     */
    public void addPlayerPoint(long point) {
        HeartsApplication application = (HeartsApplication) getApplication();
        Scores scores = application.getScores();
        scores.score += point;
        application.setScores(scores);
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.score_leaderboard), scores.score);
        }
        try {
            DatabaseReference user = userReference();
            if (user != null) {
                user.child("score").setValue(scores.score);
                user.child("lastUpdateTime").setValue(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the win count to the users store when that is set.
     */
    public void setPlayerWinCount(long winCount) {
        try {
            DatabaseReference user = userReference();
            if (user != null) user.child("win").setValue(winCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a won or lost game: the Play Games event when signed in, and the profile's win or
     * lose and played count.
     */
    public void incrementPlayerEvent(String eventId) {
        if (isSignedIn() && eventsClient != null) eventsClient.increment(eventId, 1);
        boolean won = eventId.equals(getString(R.string.won_event));
        if (!won && !eventId.equals(getString(R.string.lost_event))) return;
        HeartsApplication application = (HeartsApplication) getApplication();
        Scores scores = application.getScores();
        if (won) scores.win++;
        else scores.lose++;
        scores.totalPlayedCount++;
        application.setScores(scores);
    }

    /**
     * Shows the hidden win streak achievements, which pay bonus points, when signed in.
     */
    public void revealBonusAchievements() {
        if (!isSignedIn() || achievementsClient == null) return;
        achievementsClient.reveal(getString(R.string.strike_3));
        achievementsClient.reveal(getString(R.string.strike_5));
        achievementsClient.reveal(getString(R.string.strike_10));
    }

    public void unlockAchievement(String id) {
        if (isSignedIn() && achievementsClient != null) achievementsClient.unlock(id);
    }

    /**
     * Adds steps to an incremental achievement when signed in.
     */
    public void unlockAchievement(String id, int steps) {
        if (isSignedIn() && achievementsClient != null) achievementsClient.increment(id, steps);
    }
}
