/*
 * Process-wide holder of the Play Billing client and of two PurchaseState objects, one for the
 * subscription and one for the one-time pro purchase. Queries and acknowledgements go through
 * billingClient with a PurchaseUpdateHandler. The handler's mode number picks which state the
 * reply updates: 2 for in-app, 3 for subscriptions and 5 for acknowledgement. isPro and
 * isSubscribed read those states, and requirePro and requireSync show a dialog fragment when the
 * check fails. billingClient is assigned from outside before queries can do anything.
 */
package app.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import app.chrono2.ProgressDialogFragment;
import app.chrono2.SyncProgressFragment;
import app.util.AppUtils;

import androidx.fragment.app.FragmentManager;

public final class BillingManager {
    public final boolean debuggable;
    public BillingClient billingClient;
    public final PurchaseState subState;
    public final PurchaseState proState;
    public final Application application;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    public static volatile BillingManager instance;

    public static BillingManager getInstance(Application application) {
        if (instance == null)
            synchronized (BillingManager.class) {
                if (instance == null)
                    instance = new BillingManager(application);
            }

        return instance;
    }

    public BillingManager(Application application) {
        this.application = application;
        // True for a debuggable build, in which case isSubscribed returns true regardless of
        // purchases.
        debuggable = (0 != (application.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE));
        subState = new PurchaseState();
        proState = new PurchaseState();
    }

    public final void acknowledge(Purchase purchase) {
        final PurchaseUpdateHandler handler = new PurchaseUpdateHandler(this, 5);
        // Only a purchase in state 1 that is not yet acknowledged is sent; for any other purchase
        // nothing reaches billingClient.
        if(purchase.getPurchaseState() == 1 &&
                !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, handler);
        }
    }

    public final void queryInAppPurchases() {
        // Skipped silently while the client is absent or not connected, so a call made before
        // setup leaves proState as it was.
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams query = QueryPurchasesParams.newBuilder()
                    .setProductType("inapp").build();
            billingClient.queryPurchasesAsync(query, new PurchaseUpdateHandler(this, 2));
        }
    }

    public final void querySubscriptions() {
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams query = QueryPurchasesParams.newBuilder()
                    .setProductType("subs").build();
            billingClient.queryPurchasesAsync(query, new PurchaseUpdateHandler(this, 3));
        }
    }

    public final boolean isPro() {
        // && binds tighter than ||, so debug mode alone grants pro; otherwise a stored purchase in
        // state 1 is needed.
        return AppUtils.debugMode || proState.purchase != null && proState.purchase.getPurchaseState() == 1;
    }

    public final boolean requirePro(FragmentManager host) {
        if (!isPro()) {
            new SyncProgressFragment().show(host, "fragment_purchase");
            return false;
        } else
            return true;
    }

    public final boolean isSubscribed() {
        return debuggable
                || subState.purchase != null
                && subState.purchase.getPurchaseState() == 1;
    }

    /**
     * Returns true when subscribed; otherwise shows the sync fragment on host and returns false so
     * the caller can stop.
     */
    public final boolean requireSync(FragmentManager host) {
        if (!isSubscribed()) {
            ProgressDialogFragment pro = new ProgressDialogFragment();
            pro.show(host, "fragment_sync");
            return false;
        } else
            return true;
    }
}
