/* Stand-in for LevelPlay's LevelPlayAdInfo (an ad network that can't be had here). */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String mAdUnitId;
    private final String mAdFormat;
    private final double mRevenue;

    public LevelPlayAdInfo(String adUnitId, String adFormat, double revenue) {
        mAdUnitId = adUnitId;
        mAdFormat = adFormat;
        mRevenue = revenue;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public String getAdFormat() {
        return mAdFormat;
    }

    /**
     * Every ad gives the same fixed network and instance name here, unlike LevelPlay.
     */
    public String getAdNetwork() {
        return LevelPlay.AD_NETWORK;
    }

    public String getInstanceName() {
        return LevelPlay.INSTANCE_NAME;
    }

    public Double getRevenue() {
        return mRevenue;
    }
}
