/*
 * Tests open Main's drawer, tap its rows and check which fragment, menu or activity follows. The
 * drawer switches between menus tracked in lastMenuType: 0 for main, 1 for type and 2 for group.
 * Every tap is followed by settle() so the drawer's delayed close has finished before the next
 * check. The AppUtils statics and the store cache are put back after each test.
 */
package it.bralabex.zchron.activities;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import androidx.core.view.GravityCompat;
import androidx.preference.PreferenceManager;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono2.MainPagerFragment;
import app.chrono2.SessionListFragment;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Main's drawer: the three menus and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    /**
     * Set by start(); click, settle and started all read it.
     */
    private Main main;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
        ChronoStore.instance = null;
        // Restores the active group, page and chrono context to 0, 2 and 0, so the next test
        // starts from these values.
        AppUtils.activeGroup = 0;
        AppUtils.currentPage = 2;
        AppUtils.chronoContext = 0;
    }

    private void start() {
        main = Robolectric.buildActivity(Main.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Opened without animation so rows can be tapped at once.
        main.navigator.drawerLayout.openDrawer(GravityCompat.START, false);
    }

    /** Taps a drawer row, then lets the drawer's delayed close run. */
    private void click(int position) {
        PreferencesTest.clickDrawerRow(main, position);
        settle();
    }

    /** Runs the delayed drawer close and its slide (Robolectric draws no frames). */
    private void settle() {
        // 100 steps of 20 ms advance two seconds of looper time; computeScroll moves the drawer's
        // slide one step each time.
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            main.navigator.drawerLayout.computeScroll();
        }
    }

    private String started() {
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // Null when no activity was started since the last read.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsDrawerAndPagerThenRowsSwitchScreens() {
        start();
        assertTrue(main.navigator.fragment instanceof MainPagerFragment);
        assertEquals(4, ((MainPagerFragment) main.navigator.fragment).pagerAdapter.getCount());
        // The main menu has 8 rows.
        assertEquals(8, main.navigator.adapter.getItemCount());
        // the hamburger on the page's toolbar opens the drawer
        main.navigator.drawerLayout.closeDrawer(GravityCompat.START, false);
        Toolbar toolbar = ((MainPagerFragment) main.navigator.fragment).toolbar;
        // The hamburger is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
        assertTrue(main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Main menu rows: 3 opens the session list page, 2 the pager, 7 Help, and 6 settings for a
        // result with request code 1.
        click(3);
        assertTrue(main.navigator.fragment instanceof SessionListFragment);
        assertEquals(3, AppUtils.currentPage);
        click(2);
        assertTrue(main.navigator.fragment instanceof MainPagerFragment);
        assertFalse(main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        click(7);
        assertEquals(Help.class.getName(), started());
        click(6);
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Preferences.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1, settings.requestCode);
    }

    @Test
    public void typeMenuPicksAContext() {
        start();
        // Row 0 opens the type menu; row 3 there sets context 2, saves it as an int preference and
        // returns to the main menu.
        click(0);
        assertEquals(1, main.navigator.lastMenuType);
        click(3);
        assertEquals(2, AppUtils.chronoContext);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("chronoContext", 0));
        assertTrue(main.navigator.fragment instanceof MainPagerFragment);
        // the closed drawer is back on its first menu
        assertFalse(main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(0, main.navigator.lastMenuType);
    }

    @Test
    public void groupMenuAddsPicksAndManagesGroups() {
        // Adding a group needs pro.
        BillingClient.recordPurchaseForTest("pro_version");
        start();
        // Rows 4 and 5 start Ranking and SessionList.
        click(4);
        assertEquals(Ranking.class.getName(), started());
        click(5);
        assertEquals(SessionList.class.getName(), started());
        click(1);
        assertEquals(2, main.navigator.lastMenuType);
        // With one group the group menu has 4 rows; row 2 adds a group, makes it active as group 1
        // and returns to the main menu.
        assertEquals(4, main.navigator.adapter.getItemCount());
        click(2);
        assertEquals(2, HelpGroupsTest.groups());
        assertEquals(1, AppUtils.getActiveGroup());
        assertEquals(0, main.navigator.lastMenuType);
        click(1);
        click(1); // group 0
        assertEquals(0, AppUtils.getActiveGroup());
        MainPagerFragment pager = (MainPagerFragment) main.navigator.fragment;
        // The toggle starts only the active group's first chrono: group 0 runs, while group 1
        // stays at 0.
        pager.pagerAdapter.getChronoFragment().holder.toggleButton().performClick();
        assertEquals(1, ((Chrono) ChronoStore.getInstance().getChronos(0).get(0)).state);
        assertEquals(0, ((Chrono) ChronoStore.getInstance().getChronos(1).get(0)).state);
        click(1);
        click(4); // manage groups
        assertEquals(GroupsManagement.class.getName(), started());
        while (HelpGroupsTest.groups() < 20) ChronoStore.getInstance().addGroup();
        main.navigator.loadMenu(2);
        click(21);
        assertEquals(20, HelpGroupsTest.groups());
        assertEquals(main.getString(it.bralabex.zchron.R.string.error_limit_groups), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerAndReturnsToTheMainMenu() {
        start();
        click(1);
        main.navigator.drawerLayout.openDrawer(GravityCompat.START, false);
        // Back with the drawer open is consumed, closes the drawer and returns to the main menu.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        assertEquals(0, main.navigator.lastMenuType);
        assertFalse(main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.navigator.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and Main keeps running.
        main.onBackPressed();
        settle();
        assertFalse(main.navigator.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }
}
