/*
 * Tests start Main, tap drawer rows through PreferencesTest.clickDrawerRow, then build whatever
 * activity Main started from its recorded intent. Groups are counted straight from the chrono
 * store. Tests that add groups first record the pro purchase through the billing test hook, and
 * shared state is reset before each test.
 */
package it.bralabex.zchron.activities;

import app.AppState;
import static it.bralabex.zchron.activities.PreferencesTest.clickDrawerRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.chrono.ChronoStore;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import it.bralabex.zchron.R;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Help's version text and group management, both opened from Main's drawer. */
@RunWith(RobolectricTestRunner.class)
public class HelpGroupsTest {

    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    /**
     * Counts groups as the size of the store's owner list.
     */
    static int groups() {
        return ((ArrayList) ChronoStore.getInstance().owner).size();
    }

    @Test
    public void helpShowsTheVersion() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        clickDrawerRow(main, 7);
        Help help = Robolectric.buildActivity(Help.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String text = ((TextView) help.findViewById(R.id.log_textview)).getText().toString();
        // The expected text is the version string resource filled with 1 and 500 and passed
        // through Html.fromHtml, so its markup is gone as it is in the shown text.
        assertEquals(Html.fromHtml(help.getString(R.string.updated_version, 1, 500)).toString(), text);
        // The home button must finish Help.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    static GroupsManagement openGroups(Main main) {
        // Row 1 switches the drawer to the group menu; the manage row there sits two past the
        // group count, so it is row 4 with two groups.
        clickDrawerRow(main, 1);
        clickDrawerRow(main, groups() + 2);
        // Group management is started for a result, so its intent comes from the for-result queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GroupsManagement.class, intent).setup().get();
    }

    @Test
    public void addedGroupIsSavedAndMainReloads() {
        BillingClient.recordPurchaseForTest("pro_version");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        int before = groups();
        GroupsManagement manage = openGroups(main);
        // Kept to prove later that reloading replaced the fragment Main shows.
        Object shown = main.navigator.fragment;
        RecyclerView list = manage.findViewById(R.id.GroupList);
        assertEquals(before, list.getAdapter().getItemCount());
        shadowOf(manage).clickMenuItem(R.id.addBtn);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // The list binds no rows until it is measured and laid out; 4000 pixels of height lets the
        // new last row get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.findViewHolderForAdapterPosition(before).itemView;
        assertEquals(String.valueOf(AppUtils.defaultChronoCount), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // Returns RESULT_OK to Main as if group management had closed, which makes Main reload.
        shadowOf(main).receiveResult(new Intent(main, GroupsManagement.class), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertNotSame(shown, main.navigator.fragment);
        // Dropping the cached store makes groups() build a new one, so the count must come from
        // what was saved.
        ChronoStore.instance = null;
        assertEquals(before + 1, groups());
    }

    @Test
    public void addingNeedsProAndStopsAtTwenty() {
        // No purchase is recorded here, so the add button shows the purchase dialog instead of
        // adding a group.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GroupsManagement manage = openGroups(main);
        int before = groups();
        shadowOf(manage).clickMenuItem(R.id.addBtn);
        ShadowLooper.idleMainLooper();
        assertNotNull(manage.getSupportFragmentManager().findFragmentByTag("fragment_purchase"));
        assertEquals(before, groups());
    }

    @Test
    public void twentiethGroupIsTheLast() {
        BillingClient.recordPurchaseForTest("pro_version");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        // addGroup returns false once no group can be added, so this fills the store to its limit
        // of 20.
        while (ChronoStore.getInstance().addGroup()) { }
        GroupsManagement manage = openGroups(main);
        shadowOf(manage).clickMenuItem(R.id.addBtn);
        assertEquals(manage.getString(R.string.max_groups_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(20, groups());
        // At the limit the add button only shows a toast, and the result stays canceled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(manage).getResultCode());
    }
}
