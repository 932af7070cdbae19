/* Stand-in for AppsFlyer's AFAdRevenueData (an attribution service that can't be had here). */
package com.appsflyer;

public class AFAdRevenueData {
    private final String mMonetizationNetwork;
    private final MediationNetwork mMediationNetwork;
    private final String mCurrencyIso4217Code;
    private final double mRevenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currencyIso4217Code, double revenue) {
        mMonetizationNetwork = monetizationNetwork;
        mMediationNetwork = mediationNetwork;
        mCurrencyIso4217Code = currencyIso4217Code;
        mRevenue = revenue;
    }

    @Override
    public String toString() {
        return mMonetizationNetwork + " via " + mMediationNetwork;
    }

    public MediationNetwork getMediationNetwork() {
        return mMediationNetwork;
    }

    public String getCurrencyIso4217Code() {
        return mCurrencyIso4217Code;
    }

    public double getRevenue() {
        return mRevenue;
    }
}
