package app.chrono2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import app.core.BillingManager;
import app.listeners.ClickHandler;
import app.listeners.ObservableListener;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Dialog offering the subscription, showing its price once it is known.
 */
public class ProgressDialogFragment extends DialogFragment {
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView summaryText;
    public ObservableListener observer;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Must remove the exact instance added in onCreateDialog. A new one is made on each call.
        BillingManager.getInstance(getActivity().getApplication()).subState.deleteObserver(observer);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_subscribe, null, false);

        statusText = (TextView) layout.findViewById(R.id.statusText);
        statusText.setVisibility(View.GONE);

        summaryText = (TextView) layout.findViewById(R.id.summaryText);
        summaryText.setVisibility(View.GONE);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        // Null details return early, which leaves the progress bar spinning.
        updateSummary(BillingManager.getInstance(getActivity().getApplication()).subState.details);

        observer = new ObservableListener(this, 2);
        BillingManager.getInstance(getActivity().getApplication()).subState.addObserver(observer);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.subscribe,
                        new ClickHandler(this, 9));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        return dialogBuilder.create();
    }

    /**
     * Shows the summary built from the first offer's phases. Does nothing if details is null.
     */
    public final void updateSummary(ProductDetails details) {
        if (details == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        // Assumes at least one offer with at least one phase; an empty list throws
        // IndexOutOfBoundsException.
        List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();

        // with more than one phase, the first one is summarised separately
        if (phases.size() > 1) {
            summaryText.setText(
                getString(R.string.subscribe_summary,
                  AppUtils.formatPeriod(getActivity(), phases.get(0).getBillingPeriod())
                    )
                );
            summaryText.setVisibility(View.VISIBLE);
        }

        // Always built from the last phase: its price, a slash, then its formatted period.
        // With two phases, the summary line uses phase 0 and this line uses phase 1.
        statusText.setText(phases.get(phases.size() - 1).getFormattedPrice()
                           + "/" + AppUtils.formatPeriod(getActivity(), phases.get(phases.size() - 1).getBillingPeriod()));
        statusText.setVisibility(View.VISIBLE);
    }
}
