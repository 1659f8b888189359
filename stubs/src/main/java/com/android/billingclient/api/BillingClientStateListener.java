// Stand-in for Google Play Billing's BillingClientStateListener: told when the connection is set
// up. The stand-in's connection never drops, so it has no disconnect callback.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
