/*
 * Restores process-wide statics that Robolectric keeps between tests. It clears the
 * FirebaseDatabase singleton and the app's singletons, puts AppUtils back to its start values
 * (page 2, chrono 0, group 0, four chronos, guard off), and clears the billing client's test
 * purchases. The UI tests call reset in @Before, so no state leaks in from an earlier test.
 */
package app;

import app.chrono.ChronoStore;
import app.core.BillingManager;
import app.core.ProximityListener;
import app.core.SessionManager;
import app.core.ShakeDetector;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.FirebaseDatabase;
import dialog.TimeSpeaker;
import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: this puts back what a fresh start of the app has. */
public final class AppState {

    public static void reset() throws Exception {
        // instance is a private static field, so it is reached by reflection with setAccessible.
        // getDeclaredField throws if the field is absent, which fails test setup.
        Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        ChronoStore.instance = null;
        SessionManager.instance = null;
        BillingManager.instance = null;
        ShakeDetector.instance = null;
        ProximityListener.instance = null;
        TimeSpeaker.instance = null;
        AppUtils.currentPage = 2;
        AppUtils.selectedChrono = 0;
        AppUtils.activeGroup = 0;
        AppUtils.chronoContext = 0;
        AppUtils.syncSessionKey = null;
        AppUtils.defaultChronoCount = 4;
        AppUtils.clickGuardEnabled = false;
        BillingClient.clearPurchasesForTest();
    }
}
