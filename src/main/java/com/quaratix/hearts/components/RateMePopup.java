/*
 * Schedules two rating prompts on the calling thread's Looper. show waits one second, then asks
 * the Play in-app review API for a review, gated by flags and counters kept in
 * ProfileInfoSharedPreferences. showRewarded waits 100 ms, then opens a custom dialog that offers
 * points for opening the store page and counts refusals. Both posted tasks first check that the
 * activity is still alive and print any exception instead of throwing it.
 */
package com.quaratix.hearts.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class RateMePopup {

    /**
     * context is cast to Activity, both in the liveness check and when the review is launched, so
     * callers must pass an Activity. new Handler() binds to the calling thread's Looper, so call
     * this from a thread that has one.
     */
    public static void show(Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The in-app review is requested only once, on the fifth app start.
                if (context == null || ((Activity) context).isFinishing() ||
                        ProfileInfoSharedPreferences.getIsRatePopupShown(context) ||
                        ProfileInfoSharedPreferences.getAppStartCount(context) != 5) return;

                try {
                    // The flag is written before the review is requested, so a failed or
                    // unanswered request still counts as shown and is not retried.
                    ProfileInfoSharedPreferences.setIsRatePopupShown(context, true);

                    ReviewManager manager = ReviewManagerFactory.create(context);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    // requestReviewFlow completes asynchronously. Only a successful task yields
                    // the ReviewInfo that launchReviewFlow needs; a failed request is dropped
                    // without any message.
                    request.addOnCompleteListener(task -> {
                        try {
                            if (task.isSuccessful()) {
                                ReviewInfo reviewInfo = task.getResult();
                                manager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    // The completion callback does nothing, since the flow
                                    // finishing does not tell whether the user actually left a
                                    // review.
                                    @Override
                                    public void onComplete(Task<Void> task) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * After 100 ms, shows a HeartsAlertDialog sized to displayWidth by displayHeight. Its positive
     * button leads to the store page and its negative button counts refusals.
     */
    public static void showRewarded(BaseGameActivity gameActivity, int displayWidth, int displayHeight) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameActivity == null || gameActivity.isFinishing()) return;

                try {
                    HeartsAlertDialog heartsAlertDialog = new HeartsAlertDialog(gameActivity, gameActivity.getString(R.string.win200Points), gameActivity.getString(R.string.rateRewardedMessage),
                            new HeartsAlertDialog.OnPositiveButtonListener() {
                                @Override
                                public void click() {
                                    // The flag is recorded before the store intent, so it is set
                                    // even if no app can handle the URI.
                                    ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(gameActivity, true);
                                    try {
                                        // Request code 1 routes any result to gameActivity's
                                        // onActivityResult. If nothing handles the intent, the
                                        // exception is caught and the handler goes on.
                                        gameActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quaratix.hearts")), 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The points are credited after the attempt, whether or not
                                    // the store page opened.
                                    gameActivity.addPlayerPoint(500L);
                                }
                            }, gameActivity.getString(R.string.rateNow), new HeartsAlertDialog.OnNegativeButtonListener() {
                        @Override
                        public void click() {
                            // Each refusal increments the stored count. Once it reaches 3, the
                            // same flag the positive button sets is written; below that, the
                            // rewarded app-start counter is reset to 0. Example: a stored 1
                            // becomes 2, which is under 3, so the counter is zeroed; a stored 2
                            // becomes 3 and sets the flag.
                            int clickCount = ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(gameActivity);
                            ProfileInfoSharedPreferences.setRewardedRatePopupNegativeButtonClickCount(gameActivity, ++clickCount);
                            if (ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(gameActivity) >= 3) {
                                ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(gameActivity, true);
                            } else {
                                ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(gameActivity, 0);
                            }
                        }
                    }, gameActivity.getString(R.string.thanks), displayWidth, displayHeight);
                    heartsAlertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }
}
