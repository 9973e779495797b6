/*
 * Records the most recent activity on the application whenever one is created, started or resumed.
 * HeartsApplication.getCurrentActivity then returns the last activity that passed through any of
 * those callbacks. This class never clears the field, so a paused or destroyed activity stays
 * recorded until another one replaces it.
 */
package com.quaratix.hearts;

import android.app.Activity;
import android.os.Bundle;

import com.quaratix.hearts.utils.ActivityLifecycleCallbacks;

class CurrentActivityTracker extends ActivityLifecycleCallbacks {
    final HeartsApplication application;

    CurrentActivityTracker(HeartsApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        application.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        application.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        application.currentActivity = activity;
    }
}
