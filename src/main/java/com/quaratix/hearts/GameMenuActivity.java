/*
 * Main menu screen of the Hearts game. It shows the player's avatar, name, score, win and loss
 * counts, rank and level progress. Taps route to the game, the leaderboards, achievements,
 * settings, rules, avatar editing, Facebook invites and a rewarded video. Push-notification extras
 * open a popup one second later, from onCreate or onResume. Google sign-in results pass through
 * onActivityResult into onConnected or onDisconnected. onConnected pulls score, rank and event
 * counts from Play Games into the application-wide Scores. setProfileInfos is the single refresh
 * point; it runs after sign-in changes, finished games, avatar edits and rewarded ads.
 */
package com.quaratix.hearts;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.RewardData;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.quaratix.hearts.adapter.LeaderboardsAdapter;
import com.quaratix.hearts.components.AvatarSelectDialog;
import com.quaratix.hearts.components.HeartsAlertDialog;
import com.quaratix.hearts.components.InfoDialog;
import com.quaratix.hearts.components.LeaderboardsDialog;
import com.quaratix.hearts.components.RateMePopup;
import com.quaratix.hearts.components.SelectCardDeckDialog;
import com.quaratix.hearts.components.SettingsDialog;
import com.quaratix.hearts.components.UserProfileDialog;
import com.quaratix.hearts.model.Scores;
import com.quaratix.hearts.model.User;
import com.quaratix.hearts.retrofit.responses.GetUsersRankListResponse;
import com.quaratix.hearts.retrofit.services.RankService;
import com.quaratix.hearts.utils.AvatarsBuilder;
import com.quaratix.hearts.utils.MyContextWrapper;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;
import com.quaratix.hearts.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every menu button by comparing the clicked view with the fields bound in
 * setViews. The MaxRewardedAdListener callbacks receive events from the ad created in
 * createMaxRewardedVideoAd.
 */
public class GameMenuActivity extends BaseGameActivity implements View.OnClickListener, MaxRewardedAdListener {

    public static final String TAG = "GameMenuActivity";
    /**
     * Level progress from 0 to 100. setLevelPercent writes it, setProfileInfos stores it and reads
     * it back, and setLevelToTextView formats it.
     */
    private float percent;
    /**
     * Local copies of the application Scores values. They are refreshed by setProfileInfos and the
     * Play Games callbacks, and passed as extras to HeartsActivity when a game starts.
     */
    private long score, win, lose;
    /**
     * Holds the Play Games rank that the signed-in branch of setProfileInfos displays.
     */
    private long ranking;
    private ImageView playImg;
    private ImageView leaderBoardsImg;
    private ImageView achievementsImg;
    private ImageView signinBtn;
    private TextView scoreTV;
    private TextView wonCountTV;
    private TextView loseCountTV;
    private TextView rankingTV;
    private TextView levelTV;
    private ImageView percentMiddleImg, percentRightImg;
    private TextView percentTV;
    private TextView profileNameTV;
    private ImageView profileImg;
    private ImageView facebookButton;
    private ImageView settingsButton;
    private ImageView rulesButton;
    private LinearLayout playWithCompiterbutton;
    private LinearLayout leaderBoardsbutton;
    private LinearLayout achivementsbutton;
    private LinearLayout menuButtonRootLL;
    /**
     * Set to true just before an explicit signIn call from a button, and cleared again in
     * onConnected and onDisconnected.
     */
    private boolean mSignInClicked;
    private ImageView editNameImg;
    /**
     * A new manager is created for each Facebook invite and set back to null by every invite
     * callback. onActivityResult forwards results to it only while it is non-null.
     */
    private CallbackManager sCallbackManager;
    private ProgressDialog progressDialog;
    /**
     * Links the notification permission request to its case in onRequestPermissionsResult. Because
     * it is final with a constant initializer, it can serve as a switch case label.
     */
    final int permissionRequestCode = 112;
    private GameRequestDialog gameRequestDialog;
    private RewardData rewardData;

    private ImageView showRewardVideoButton, rewardedVideoTextImg, rewardVideoBadge;
    /**
     * When true, onDisconnected makes a single new signIn attempt. The flag is cleared first, so a
     * second disconnect does not start another attempt.
     */
    private boolean canAutoSignIn = false;
    private boolean isAdmobRewardedVideoStarted = false;

    /**
     * Points granted by the last rewarded video. onUserRewarded sets it, and onAdHidden announces
     * it in a toast and resets it to 0.
     */
    private int reward = 0;

    /**
     * On API levels above 25, wraps the base context with the stored preferred language, so
     * resources for this activity resolve in that language. Older versions keep the context
     * unchanged.
     */
    @Override
    protected void attachBaseContext(Context context) {
        if (Build.VERSION.SDK_INT > 25) {
            super.attachBaseContext(MyContextWrapper.wrap(context,
                    PreferencesUtils.getPreferredLanguageCode(context)));
        } else {
            super.attachBaseContext(context);
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS only on API 33 and above (SDK_INT > 32), since older versions
     * grant it without a runtime prompt. Any exception is swallowed so the menu keeps working.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }
    }

