/*
 * Observer that reacts to a notification according to the kind given at construction. Kind 0 makes
 * the main activity call requireSync on the billing manager once. Kind 1 shows the one-time
 * purchase price in the sync dialog once product details are present, and any other kind passes
 * the latest details to the progress dialog's summary. Every kind other than 0 expects the
 * notifying Observable to be a PurchaseState.
 */
package app.listeners;

import android.view.View;

import com.android.billingclient.api.ProductDetails;

import it.bralabex.zchron.activities.Main;

import java.util.Observable;
import java.util.Observer;

import app.chrono2.ProgressDialogFragment;
import app.chrono2.SyncProgressFragment;
import app.core.BillingManager;
import app.core.PurchaseState;
import app.util.AppUtils;

public final class ObservableListener implements Observer {
    public final int kind;
    public final Object target;

    public ObservableListener(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void update(Observable observable, Object arg) {
        switch (kind) {
            case 0:
                Main main = (Main) target;
                // Show the subscription offer only the first time
                if (AppUtils.firstTimeSub) {
                    BillingManager.getInstance(main.getApplication()).requireSync(main.getSupportFragmentManager());
                    // Clearing the stored preference and the in-memory flag together stops the
                    // request from repeating.
                    AppUtils.prefs.edit().putBoolean("firstTimeSub", false).apply();
                    AppUtils.firstTimeSub = false;
                }
                return;
            case 1:
                SyncProgressFragment frag = (SyncProgressFragment) target;
                // isAdded keeps a notification that arrives after the dialog was removed from
                // touching its views.
                if (frag.isAdded()) {
                    PurchaseState state = (PurchaseState) observable;
                    ProductDetails details = state.details;
                    if (details != null) {
                        frag.progressBar.setVisibility(View.GONE);
                        frag.statusText.setText(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        frag.statusText.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                return;
            default:
                ProgressDialogFragment dlg = (ProgressDialogFragment) target;
                if (dlg.isAdded()) {
                    dlg.updateSummary(((PurchaseState) observable).details);
                    return;
                }
                return;
        }
    }
}
