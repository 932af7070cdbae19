/* Stand-in for LevelPlay's LevelPlayImpressionData (an ad network that can't be had here). */
package com.unity3d.mediation.impression;

import com.unity3d.mediation.LevelPlay;

public class LevelPlayImpressionData {
    private final String mAdUnitId;
    private final String mAdFormat;
    private final Double mRevenue;

    public LevelPlayImpressionData(String adUnitId, String adFormat, Double revenue) {
        mAdUnitId = adUnitId;
        mAdFormat = adFormat;
        mRevenue = revenue;
    }

    public String getMediationAdUnitId() {
        return mAdUnitId;
    }

    public String getAdFormat() {
        return mAdFormat;
    }

    public Double getRevenue() {
        return mRevenue;
    }

    public String getAdNetwork() {
        return LevelPlay.AD_NETWORK;
    }

    public String getInstanceName() {
        return LevelPlay.INSTANCE_NAME;
    }

    /**
     * Always DefaultPlacement here, whatever ad was shown.
     */
    public String getPlacement() {
        return "DefaultPlacement";
    }
}
