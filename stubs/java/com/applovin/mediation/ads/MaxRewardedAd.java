// Stand-in for AppLovin MAX's rewarded ad (not available): see StandInAd for what it reports.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxRewardedAd extends StandInAd {
    private MaxRewardedAd() {
        super(MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }
}