    /**
     * Order matters here. setViews must run before setProfileInfos and the delayed tasks, because
     * those write to the bound views. Ad loading and the tutorial are deferred with delays, while
     * the notification popups wait one second so that rootFL has a size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        try {
            // Subscribes this install to the "allDevices" messaging topic so broadcast pushes
            // arrive. A failure is only logged.
            FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();

        // Push extras open a popup only when body and title are both present and type is not "0".
        // Type "2" also needs a non-empty actionLink and a non-null positiveButtonText, and then
        // shows an action popup. Any other type shows a plain info popup.
        if (extras != null) {
            if (extras.getString("body") != null && extras.getString("title") != null) {
                if (!extras.getString("type").equals("0")) {
                    String type = extras.getString("type");
                    String title = extras.getString("title");
                    String body = extras.getString("body");

                    if (type.equals("2")) {
                        String actionLink = extras.getString("actionLink");
                        String positiveButtonText = extras.getString("positiveButtonText");

                        if (actionLink != null && !actionLink.equals("") && positiveButtonText != null) {
                            // The popup is posted one second later, giving the first layout pass
                            // time to size rootFL.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int width = rootFL.getWidth();
                                    int height = rootFL.getHeight();


                                    // Dialog sizes always put the longer side first. For example,
                                    // a 1080 by 2280 root becomes width 2280 and height 1080. The
                                    // same swap recurs before every dialog in this class.
                                    if (width < height) {
                                        width = rootFL.getHeight();
                                        height = rootFL.getWidth();
                                    }

                                    showActionPopup(GameMenuActivity.this, title, body, actionLink, positiveButtonText, width, height);
                                }
                            }, 1000);
                        }

                    } else {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int width = rootFL.getWidth();
                                int height = rootFL.getHeight();

                                if (width < height) {
                                    width = rootFL.getHeight();
                                    height = rootFL.getWidth();
                                }

                                showInfoPopup(GameMenuActivity.this, title, body, width, height);
                            }
                        }, 1000);
                    }
                }
            }

            // Removing body and title marks the notification as handled. When onResume then checks
            // the same intent, its null checks fail and the popup is not shown twice.
            try {
                getIntent().removeExtra("body");
                getIntent().removeExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // App data is loaded here before anything reads it, and saved again on every onResume.
        AppData.loadAppData(this);
        setViews();
        // Guests get initializeFireBaseStore; players signed in with Google skip it. logout and
        // the game-return path repeat the same check.
        if (!ProfileInfoSharedPreferences.isLogin(this)) initializeFireBaseStore();
        setProfileInfos();

        try {
            RateMePopup.show(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AppsFlyer is told not to collect IMEI or Android ID before init runs. start is called
        // last, after the push data hook is registered.
        try {

            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_id), null, this);
            AppsFlyerLib.getInstance().sendPushNotificationData(this);
            AppsFlyerLib.getInstance().start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rewarded ad object is created at once, but loading waits three seconds. Exceptions
        // inside createMaxRewardedVideoAd are already caught there, so this catch handles only
        // Errors.
        try {
            createMaxRewardedVideoAd();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMaxRewardedVideoAd();
                }
            }, 3000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // The tutorial waits 1.5 seconds because its spotlight circle radii come from the measured
        // widths and heights of the target buttons. It runs only until the tips are marked as
        // shown.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ProfileInfoSharedPreferences.isAvatarTipsShown(GameMenuActivity.this))
                    showTutorial();
            }
        }, 1500);

        // The notification prompt appears only from the third app start on, only on API 33 and
        // above, and only while the system reports that no rationale is needed.
        if (ProfileInfoSharedPreferences.getAppStartCount(GameMenuActivity.this) >= 3 && Build.VERSION.SDK_INT > 32) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                getNotificationPermission();
            }
        }
    }

    /**
     * Binds every view field and registers this activity as the click listener. onClick relies on
     * these exact references. The reward badge starts hidden until onAdLoaded decides whether it
     * should show.
     */
    private void setViews() {

        rootFL = findViewById(R.id.rootFL);

        playWithCompiterbutton = findViewById(R.id.playLL);
        playWithCompiterbutton.setOnClickListener(this);

        signinBtn = findViewById(R.id.signinBtn);
        signinBtn.setOnClickListener(this);

        leaderBoardsbutton = findViewById(R.id.leaderBoardsLL);
        leaderBoardsbutton.setOnClickListener(this);

        achivementsbutton = findViewById(R.id.achievementsLL);
        achivementsbutton.setOnClickListener(this);

        leaderBoardsImg = findViewById(R.id.leaderBoardsImg);
        leaderBoardsImg.setOnClickListener(this);

        achievementsImg = findViewById(R.id.achievementsImg);
        achievementsImg.setOnClickListener(this);

        playImg = findViewById(R.id.playImg);
        playImg.setOnClickListener(this);

        scoreTV = findViewById(R.id.scoreTV);
        wonCountTV = findViewById(R.id.wonCountTV);
        loseCountTV = findViewById(R.id.lostCountTV);
        levelTV = findViewById(R.id.levelTV);
        percentMiddleImg = findViewById(R.id.percentMiddleImg);
        percentTV = findViewById(R.id.percentTV);
        profileNameTV = findViewById(R.id.profileNameTV);
        profileImg = findViewById(R.id.profileImg);
        profileImg.setOnClickListener(this);
        rankingTV = findViewById(R.id.rankingTV);
        percentRightImg = findViewById(R.id.percentRightImg);

        facebookButton = findViewById(R.id.facebookButton);
        facebookButton.setOnClickListener(this);

        settingsButton = findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);

        rulesButton = findViewById(R.id.rulesButton);
        rulesButton.setOnClickListener(this);

        editNameImg = findViewById(R.id.editNameImg);
        editNameImg.setOnClickListener(this);

        showRewardVideoButton = findViewById(R.id.showRewardVideoButton);
        showRewardVideoButton.setOnClickListener(this);

        rewardedVideoTextImg = findViewById(R.id.rewardedVideoTextImg);
        rewardVideoBadge = findViewById(R.id.rewardVideoBadge);
        rewardVideoBadge.setVisibility(View.INVISIBLE);

        menuButtonRootLL = findViewById(R.id.menuButtonRootLL);

