package app.core;

import com.android.billingclient.api.Purchase;

import y0.d_2;
import y0.i_2;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseUpdateHandler {
    public final BillingManager manager;
    public final int mode;

    public PurchaseUpdateHandler(BillingManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    public void onProductDetails(d_2 result, ArrayList<i_2> list) {
        switch (mode) {
            case 1:
                if (result.a == 0 && list.size() > 0) {
                    manager.subState.setDetails(list.get(0));
                }
                break;
            default:
                if (result.a == 0 && list.size() > 0) {
                    manager.proState.setDetails(list.get(0));
                }
                break;
        }
    }

    public void onPurchaseHistory(List<Purchase> list) {
        switch (mode) {
            case 2: {
                boolean found = false;
                for (Purchase purchase : list) {
                    if (purchase.a().contains("pro_version") && purchase.b() == 1) {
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
            default: {
                boolean found = false;
                for (Purchase purchase : list) {
                    if (purchase.a().contains("sync_subscription") && purchase.b() == 1) {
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

    public void onPurchasesUpdated(d_2 result, List<Purchase> purchases) {
        int code = result.a;
        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.a().contains("sync_subscription")) {
                    manager.subState.setPurchase(purchase);
                    manager.acknowledge(purchase);
                    continue;
                }
                if (purchase.a().contains("pro_version")) {
                    manager.proState.setPurchase(purchase);
                    manager.acknowledge(purchase);
                }
            }
        } else if (code == 7) {
            // already owned: reload the current purchases
            manager.querySubscriptions();
            manager.queryInAppPurchases();
        } else {
            manager.subState.setPurchase(null);
            manager.proState.setPurchase(null);
        }
    }

    public void onAcknowledged(d_2 result) {
        if (result.a != 0) {
            manager.subState.setPurchase(null);
            manager.proState.setPurchase(null);
        }
    }

}
