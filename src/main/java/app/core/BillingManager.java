package app.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.android.billingclient.api.Purchase;

import app.chrono2.ProgressDialogFragment;
import app.chrono2.SyncProgressFragment;
import app.util.AppUtils;

import app.fragment.callback.H;

public final class BillingManager {
    public final boolean debuggable;
    public y0.a_2 billingClient;
    public final PurchaseState subState;
    public final PurchaseState proState;
    public final Application application;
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
        debuggable = (0 != (application.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE));
        subState = new PurchaseState();
        proState = new PurchaseState();
    }

    public final void acknowledge(Purchase purchase) {
        final PurchaseUpdateHandler handler = new PurchaseUpdateHandler(this, 5);
        if(purchase.b() == 1 &&
                !purchase.c.optBoolean("acknowledged", true)) {
            String token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
            if(token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            Z2.b_2 params = new Z2.b_2(1);
            params.b = token;
            billingClient.a(params, handler);
        }
    }

    public final void queryInAppPurchases() {
        if (billingClient != null && billingClient.c()) {
            B2.i_2 query = new B2.i_2();
            query.a = "inapp";
            billingClient.f(new P3.u_2(query), new PurchaseUpdateHandler(this, 2));
        }
    }

    public final void querySubscriptions() {
        if (billingClient != null && billingClient.c()) {
            B2.i_2 query = new B2.i_2();
            query.a = "subs";
            billingClient.f(new P3.u_2(query), new PurchaseUpdateHandler(this, 3));
        }
    }

    public final boolean isPro() {
        return AppUtils.debugMode || proState.purchase != null && proState.purchase.b() == 1;
    }

    public final boolean requirePro(H host) {
        if (!isPro()) {
            new SyncProgressFragment().k0(host, "fragment_purchase");
            return false;
        } else
            return true;
    }

    public final boolean isSubscribed() {
        return debuggable
                || subState.purchase != null
                && subState.purchase.b() == 1;
    }

    public final boolean requireSync(H host) {
        if (!isSubscribed()) {
            ProgressDialogFragment pro = new ProgressDialogFragment();
            pro.k0(host, "fragment_sync");
            return false;
        } else
            return true;
    }
}
