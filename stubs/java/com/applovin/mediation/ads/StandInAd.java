// Shared body of the AppLovin MAX ad stand-ins: a load is reported loaded, a show is reported
// displayed (with revenue), rewarded for rewarded ads, then hidden; the ad must be loaded again.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class StandInAd implements MaxAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(MaxAdFormat format) {
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always loads here, with no network request; the SDK can call onAdLoadFailed instead.
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        if (listener == null) return;
        // No ad screen opens; the callbacks run at once.
        listener.onAdDisplayed(this);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
        if (listener instanceof MaxRewardedAdListener) {
            MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
            l.onRewardedVideoStarted(this);
            l.onUserRewarded(this, new MaxReward() {
            });
            l.onRewardedVideoCompleted(this);
        }
        main.post(() -> {
            if (listener != null) listener.onAdHidden(this);
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        ready = false;
    }

    @Override
    public String getNetworkName() {
        return "StandIn";
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public double getRevenue() {
        // Fixed here; the SDK reports each ad's revenue.
        return 0.01;
    }
}
