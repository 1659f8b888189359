/*
 * Checks the gates in front of paid features. With no purchase recorded, the pro drawer row and
 * the sync preference open purchase dialogs showing prices, and confirming them leaves the user
 * unpaid. When BillingClient.recordPurchaseForTest runs before Main is built, the drawer row
 * starts Ranking, and the sync preference shows a date and opens the store page. The helpers
 * dialog() and text() find a DialogFragment by tag after draining the looper and read views in its
 * AlertDialog. Drawer and settings navigation come from PreferencesTest.
 */
package app.core;

import app.AppState;
import static it.bralabex.zchron.activities.PreferencesTest.clickDrawerRow;
import static it.bralabex.zchron.activities.PreferencesTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import app.chrono2.SettingsFragment;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.Ranking;
import java.util.Date;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pro and sync gates: dialogs with the stand-in store's prices, unpaid answers, and a recorded purchase. */
@RunWith(RobolectricTestRunner.class)
public class BillingGateTest {

    @Before
    public void reset() throws Exception {
        // Resets shared state so a purchase recorded in one test cannot unlock the gate in the
        // next.
        AppState.reset();
    }

    static AlertDialog dialog(FragmentManager fm, String tag) {
        // The DialogFragment is added by a transaction that runs on the looper, so without this
        // idle pass findFragmentByTag can return null.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void proActionWithoutPurchaseOffersProAndBuyingStaysUnpaid() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        clickDrawerRow(main, 4);
        // Without pro, the drawer row starts no activity and offers the purchase dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog offer = dialog(main.getSupportFragmentManager(), "fragment_purchase");
        assertEquals("$1.99", text(offer, R.id.statusText));
        BillingManager billing = BillingManager.getInstance(main.getApplication());
        AtomicInteger updates = new AtomicInteger();
        // The observer counts notifications, so the test can check that confirming the purchase
        // sends exactly one update and the user is still not pro.
        billing.proState.addObserver((Observer) (o, arg) -> updates.incrementAndGet());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, updates.get());
        assertFalse(billing.isPro());
        // A second try after the failed purchase is still gated.
        clickDrawerRow(main, 4);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordedProPurchaseLetsTheProActionThrough() {
        // Recorded before Main is built, so the purchase is already there when Main starts.
        BillingClient.recordPurchaseForTest("pro_version");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Lets the purchase state reach the app before the drawer row is tapped.
        ShadowLooper.idleMainLooper();
        clickDrawerRow(main, 4);
        assertEquals(Ranking.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncEntryOffersTheSubscriptionAndSubscribingStaysUnpaid() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        SettingsFragment settings = openSettings(main);
        assertEquals(settings.getString(2131886191), settings.findPreference("syncSubscription").getSummary());
        settings.findPreference("syncSubscription").performClick();
        AlertDialog offer = dialog(settings.getParentFragmentManager(), "fragment_sync");
        // P1W and P1M are ISO 8601 periods of one week and one month, formatted by
        // AppUtils.formatPeriod the same way the dialog formats them.
        assertEquals(settings.getString(R.string.subscribe_summary, AppUtils.formatPeriod(main, "P1W")), text(offer, R.id.summaryText));
        assertEquals("$0.99/" + AppUtils.formatPeriod(main, "P1M"), text(offer, R.id.statusText));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        BillingManager billing = BillingManager.getInstance(main.getApplication());
        assertFalse(billing.isSubscribed());
        // Confirming the offer records no purchase on the subscription state.
        assertNull(billing.subState.purchase);
        // The pro preference opens the same purchase dialog and price as the drawer row.
        settings.findPreference("proVersion").performClick();
        assertEquals("$1.99", text(dialog(settings.getParentFragmentManager(), "fragment_purchase"), R.id.statusText));
    }

    @Test
    public void recordedSubscriptionShowsItsDateAndOpensTheStorePage() {
        BillingClient.recordPurchaseForTest("sync_subscription");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsFragment settings = openSettings(main);
        // The expected date is today's, in the device's short date format, since the recorded
        // subscription is expected to be dated when Main starts.
        String date = DateFormat.getDateFormat(main).format(new Date());
        assertEquals(settings.getString(2131886108, date), settings.findPreference("syncSubscription").getSummary());
        settings.findPreference("syncSubscription").performClick();
        Intent store = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link must end with the subscription's sku and this app's package as query
        // parameters.
        assertTrue(store.getDataString().endsWith("sku=sync_subscription&package=" + main.getPackageName()));
    }
}
