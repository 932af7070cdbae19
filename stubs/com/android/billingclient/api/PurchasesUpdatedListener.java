/* Stand-in for Play Billing's PurchasesUpdatedListener (a billing service that can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
