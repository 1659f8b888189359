// Stand-in for Google Play Billing's PurchasesUpdatedListener: the outcome of a purchase flow (purchases is null when it did not end in a purchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
