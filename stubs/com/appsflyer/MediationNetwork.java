/* Stand-in for AppsFlyer's MediationNetwork (an attribution service that can't be had here). */
package com.appsflyer;

public enum MediationNetwork {
    IRONSOURCE,
    APPLOVIN_MAX,
    GOOGLE_ADMOB,
    FYBER,
    UNITY,
    CUSTOM_MEDIATION
}
