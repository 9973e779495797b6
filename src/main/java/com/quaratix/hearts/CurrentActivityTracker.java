package com.quaratix.hearts;

import android.app.Activity;
import android.os.Bundle;

import com.quaratix.hearts.utils.ActivityLifecycleCallbacks;

/**
 * Points application.currentActivity at the last activity that was created, started or resumed.
 * Nothing here clears it when an activity pauses or is destroyed.
 */
class CurrentActivityTracker extends ActivityLifecycleCallbacks {
    final HeartsApplication application;

    CurrentActivityTracker(HeartsApplication paramHeartsApplication) {
        application = paramHeartsApplication;
    }

    @Override
    public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {
        super.onActivityCreated(paramActivity, paramBundle);
        application.currentActivity = paramActivity;
    }

    @Override
    public void onActivityResumed(Activity paramActivity) {
        super.onActivityResumed(paramActivity);
        application.currentActivity = paramActivity;
    }

    @Override
    public void onActivityStarted(Activity paramActivity) {
        super.onActivityStarted(paramActivity);
        application.currentActivity = paramActivity;
    }
}