        // Side margins of the menu button row are 10dp, or 30dp on screens wider than a 1.9 aspect
        // ratio. For example, 2340 by 1080 gives about 2.17, so 30dp, which is 90px at density 3.
        // 1920 by 1080 gives about 1.78, so 10dp, which is 30px.
        try {
            int x = (int) (HeartsApplication.getMetrics(GameMenuActivity.this).density * 10);

            if ((float) ((HeartsApplication) getApplication()).getWidth() / ((HeartsApplication) getApplication()).getHeight() > 1.9f) {
                x = (int) (HeartsApplication.getMetrics(GameMenuActivity.this).density * 30);
            }

            // A height of 0 with weight 1 lets the parent LinearLayout give this row whatever
            // vertical space remains.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            params.leftMargin = x;
            params.rightMargin = x;
            menuButtonRootLL.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves app data on every resume, then handles intents whose action is "NOTIFICATION_ACTION"
     * with the same popup rules as onCreate. On the first resume after onCreate, body and title
     * were already removed, so no second popup appears.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppData.saveAppData(this);

        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (action != null) {
                if (action.equals("NOTIFICATION_ACTION")) {
                    Bundle extras = getIntent().getExtras();

                    if (extras != null) {
                        if (extras.getString("body") != null && extras.getString("title") != null) {
                            if (!extras.getString("type").equals("0")) {
                                String type = extras.getString("type");
                                String title = extras.getString("title");
                                String body = extras.getString("body");

                                if (type.equals("2")) {
                                    String actionLink = extras.getString("actionLink");
                                    String positiveButtonText = extras.getString("positiveButtonText");

                                    if (actionLink != null && !actionLink.equals("") && positiveButtonText != null) {
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                int width = rootFL.getWidth();
                                                int height = rootFL.getHeight();


                                                if (width < height) {
                                                    width = rootFL.getHeight();
                                                    height = rootFL.getWidth();
                                                }

                                                showActionPopup(GameMenuActivity.this, title, body, actionLink, positiveButtonText, width, height);
                                            }
                                        }, 1000);
                                    }

                                } else {
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int width = rootFL.getWidth();
                                            int height = rootFL.getHeight();

                                            if (width < height) {
                                                width = rootFL.getHeight();
                                                height = rootFL.getWidth();
                                            }

                                            showInfoPopup(GameMenuActivity.this, title, body, width, height);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }

                    // Removing the extras keeps a later resume with the same intent from showing
                    // the popup again.
                    try {
                        getIntent().removeExtra("body");
                        getIntent().removeExtra("title");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }



    /**
     * Leaderboard and achievement taps prefer the Play Games screens when signed in and fall back
     * otherwise. Play starts HeartsActivity with request 9005. The other branches open dialogs
     * sized by the landscape-ordered root dimensions.
     */
    @Override
    public void onClick(View v) {

        if (v == signinBtn) {
            // Sign-in starts only when the connection check passes.
            if (Utils.checkConnection(this, true)) {
                mSignInClicked = true;
                signIn();
            }
        } else if (v == leaderBoardsbutton || v == leaderBoardsImg) {

            // When signed in with a leaderboards client, the Play Games leaderboard screen opens
            // with request code 9002 and the method returns. Otherwise control falls through to
            // the in-app leaderboard served by RankService.
            if (isSignedIn()) {
                if (leaderboardsClient != null) {
                    leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                startActivityForResult(intent, 9002);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
            }

            // The server leaderboard is keyed by the application uid. Without a uid, only an error
            // toast is shown.
            if (((HeartsApplication) getApplication()).getUid() == null) {
                showToast(GameMenuActivity.this, getString(R.string.unknown_error), Toast.LENGTH_LONG);
                return;
            }

            long time = System.currentTimeMillis();

            // Fetches again when the stored refresh time has passed or the cached list is null or
            // empty. The next allowed refresh is stamped one hour ahead before the request is
            // sent: at time T it becomes T + 3,600,000 ms. Until then the cached list is shown
            // directly.
            if (ProfileInfoSharedPreferences.getRankUpdateHour(GameMenuActivity.this) < time || (ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this) == null || ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this).size() == 0)) {
                ProfileInfoSharedPreferences.setRankUpdateHour(GameMenuActivity.this, time + 60 * 60 * 1000);
                RankService rankService = retrofit.create(RankService.class);
                final Call<GetUsersRankListResponse> call = rankService.getUsersRankList(((HeartsApplication) getApplication()).getUid());
                // The progress dialog can be cancelled. Cancelling dismisses it and cancels this
                // call.
                showProgress(getString(R.string.loadingTitle), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgress();
                        call.cancel();
                    }
                });
                call.enqueue(new Callback<GetUsersRankListResponse>() {
                    @Override
                    public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                        try {
                            dismissProgress();
                            GetUsersRankListResponse r = response.body();
                            if (r != null) {
                                if (r.index > 0) {
                                    Log.d("Rank", "rank calculated");
                                    playerRank = r.index;
                                    ProfileInfoSharedPreferences.setProfileLocalRank(GameMenuActivity.this, playerRank);
                                    setProfileInfos();
                                }

                                ArrayList<User> leaderboardUsers = r.userList;

                                if (leaderboardUsers != null && leaderboardUsers.size() > 0) {
                                    ProfileInfoSharedPreferences.setLeaderboardsData(GameMenuActivity.this, leaderboardUsers);
                                    showLeaderboards();
                                } else {
                                    showLeaderboards();
                                }
                            } else {
                                showLeaderboards();
                            }
                        } catch (Exception e) {
                            showLeaderboards();
                        }
                    }

                    // On failure the dialog still opens with whatever the cache holds.
                    @Override
                    public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                        Log.d("Rank", "leaderboards failed");
                        if (t != null) {
                            if (t.getMessage() != null) {
                                Log.d("Rank", t.getMessage());
                            }
                        }

                        dismissProgress();
                        showLeaderboards();
                    }
                });
            } else {
                showLeaderboards();
            }

        } else if (v == achivementsbutton || v == achievementsImg) {
            // When signed in, the Play Games achievements screen opens with request code 9003.
            // Otherwise the tap starts Google sign-in, because achievements exist only in Play
            // Games.
            if (isSignedIn()) {
                if (achievementsClient != null) {
                    achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                startActivityForResult(intent, 9003);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
            }

            if (Utils.checkConnection(this, true)) {
                mSignInClicked = true;
                signIn();
            }
        } else if (v == playWithCompiterbutton || v == playImg) {
            // The first tap on Play opens the card deck chooser, and its callback starts the game.
            // The flag is stored before the dialog shows, so the chooser appears only once even if
            // it is dismissed. Later taps launch HeartsActivity directly with the same extras.
            if (!ProfileInfoSharedPreferences.isCardDeckPopupShown(this)) {
                ProfileInfoSharedPreferences.setCardDeckPopupShown(GameMenuActivity.this, true);
                showSelectCardStylePopup();
            } else {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                Intent intent = new Intent(this, HeartsActivity.class);
                intent.putExtra("level", level);
                intent.putExtra("score", score);
                intent.putExtra("win", win);
                intent.putExtra("lose", lose);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                startActivityForResult(intent, 9005);
            }
        } else if (v == facebookButton) {
            // A new CallbackManager is created for each invite so onActivityResult can route the
            // dialog result to it. Every callback path clears it again. The dialog is shown only
            // when GameRequestDialog.canShow() allows it.
            try {
                sCallbackManager = CallbackManager.Factory.create();
                gameRequestDialog = new GameRequestDialog(this);

                gameRequestDialog.registerCallback(sCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Log.d("Invitation", "Invitation Sent Successfully");
                        showToast(GameMenuActivity.this, "Invitation Sent Successfully", Toast.LENGTH_SHORT);
                        sCallbackManager = null;
                    }

                    @Override
                    public void onCancel() {
                        sCallbackManager = null;
                    }

                    @Override
                    public void onError(FacebookException error) {
                        sCallbackManager = null;
                        showToast(GameMenuActivity.this, "Error", Toast.LENGTH_LONG);
                        Log.d("Invitation", "Error Occured");
                    }
                });

                final GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Come on, lets play Hearts!")
                        .setTitle("Hearts")
                        .build();

                try {
                    if (GameRequestDialog.canShow()) {
                        gameRequestDialog.show(content);
                    }
                } catch (Error e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == settingsButton) {
            // The settings dialog receives logout as its sign-out action, so signing out there
            // also clears local user data and refreshes the screen.
            try {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                SettingsDialog settingsDialog = new SettingsDialog(this, new SettingsDialog.OnGoogleSignOutButtonListener() {
                    @Override
                    public void signOut() {
                        logout();
                    }
                }, width, height);
                settingsDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == profileImg || v == editNameImg) {
            // Only guests reach this path, because setProfileInfos removes these listeners when
            // signed in. After confirmation the screen refreshes. If a uid exists, name,
            // avatarIndex and lastUpdateTime are written under that user. Each write has its own
            // try, so one failure does not skip the others.
            try {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                AvatarSelectDialog avatarSelectDialog = new AvatarSelectDialog(GameMenuActivity.this,
                        new AvatarSelectDialog.OnPositiveButtonListener() {
                            @Override
                            public void click() {
                                setProfileInfos();
                                if (((HeartsApplication) getApplication()).getUid() == null) {
                                    return;
                                }

                                try {
                                    usersReference.child(((HeartsApplication) getApplication()).getUid()).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
                                } catch (Exception ignored) {

                                }

                                try {
                                    usersReference.child(((HeartsApplication) getApplication()).getUid()).child("avatarIndex").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    usersReference.child(((HeartsApplication) getApplication()).getUid()).child("lastUpdateTime").setValue(System.currentTimeMillis());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, width, height);
                avatarSelectDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == rulesButton) {
            try {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                InfoDialog infoDialog = new InfoDialog(GameMenuActivity.this, width, height);
                infoDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == showRewardVideoButton) {

            // The offer dialog appears only when an ad is loaded and ready. Its positive button
            // plays the video; the negative listener does nothing itself.
            if (rewardedAd == null || !rewardedAd.isReady()) {
                showToast(GameMenuActivity.this, getString(R.string.video_ad_load_error), 2);
                return;
            }

            Dialog dialog = null;
            try {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();

                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                dialog = new HeartsAlertDialog(GameMenuActivity.this,
                        getString(R.string.earnExtraPoints),
                        getString(R.string.watchVideoMessage),
                        new HeartsAlertDialog.OnPositiveButtonListener() {

                            @Override
                            public void click() {
                                showMaxRewardedVideo();
                            }
                        },
                        getString(R.string.watchVideo),
                        new HeartsAlertDialog.OnNegativeButtonListener() {

                            @Override
                            public void click() {

                            }
                        },
                        getString(R.string.close), width, height);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Readiness is checked again because time passes between the offer dialog and the tap. When no
     * ad is ready, only the badge is hidden. Otherwise the flow continues in onUserRewarded and
     * onAdHidden.
     */
    private void showMaxRewardedVideo() {
        if (rewardedAd == null || !rewardedAd.isReady()) {
            rewardVideoBadge.setVisibility(View.INVISIBLE);
        }

        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    /**
     * Reads the cached leaderboard. A non-empty list first gets the current user appended if
     * absent. A non-null but empty list still opens the dialog. A null cache gives an error toast,
     * but only when the connection check passes.
     */
    protected void showLeaderboards() {
        try {
            if (ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this) != null) {

                if (ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this).size() > 0) {
                    checkIsUserInLeaderboardData();
                }

                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                Log.d("Rank", "leaderboards show");
                LeaderboardsDialog leaderboardsDialog = new LeaderboardsDialog(GameMenuActivity.this, ProfileInfoSharedPreferences.getProfileLocalRank(GameMenuActivity.this), ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this), userInfoListener, width, height);
                leaderboardsDialog.show();
            } else {
                if (Utils.checkConnection(this, true)) {
                    showToast(this, getString(R.string.unknown_error), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a row in the leaderboard dialog opens that user's profile in its own dialog, sized
     * the same way.
     */
    LeaderboardsAdapter.OnUserInfoListener userInfoListener = new LeaderboardsAdapter.OnUserInfoListener() {
        @Override
        public void getUserInfo(User user) {
            try {
                int width = rootFL.getWidth();
                int height = rootFL.getHeight();


                if (width < height) {
                    width = rootFL.getHeight();
                    height = rootFL.getWidth();
                }

                UserProfileDialog userProfileDialog = new UserProfileDialog(GameMenuActivity.this, user, width, height);
                userProfileDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Dismisses the shared progress dialog if it was ever created. Errors from a window already
     * gone are logged.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs out, clears stored user data, then re-creates the guest store if the login flag is now
     * off. The UI refresh comes last so it reads the cleared state.
     */
    private void logout() {
        signOut();
        ProfileInfoSharedPreferences.clearAllUserData(GameMenuActivity.this);
        if (!ProfileInfoSharedPreferences.isLogin(this)) initializeFireBaseStore();
        setProfileInfos();
    }

    /**
     * The non-cancelable variant. If it creates the shared dialog first, the dialog stays
     * non-cancelable for later calls too.
     */
    private void showProgress(String title) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, 0);
                progressDialog.setMessage("");

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setTitle(title);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and then reused. Cancelability is applied only when it is first
     * created, so whichever showProgress overload runs first decides it for every later call.
     * Each call sets the title and its own cancel listener, which cancels its own request.
     */
    private void showProgress(String title, DialogInterface.OnCancelListener cancelListener) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, 0);
                progressDialog.setMessage("");

                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setTitle(title);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole profile panel from the application Scores and preferences. Milestones
     * fire only when the total is exactly 10, 50 or 100. For example, 7 wins and 3 losses give 10
     * and log play_10_game, while 11 games log nothing.
     */
    public void setProfileInfos() {
        if (getApplication() == null) return;
        Scores score = null;
        try {
            score = ((HeartsApplication) getApplication()).getScores();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (score != null) {
            long count = score.win + score.lose;
            // each milestone is logged to analytics only once
            if (count == 10) {
                if (!ProfileInfoSharedPreferences.isPlayed10Games(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("play10Game", "ten_game_count");

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("play_10_game", bundle);
                    ProfileInfoSharedPreferences.setIsPlayed10Games(GameMenuActivity.this, true);
                }
            } else if (count == 50) {
                if (!ProfileInfoSharedPreferences.isPlayed50Games(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("play50Game", "fifty_game_count");

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GameMenuActivity.this);
                    mFirebaseAnalytics.logEvent("play_50_game", bundle);
                    ProfileInfoSharedPreferences.setIsPlayed50Games(GameMenuActivity.this, true);
                }
            } else if (count == 100) {
                if (!ProfileInfoSharedPreferences.isPlayed100Games(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("play100Game", "hundred_game_count");

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GameMenuActivity.this);
                    mFirebaseAnalytics.logEvent("play_100_game", bundle);
                    ProfileInfoSharedPreferences.setIsPlayed100Games(GameMenuActivity.this, true);
                }
            }
        }

        // Signed-in state: the Google button is disabled, name editing and avatar taps are turned
        // off, and the Play Games photo, name and rank are shown. The else branch shows the chosen
        // avatar, the local name or a prompt, and the local rank.
        if (ProfileInfoSharedPreferences.isLogin(this)) {
            signinBtn.setImageResource(R.drawable.menu_button_google_disabled);
            signinBtn.setOnClickListener(null);
            editNameImg.setVisibility(View.GONE);
            profileImg.setOnClickListener(null);

            String imageUrl = null;

            try {
                imageUrl = ProfileInfoSharedPreferences.getProfileImageUrl(GameMenuActivity.this);
                if (imageUrl != null && !imageUrl.equals("")) {
                    Glide.with(GameMenuActivity.this).load(imageUrl).circleCrop()
                            .into(profileImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String profileName = ProfileInfoSharedPreferences.getProfileName(this);
                if (profileName != null && !profileName.equals("")) {
                    profileNameTV.setText(profileName);
                    profileNameTV.setVisibility(View.VISIBLE);
                } else {
                    profileNameTV.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The score fields must be updated before calculateLevel, which reads this.score.
            if (score != null) {
                long wonCount = score.win;
                wonCountTV.setText(wonCount + "");
                win = wonCount;

                long loseCount = score.lose;
                loseCountTV.setText(loseCount + "");
                lose = loseCount;

                long scoreValue = score.score;
                scoreTV.setText(scoreValue + "");
                this.score = scoreValue;
            }

            long rank = ProfileInfoSharedPreferences.getProfileRank(GameMenuActivity.this);
            rankingTV.setText(rank + "");
            this.ranking = rank;

            // The level is computed, stored in preferences, then read back. The label and percent
            // text therefore show exactly the stored values.
            calculateLevel();
            ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, percent);
            ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);

            level = ProfileInfoSharedPreferences.getProfileLevel(GameMenuActivity.this);
            levelTV.setText(BaseGameActivity.getLevelName(this, level));

            percent = ProfileInfoSharedPreferences.getProfileLevelPercent(GameMenuActivity.this);
            setLevelToTextView();
        } else {
            editNameImg.setVisibility(View.VISIBLE);
            signinBtn.setImageResource(R.drawable.button_google_selector);
            signinBtn.setOnClickListener(this);

            // An empty local name shows the typeName prompt instead of a blank label.
            if (ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this).equals(""))
                profileNameTV.setText(getString(R.string.typeName));
            else
                profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
            profileNameTV.setTextSize(16);
            rankingTV.setVisibility(View.VISIBLE);
            profileImg.setVisibility(View.VISIBLE);

            profileImg.setOnClickListener(this);
            try {

                // avatarIds is indexed by the stored avatar index. A failed lookup or load is
                // logged and leaves the image unchanged.
                Glide.with(GameMenuActivity.this).load(AvatarsBuilder.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this)]).circleCrop()
                        .into(profileImg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (score != null) {
                long wonCount = score.win;
                wonCountTV.setText(wonCount + "");
                win = wonCount;

                long loseCount = score.lose;
                loseCountTV.setText(loseCount + "");
                lose = loseCount;

                long scoreValue = score.score;
                scoreTV.setText(scoreValue + "");
                this.score = scoreValue;
            }

            rankingTV.setText(ProfileInfoSharedPreferences.getProfileLocalRank(this) + "");

            calculateLevel();
            ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, percent);
            ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);
            level = ProfileInfoSharedPreferences.getProfileLevel(GameMenuActivity.this);
            levelTV.setText(BaseGameActivity.getLevelName(this, level));
            percent = ProfileInfoSharedPreferences.getProfileLevelPercent(GameMenuActivity.this);
            setLevelToTextView();
        }
    }

    /**
     * Decimal places grow with level: 0 below level 5, 1 for levels 5 to 7, and 2 from level 8.
     * For example, percent 42 at level 9 shows as "%42.00". String.format uses the default locale,
     * so the decimal separator follows the device language.
     */
    private void setLevelToTextView() {
        String format = "%.0f";

        if (level >= 5) {
            format = "%.1f";
        }

        if (level >= 8) {
            format = "%.2f";
        }

        percentTV.setText("%" + String.format(format, percent));
    }

    /**
     * Makes sure the current player appears in the cached leaderboard. If no entry matches the
     * uid, one is built from the current Scores, local rank and local name, appended and saved.
     * The avatar index is copied only for guests.
     */
    private void checkIsUserInLeaderboardData() {
        ArrayList<User> users = ProfileInfoSharedPreferences.getLeaderboardsData(GameMenuActivity.this);
        boolean exist = false;

        for (int i = 0; i < users.size(); i++) {
            String userId = users.get(i).userId;
            if (userId != null && userId.equals(((HeartsApplication) getApplication()).getUid()))
                exist = true;
        }

        if (!exist) {
            User user = new User();
            Scores scores = ((HeartsApplication) getApplication()).getScores();
            user.userId = ((HeartsApplication) getApplication()).getUid();
            user.score = scores.score;
            user.win = scores.win;
            user.lose = scores.lose;
            user.rank = ProfileInfoSharedPreferences.getProfileLocalRank(GameMenuActivity.this);
            user.name = ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this);

            if (!ProfileInfoSharedPreferences.isLogin(this))
                user.avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this);

            users.add(user);
            ProfileInfoSharedPreferences.setLeaderboardsData(GameMenuActivity.this, users);
        }
    }

    /**
     * Negative scores map to level 1 with no progress. Scores up to 1000069 take the first row of
     * ScoreConstants.levelPoints whose inclusive range contains them, giving level i + 1. Higher
     * scores get level 12 at full progress. If a row were {1000, 3000} and the score 1500,
     * progress would be 500 of 2000, which is 25 percent.
     */
    private void calculateLevel() {
        level = 0;

        if (score < 0) {
            level = 1;
            levelTV.setText(BaseGameActivity.getLevelName(this, 1));
            setLevelPercent(0, 1);
        } else if (score <= 1000069) {
            for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {
                int minP = ScoreConstants.levelPoints[i][0];
                int maxP = ScoreConstants.levelPoints[i][1];

                // Ranges are inclusive at both ends. If no row matches, level stays 0 and the
                // progress bar keeps its last size.
                if (minP <= score && maxP >= score) {
                    level = (i + 1);
                    levelTV.setText(BaseGameActivity.getLevelName(this, level));
                    setLevelPercent(score - minP, maxP - minP);
                    break;
                }
            }
        } else {
            level = 12;
            levelTV.setText(BaseGameActivity.getLevelName(this, 12));
            setLevelPercent(1, 1);
        }
    }

    /**
     * The ratio is capped at 1 and truncated to a whole percent: 500 over 2000 gives 0.25, so 25.
     * The middle bar is the same fraction of level_long_bar_width. The right end cap is hidden at
     * exactly 0, so an empty bar shows no cap.
     */
    private void setLevelPercent(long score, long maxScore) {
        float p = (float) score / (float) maxScore;

        if (p > 1) p = 1;
        percent = (int) (p * 100);

        int width = (int) (p * (getResources().getDimension(R.dimen.level_long_bar_width)));

        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(width,
                (int) (getResources().getDimension(R.dimen.level_bar_height)));
        percentMiddleImg.setLayoutParams(layoutParams);

        if (p == 0) {
            percentRightImg.setVisibility(View.INVISIBLE);
        } else {
            percentRightImg.setVisibility(View.VISIBLE);
        }

        setLevelToTextView();
    }

    /**
     * Loads the player's score from the score leaderboard. When signed in and data is returned,
     * the raw score and rank replace the local values. Otherwise the local score and stored rank
     * are kept. The result goes to Scores, preferences and the UI, and the level is recomputed.
     */
    private void getScoreFromGamePlayServices() {

        try {
            if (isSignedIn()) {
                if (leaderboardsClient != null) {
                    leaderboardsClient.loadCurrentPlayerLeaderboardScore(getResources().getString(R.string.score_leaderboard), 2, 0)
                            .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                                @Override
                                public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                    try {
                                        Scores score = ((HeartsApplication) getApplication()).getScores();
                                        long sc = score.score;
                                        playerRank = ProfileInfoSharedPreferences.getProfileRank(GameMenuActivity.this);

                                        // isSignedIn is checked again inside the callback because
                                        // sign-out can happen while the request is in flight.
                                        if (isSignedIn()) {
                                            if (leaderboardScoreAnnotatedData != null) {
                                                try {

                                                    if (leaderboardScoreAnnotatedData.get() != null) {
                                                        sc = leaderboardScoreAnnotatedData.get().getRawScore();
                                                        playerRank = leaderboardScoreAnnotatedData.get().getRank();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        rankingTV.setText(playerRank + "");
                                        ProfileInfoSharedPreferences.setProfileRank(GameMenuActivity.this, playerRank);
                                        score.score = sc;
                                        ((HeartsApplication) getApplication()).setScores(score);

                                        scoreTV.setText(sc + "");
                                        GameMenuActivity.this.score = sc;

                                        calculateLevel();

                                        ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, percent);
                                        ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Events are loaded with a forced reload. Wins are read from buffer position 0 and losses from
     * position 1. Each read has its own try, so a missing entry keeps the local count. The total
     * played becomes their sum, for example 12 + 8 = 20. The buffer is released after use.
     */
    private void getEventsFromGamePlayServices() {
        try {
            if (isSignedIn()) {
                if (eventsClient != null) {
                    eventsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<EventBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<EventBuffer> eventBufferAnnotatedData) {
                            try {
                                EventBuffer eventBuffer = eventBufferAnnotatedData.get();
                                Scores score = ((HeartsApplication) getApplication()).getScores();
                                long winCount = score.win;
                                long loseCount = score.lose;

                                if (isSignedIn()) {
                                    try {
                                        winCount = eventBuffer.get(0).getValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        loseCount = eventBuffer.get(1).getValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                score.win = winCount;
                                score.lose = loseCount;
                                score.totalPlayedCount = winCount + loseCount;
                                ((HeartsApplication) getApplication()).setScores(score);

                                wonCountTV.setText(winCount + "");
                                GameMenuActivity.this.win = winCount;
                                setPlayerWinCount(winCount);

                                loseCountTV.setText(loseCount + "");
                                GameMenuActivity.this.lose = loseCount;

                                // Runs after the win count has been stored, so it sees the updated
                                // Scores.
                                revealBonusAchievements();

                                if (eventBuffer != null) {
                                    eventBuffer.release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The player's display name and hi-res photo are fetched asynchronously and stored. The rest
     * runs at once: the login flag is set, the UI switches to the signed-in state, and score and
     * event sync starts.
     */
    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): Connection successful");

        if (playersClient != null) {
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {

                            try {
                                String name = task.getResult().getDisplayName();
                                if (name != null && !name.equals("")) {
                                    ProfileInfoSharedPreferences.setProfileName(GameMenuActivity.this, name);
                                    profileNameTV.setText(name);
                                    profileNameTV.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String photoUrl = task.getResult().getHiResImageUrl();
                                // An empty photo URL keeps the current image. Any failure here is
                                // logged without affecting the name set above.
                                if (!photoUrl.equals("")) {
                                    ProfileInfoSharedPreferences.setProfileImageUrl(GameMenuActivity.this, photoUrl);
                                    Glide.with(GameMenuActivity.this).load(photoUrl).circleCrop()
                                            .into(profileImg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        mSignInClicked = false;
        canAutoSignIn = false;

        ProfileInfoSharedPreferences.setIsLogin(GameMenuActivity.this, true);
        signinBtn.setImageResource(R.drawable.menu_button_google_disabled);
        signinBtn.setOnClickListener(null);
        rankingTV.setVisibility(View.VISIBLE);
        profileImg.setVisibility(View.VISIBLE);

        editNameImg.setVisibility(View.GONE);
        profileImg.setOnClickListener(null);

        getScoreFromGamePlayServices();
        getEventsFromGamePlayServices();
    }

    /**
     * Logout runs first so local data and the UI return to guest state. Only then is a single
     * retry made, if canAutoSignIn allows it.
     */
    @Override
    public void onDisconnected() {
        logout();
        Log.d(TAG, "onDisconnected(): attempting to resolve");
        mSignInClicked = false;

        if (canAutoSignIn) {
            canAutoSignIn = false;
            signIn();
        }
    }

    /**
     * super runs first, then any pending Facebook callback manager gets the result. Sign-in
     * results either connect or, on a non-OK result or ApiException, disconnect and record that
     * sign-in was rejected. Codes 9002 and 9003 log out when the result code is 10001. A result
     * for 9004 logs out only when it is OK and carries a true "signOut" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (sCallbackManager != null) {
                sCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A successful result still has to be unpacked. If the account task fails, the code
        // follows the same path as a cancelled sign-in.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);

                try {
                    onConnected(task.getResult(ApiException.class));
                } catch (ApiException apiException) {
                    onDisconnected();

                    ProfileInfoSharedPreferences.setRejectSignIn(this, true);
                }
            } else {
                onDisconnected();
                ProfileInfoSharedPreferences.setRejectSignIn(this, true);
            }
        } else {
            if (requestCode == 9004) {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getBooleanExtra("signOut", false)) {
                        logout();
                    }
                }
            } else if (requestCode == 9005) {
                if (ProfileInfoSharedPreferences.isLogin(GameMenuActivity.this)) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getScoreFromGamePlayServices();
                            getEventsFromGamePlayServices();
                        }
                    }, 5000);
                } else {
                    if (!ProfileInfoSharedPreferences.isLogin(this))
                        initializeFireBaseStore();
                    setProfileInfos();
                }
            } else if (requestCode == 9003) {
                if (resultCode == 10001) {
                    logout();
                }
            } else if (requestCode == 9002) {
                if (resultCode == 10001) {
                    logout();
                }
            }
        }
    }

    /**
     * The revenue listener logs every paid impression twice, as paid_ad_impression and as
     * ad_impression, with the same bundle: network, format, revenue value in USD and the country
     * code from the SDK configuration.
     */
    private void createMaxRewardedVideoAd() {
        try {
            rewardedAd = MaxRewardedAd.getInstance(getString(R.string.applovin_rewarded_video_ad_id), this);
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    // Ad revenue paid. Use this callback to track user revenue.
                    Log.d("APPLOVIN MAX", "onAdRevenuePaid");
                    if (ad != null) {
                        try {
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(GameMenuActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putString("ad_platform", "MAX");
                            bundle.putString("ad_source", ad.getNetworkName());
                            bundle.putString("ad_format", ad.getFormat().getLabel());
                            bundle.putString("ad_unit_name", "HeartsFree_Rewarded_Video_Ad");
                            bundle.putDouble("value", ad.getRevenue()); // Send Ad Revenue value
                            bundle.putString("currency", "USD");
                            bundle.putString("location_id", AppLovinSdk.getInstance(GameMenuActivity.this).getConfiguration().getCountryCode());
                            mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
                            mFirebaseAnalytics.logEvent("ad_impression", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The null check covers the case where ad creation threw and left rewardedAd unset.
     */
    private void loadMaxRewardedVideoAd() {
        if (rewardedAd != null) rewardedAd.loadAd();
    }

    /**
     * The rewarded ad is destroyed before super.onDestroy, while the activity it was created with
     * still exists.
     */
    @Override
    protected void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * A stored preference decides whether the reward button, its badge and its label become
     * visible once an ad has loaded.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        if (ProfileInfoSharedPreferences.getShowRewardedVideoButton(this) == Constants.NOT_SHOW_REWARDED_VIDEO_BUTTON) {
            showRewardVideoButton.setVisibility(View.INVISIBLE);
            rewardVideoBadge.setVisibility(View.INVISIBLE);
            rewardedVideoTextImg.setVisibility(View.INVISIBLE);
        } else {
            showRewardVideoButton.setVisibility(View.VISIBLE);
            rewardVideoBadge.setVisibility(View.VISIBLE);
            rewardedVideoTextImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the reward toast only when onUserRewarded set points, then resets the amount and
     * starts loading the next ad. The profile refresh is delayed one second so the added points
     * appear in the panel.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        if (reward > 0) {
            showToast(GameMenuActivity.this, "Congratulations, You won " + reward + " points!", Toast.LENGTH_SHORT);
        }

        reward = 0;

        loadMaxRewardedVideoAd();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProfileInfos();
            }
        }, 1000);
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    /**
     * Every completed reward grants a fixed 5 points, whatever amount MaxReward carries.
     * onAdHidden announces the value stored here.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        this.reward = 5;
        addPlayerPoint(5);
    }

    /**
     * The deck chooser is sized from the current root. Its callback reads the root size again at
     * click time and starts HeartsActivity with request 9005 and the same extras as a direct Play
     * tap.
     */
    private void showSelectCardStylePopup() {
        try {
            int width = rootFL.getWidth();
            int height = rootFL.getHeight();


            if (width < height) {
                width = rootFL.getHeight();
                height = rootFL.getWidth();
            }

            SelectCardDeckDialog selectCardStyleDialog = new SelectCardDeckDialog(this, new SelectCardDeckDialog.OnCardDeckSelectDialogButtonClickListener() {
                @Override
                public void onClicked() {
                    int width = rootFL.getWidth();
                    int height = rootFL.getHeight();


                    if (width < height) {
                        width = rootFL.getHeight();
                        height = rootFL.getWidth();
                    }

                    Intent intent = new Intent(GameMenuActivity.this, HeartsActivity.class);
                    intent.putExtra("level", level);
                    intent.putExtra("score", score);
                    intent.putExtra("win", win);
                    intent.putExtra("lose", lose);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    startActivityForResult(intent, 9005);
                }
            }, width, height);
            selectCardStyleDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 28 and above, the left safe inset of the display cutout is stored as the notch height
     * and display sizes are recomputed. A null cutout leaves both unchanged.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (Build.VERSION.SDK_INT > 27) {
                DisplayCutout displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

                if (displayCutout != null) {
                    ((HeartsApplication) getApplication()).notchHeight = displayCutout.getSafeInsetLeft();
                    ((HeartsApplication) getApplication()).setDisplaySizes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guests get five spotlight steps, starting with the avatar; signed-in players get four. Each
     * circle radius comes from the target's measured size. Steps cannot be closed by touching
     * outside, so they advance only through each overlay's Next button.
     */
    private void showTutorial() {
        View view1 = null;

        CustomTarget t1 = null;

        if (!ProfileInfoSharedPreferences.isLogin(this)) {
            view1 = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
            TextView tvContent = (TextView) view1.findViewById(R.id.tvContent);
            tvContent.setText(R.string.tutorialMessage1);

            t1 = new CustomTarget.Builder(this)
                    .setPoint(profileImg)
                    .setShape(new Circle(profileImg.getWidth() / 1.6f))
                    .setOverlay(view1)
                    .build();
        }

        View view2 = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
        TextView tvContent = (TextView) view2.findViewById(R.id.tvContent);
        tvContent.setText(R.string.tutorialMessage2);

        CustomTarget t2 = new CustomTarget.Builder(this)
                .setPoint(settingsButton)
                .setShape(new Circle(settingsButton.getWidth() / 1.5f))
                .setOverlay(view2)
                .build();


        View view3 = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
        TextView tvContent3 = (TextView) view3.findViewById(R.id.tvContent);
        tvContent3.setText(R.string.tutorialMessage3);

        CustomTarget t3 = new CustomTarget.Builder(this)
                .setPoint(leaderBoardsbutton)
                .setShape(new Circle(leaderBoardsbutton.getHeight() / 2f))
                .setOverlay(view3)
                .build();

        View view4 = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
        TextView tvContent4 = (TextView) view4.findViewById(R.id.tvContent);
        tvContent4.setText(R.string.tutorialMessage4);

        CustomTarget t4 = new CustomTarget.Builder(this)
                .setPoint(achivementsbutton)
                .setShape(new Circle(achivementsbutton.getHeight() / 2f))
                .setOverlay(view4)
                .build();

        View view5 = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
        TextView tvContent5 = (TextView) view5.findViewById(R.id.tvContent);
        tvContent5.setText(R.string.tutorialMessage5);

        CustomTarget t5 = new CustomTarget.Builder(this)
                .setPoint(showRewardVideoButton)
                .setShape(new Circle(showRewardVideoButton.getWidth() / 1.5f))
                .setOverlay(view5)
                .build();

        Spotlight spotlight;

        // The target list is chosen by whether the avatar step was built.
        if (t1 == null) {
            spotlight = Spotlight.with(this)
                    .setOverlayColor(R.color.tutorial_overlay_background)
                    .setClosedOnTouchedOutside(false)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(t2, t3, t4, t5);
        } else {
            spotlight = Spotlight.with(this)
                    .setOverlayColor(R.color.tutorial_overlay_background)
                    .setClosedOnTouchedOutside(false)
                    .setAnimation(new DecelerateInterpolator(2f))
                    .setTargets(t1, t2, t3, t4, t5);
        }


        spotlight.start();

        // Each Next closes the current target. Only the button tagged "last" stores the tips-shown
        // flag, so a tutorial left before step five shows again on the next launch.
        View.OnClickListener onNextClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spotlight.closeCurrentTarget();
                if (view.getTag() != null && view.getTag().equals("last")) {
                    ProfileInfoSharedPreferences.setIsAvatarTipsShown(GameMenuActivity.this, true);
                }
            }
        };

        if (view1 != null) {
            View btnNext1 = view1.findViewById(R.id.btnNext);
            btnNext1.setOnClickListener(onNextClicked);
        }

        View btnNext2 = view2.findViewById(R.id.btnNext);
        btnNext2.setOnClickListener(onNextClicked);

        View btnNext3 = view3.findViewById(R.id.btnNext);
        btnNext3.setOnClickListener(onNextClicked);

        View btnNext4 = view4.findViewById(R.id.btnNext);
        btnNext4.setOnClickListener(onNextClicked);

        View btnNext5 = view5.findViewById(R.id.btnNext);
        btnNext5.setOnClickListener(onNextClicked);
        // Only the fifth overlay's button carries the "last" tag, which means finishing all steps
        // is what marks the tutorial complete.
        btnNext5.setTag("last");
    }
}
