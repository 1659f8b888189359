// Stand-in for Google Play Billing's BillingClient (the library is not served here).
// It answers as a store would for a user who has paid for nothing: setup succeeds, the two
// products of the app come back with a price and an offer, queries find only the purchases a
// test recorded, and every purchase flow ends with the user cancelling.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /**
     * These codes equal the library's BillingResponseCode values, but here they are
     * package-private, and no public BillingResponseCode or ProductType holder exists for app
     * code.
     */
    static final int OK = 0;
    static final int SERVICE_DISCONNECTED = -1;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    /** Purchases recorded by tests, shared by every client of the process. */
    private static final List<Purchase> recorded = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * For tests only: records a purchase of productId as a paid, unacknowledged purchase, which
     * later queries return. Nothing else in the stand-in ever makes a purchase appear.
     */
    public static void recordPurchaseForTest(String productId) {
        String type = "sync_subscription".equals(productId) ? "subs" : "inapp";
        synchronized (recorded) {
            recorded.add(new Purchase(productId, type, UUID.randomUUID().toString(), System.currentTimeMillis()));
        }
    }

    /** For tests only: forgets every purchase recorded by {@link #recordPurchaseForTest}. */
    public static void clearPurchasesForTest() {
        synchronized (recorded) {
            recorded.clear();
        }
    }

    /**
     * Always reports OK on the main looper without contacting any store, whereas the library's
     * setup can fail.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = ProductDetails.find(product.productId, product.productType);
                if (details != null)
                    found.add(details);
            }
        }
        final BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> found = new ArrayList<>();
        if (ready) {
            synchronized (recorded) {
                for (Purchase purchase : recorded) {
                    if (purchase.productType.equals(params.productType))
                        found.add(purchase);
                }
            }
        }
        final BillingResult result = new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, found);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = ready ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
        if (ready) {
            synchronized (recorded) {
                for (Purchase purchase : recorded) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        // Marks the very object that earlier queries returned, so a Purchase
                        // already held flips to acknowledged; the library's Purchase objects never
                        // change, and a new query is needed to see the change.
                        purchase.acknowledged = true;
                        code = OK;
                    }
                }
            }
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** Opens no store: the flow starts and the user cancels it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return new BillingResult(SERVICE_DISCONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(OK);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchases;

        Builder(Context context) {
            // The context is only null-checked here; the library uses it to bind to the Play Store
            // billing service.
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchases = params;
            return this;
        }

        public BillingClient build() {
            if (context == null)
                throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (pendingPurchases == null)
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            return new BillingClient(listener);
        }
    }
}
