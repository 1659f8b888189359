package app.chrono2;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.BillingManager;
import app.listeners.ClickHandler;
import app.listeners.ObservableListener;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Dialog offering the subscription, showing its price once it is known.
 */
public class ProgressDialogFragment extends e0.l_2 {
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView summaryText;
    public ObservableListener observer;

    @Override
    public final void N() {
        K = true;
        // Must remove the exact instance added in i0. A new one is made on each i0 call.
        BillingManager.getInstance(t().getApplication()).subState.deleteObserver(observer);
    }

    @Override
    public final Dialog i0() {
        View layout = LayoutInflater.from(t()).inflate(R.layout.dialog_subscribe, null, false);

        statusText = (TextView) layout.findViewById(R.id.statusText);
        statusText.setVisibility(View.GONE);

        summaryText = (TextView) layout.findViewById(R.id.summaryText);
        summaryText.setVisibility(View.GONE);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        // Null details return early, which leaves the progress bar spinning.
        updateSummary(BillingManager.getInstance(t().getApplication()).subState.details);

        observer = new ObservableListener(this, 2);
        BillingManager.getInstance(t().getApplication()).subState.addObserver(observer);

        F1.e_2 dialogBuilder = new F1.e_2(t());
        ((f.f_2) dialogBuilder.j).p = layout;
        dialogBuilder.m(R.string.subscribe,
                        new ClickHandler(this, 9));
        dialogBuilder.l(R.string.cancel, null);
        return dialogBuilder.e();
    }

    /**
     * Shows the summary built from the first offer's phases. Does nothing if details is null.
     */
    public final void updateSummary(y0.i_2 details) {
        if (details == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);

        // Assumes at least one offer with at least one phase; an empty list throws
        // IndexOutOfBoundsException.
        ArrayList phases = ((y0.h_2) details.h.get(0)).b.a;

        // with more than one phase, the first one is summarised separately
        if (phases.size() > 1) {
            summaryText.setText(
                A(R.string.subscribe_summary,
                  AppUtils.formatPeriod(t(), ((y0.g) phases.get(0)).b)
                    )
                );
            summaryText.setVisibility(View.VISIBLE);
        }

        // Always built from the last phase: its a field, a slash, then its formatted b period.
        // With two phases, the summary line uses phase 0 and this line uses phase 1.
        statusText.setText(((y0.g) phases.get(phases.size() - 1)).a
                           + "/" + AppUtils.formatPeriod(t(), ((y0.g) phases.get(phases.size() - 1)).b));
        statusText.setVisibility(View.VISIBLE);
    }
}
