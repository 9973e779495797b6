// Stand-in for the AppsFlyer SDK (not available): every call is a no-op.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        return this;
    }

    public void sendPushNotificationData(Activity activity) {
    }

    /**
     * No launch is reported here, unlike the SDK's start.
     */
    public void start(Context context) {
    }
}
