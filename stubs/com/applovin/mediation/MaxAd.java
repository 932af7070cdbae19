/* Stand-in for AppLovin MAX's MaxAd (an ad network that can't be had here). */
package com.applovin.mediation;

public class MaxAd {
    private final String mAdUnitId;
    private final double mRevenue;

    public MaxAd(String adUnitId, double revenue) {
        mAdUnitId = adUnitId;
        mRevenue = revenue;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public double getRevenue() {
        return mRevenue;
    }
}
