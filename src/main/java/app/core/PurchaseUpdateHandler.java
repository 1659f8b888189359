/*
 * One callback class for every Play Billing reply, where the caller's mode decides which
 * PurchaseState gets the result. Details replies fill subState in mode 1 and proState otherwise.
 * Purchase queries look for pro_version in mode 2 and for sync_subscription otherwise. Purchase
 * updates route each purchase by product id, and a failed update or acknowledgement clears both
 * states.
 */
package app.core;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseUpdateHandler implements PurchasesUpdatedListener, ProductDetailsResponseListener,
        PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    public final BillingManager manager;
    public final int mode;

    public PurchaseUpdateHandler(BillingManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
        switch (mode) {
            case 1:
                // Only the first product of a reply with response code 0 is stored; an empty list
                // or any other code keeps the old details.
                if (result.getResponseCode() == 0 && list.size() > 0) {
                    manager.subState.setDetails(list.get(0));
                }
                break;
            default:
                if (result.getResponseCode() == 0 && list.size() > 0) {
                    manager.proState.setDetails(list.get(0));
                }
                break;
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
        switch (mode) {
            case 2: {
                // found records whether any matching purchase in state 1 was returned; if none
                // was, the state is cleared so a purchase no longer returned stops counting.
                boolean found = false;
                for (Purchase purchase : list) {
                    if (purchase.getProducts().contains("pro_version") && purchase.getPurchaseState() == 1) {
                        // With several matches the last one wins; each match is passed to
                        // acknowledge, which skips those already acknowledged.
                        manager.proState.setPurchase(purchase);
                        manager.acknowledge(purchase);
                        found = true;
                    }
                }
                if (!found) {
                    manager.proState.setPurchase(null);
                }
                break;
            }
            // Every mode other than 2, including 3 from querySubscriptions, ends up here.
            default: {
                boolean found = false;
                for (Purchase purchase : list) {
                    if (purchase.getProducts().contains("sync_subscription") && purchase.getPurchaseState() == 1) {
                        manager.subState.setPurchase(purchase);
                        manager.acknowledge(purchase);
                        found = true;
                    }
                }
                if (!found) {
                    manager.subState.setPurchase(null);
                }
                break;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Code 0 with a null list drops to the last branch and clears both states.
        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Unlike the query path, purchase state is not checked here, but acknowledge
                // itself acts only on state 1. continue keeps a subscription purchase out of
                // proState.
                if (purchase.getProducts().contains("sync_subscription")) {
                    manager.subState.setPurchase(purchase);
                    manager.acknowledge(purchase);
                    continue;
                }
                if (purchase.getProducts().contains("pro_version")) {
                    manager.proState.setPurchase(purchase);
                    manager.acknowledge(purchase);
                }
            }
        } else if (code == 7) {
            // already owned: reload the current purchases
            manager.querySubscriptions();
            manager.queryInAppPurchases();
        } else {
            // Any other code clears both states until a later query sets them again.
            manager.subState.setPurchase(null);
            manager.proState.setPurchase(null);
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        // A failed acknowledgement clears both states, not only the state of the acknowledged
        // product.
        if (result.getResponseCode() != 0) {
            manager.subState.setPurchase(null);
            manager.proState.setPurchase(null);
        }
    }

}
