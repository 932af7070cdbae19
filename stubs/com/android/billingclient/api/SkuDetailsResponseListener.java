/* Stand-in for Play Billing's SkuDetailsResponseListener (a billing service that can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
