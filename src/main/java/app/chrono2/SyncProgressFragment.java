package app.chrono2;

import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.BillingManager;
import app.listeners.ClickHandler;
import app.listeners.ObservableListener;
import app.text.HtmlHelper;
import it.bralabex.zchron.R;

/**
 * Dialog offering the pro purchase, showing its price once it is known.
 */
public class SyncProgressFragment extends e0.l_2 {
    /**
     * statusText shows the price text and stays hidden until billing details are available.
     */
    public TextView statusText;
    public ProgressBar progressBar;
    public ObservableListener observer;

    @Override
    public final void N() {
        K = true;
        // Removes the observer that i0 registered. i0 makes a new instance on every call, so this
        // field always holds the latest one.
        BillingManager.getInstance(t().getApplication()).proState.deleteObserver(observer);
    }

    @Override
    public final Dialog i0() {
        View layout = LayoutInflater.from(t()).inflate(R.layout.dialog_progress, null, false);
        statusText = (TextView) layout.findViewById(R.id.statusText);
        statusText.setVisibility(View.GONE);

        TextView message = (TextView) layout.findViewById(R.id.messageText);

        // The single-argument Html.fromHtml is deprecated from API 24, so newer devices go through
        // HtmlHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message.setText(HtmlHelper.fromHtml(z(R.string.message_buy_pro)));
        } else {
            message.setText(Html.fromHtml(z(R.string.message_buy_pro)));
        }
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);

        y0.i_2 details = BillingManager.getInstance(t().getApplication()).proState.details;
        // If the details are already known, the price replaces the spinner at once instead of
        // waiting for the observer.
        if (details != null) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(details.a().a);
            statusText.setVisibility(View.VISIBLE);
        }
        // The observer is registered only after the views are bound, so any update it handles
        // finds them in place.
        observer = new ObservableListener(this, 1);
        BillingManager.getInstance(t().getApplication()).proState.addObserver(observer);

        F1.e_2 dialogBuilder = new F1.e_2(t());
        ((f.f_2) dialogBuilder.j).p = layout;
        dialogBuilder.m(R.string.purchase,
                        new ClickHandler(this, 8));
        dialogBuilder.l(R.string.cancel, null);
        return dialogBuilder.e();
    }
}
