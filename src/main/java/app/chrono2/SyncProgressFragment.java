/*
 * Shows the pro purchase dialog: an HTML message, a progress bar until the one-time purchase price
 * is known, then the formatted price. It reads BillingManager's proState details once while
 * building the dialog and registers an ObservableListener on proState, which onDestroy removes.
 * The positive button runs ClickHandler code 8.
 */
package app.chrono2;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.core.BillingManager;
import app.listeners.ClickHandler;
import app.listeners.ObservableListener;
import app.text.HtmlHelper;
import it.bralabex.zchron.R;

/**
 * Dialog offering the pro purchase, showing its price once it is known.
 */
public class SyncProgressFragment extends DialogFragment {
    public TextView statusText;
    public ProgressBar progressBar;
    public ObservableListener observer;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the observer that onCreateDialog registered. It makes a new instance on every call, so this
        // field always holds the latest one.
        BillingManager.getInstance(getActivity().getApplication()).proState.deleteObserver(observer);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null, false);
        statusText = (TextView) layout.findViewById(R.id.statusText);
        statusText.setVisibility(View.GONE);

        TextView message = (TextView) layout.findViewById(R.id.messageText);

        // From API 24 the message goes through HtmlHelper; older versions use the one-argument
        // Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message.setText(HtmlHelper.fromHtml(getString(R.string.message_buy_pro)));
        } else {
            message.setText(Html.fromHtml(getString(R.string.message_buy_pro)));
        }
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        ProductDetails details = BillingManager.getInstance(getActivity().getApplication()).proState.details;
        // With details already loaded, the price shows at once. Otherwise the bar stays visible
        // and the status text stays hidden here.
        if (details != null) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            statusText.setVisibility(View.VISIBLE);
        }
        // The observer is registered only after the first read of the details.
        observer = new ObservableListener(this, 1);
        BillingManager.getInstance(getActivity().getApplication()).proState.addObserver(observer);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
        dialogBuilder.setView(layout);
        dialogBuilder.setPositiveButton(R.string.purchase,
                        new ClickHandler(this, 8));
        // Cancel has no listener and only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        return dialogBuilder.create();
    }
}
