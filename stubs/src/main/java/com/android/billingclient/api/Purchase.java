// Stand-in for Google Play Billing's Purchase. Only BillingClient.recordPurchaseForTest makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    final String productType;
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    volatile boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken, long purchaseTime) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** 1 = PURCHASED. */
    public int getPurchaseState() {
        // Always 1 here; the library also reports 2 for a pending purchase.
        return 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
