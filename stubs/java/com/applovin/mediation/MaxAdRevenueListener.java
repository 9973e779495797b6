// Stand-in for AppLovin MAX's MaxAdRevenueListener (not available).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
