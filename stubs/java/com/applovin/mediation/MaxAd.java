// Stand-in for AppLovin MAX's MaxAd (not available): the shown ad as the listeners see it.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    MaxAdFormat getFormat();

    double getRevenue();
}
