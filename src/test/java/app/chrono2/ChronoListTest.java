/*
 * Robolectric UI tests of the chrono list screen reached from Main's drawer. They cover the
 * per-chrono cards and their start, lap and split buttons, long-press selection with an action
 * mode, the bottom action sheet, the start-all and reset-all footer, and the background tick
 * thread. Each test resets app statics, then calls open to build Main, optionally with a recorded
 * pro purchase. The helpers lay the list out at 480 by 3000 so its rows exist as child views, and
 * read chronos back from ChronoStore's active group after each action.
 */
package app.chrono2;

import app.AppState;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono.Lap;
import app.laps.ActionItemAdapter;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Help;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.PreferencesTest;
import it.bralabex.zchron.activities.SaveSession;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chrono list screen, opened from Main through the drawer (row 3). */
@RunWith(RobolectricTestRunner.class)
public class ChronoListTest {
    /**
     * Kept so the After method can pause the activity; a test that pauses it itself sets this to
     * null to avoid a second pause.
     */
    ActivityController<Main> controller;
    Main main;
    SessionListFragment list;

    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    @After
    public void pause() {
        if (controller != null) controller.pause();
    }

    void open(boolean pro) {
        // Recorded before Main is built, so the purchase is already present while the screen sets
        // itself up.
        if (pro) BillingClient.recordPurchaseForTest("pro_version");
        controller = Robolectric.buildActivity(Main.class).setup().visible();
        main = controller.get();
        // Drawer row 3 opens the list, after which the navigator's current fragment is the
        // SessionListFragment under test.
        PreferencesTest.clickDrawerRow(main, 3);
        list = (SessionListFragment) main.navigator.fragment;
    }

    static void layout(View v) {
        // A ListView that was never measured and laid out has no child views, so getChildAt would
        // return null; the fixed exact size gives room for every row.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 3000);
    }

    static Chrono chrono(int i) {
        // Reads from the store on every call, because sorting, deleting and adding change which
        // chrono sits at a given index.
        return (Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).get(i);
    }

    View card(int i) {
        // Lays the list out again each time, so the card reflects the adapter's latest data.
        layout(list.listView);
        return list.listView.getChildAt(i);
    }

    void click(int row, int id) {
        card(row).findViewById(id).performClick();
    }

    void tapRow(int row) {
        // Goes through the list's item click listener, as a real tap on the row would.
        list.listView.performItemClick(card(row), row, row);
    }

    void select(int... rows) {
        // The first row is long-pressed to open the action mode; later rows are plain taps, which
        // toggle selection while the mode is on.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, card(rows[0]), rows[0], rows[0]);
        for (int i = 1; i < rows.length; i++) tapRow(rows[i]);
    }

    /** Opens the sheet (selection: the action mode's more item; else the toolbar's more item) and taps the item. */
    void sheet(int itemId) {
        if (list.actionMode != null) {
            main.findViewById(R.id.action_more).performClick();
        } else {
            Toolbar toolbar = list.rootView.findViewById(R.id.toolbar);
            ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(1), 0);
        }
        // Runs the fragment transaction that shows the sheet before the sheet is looked up.
        ShadowLooper.idleMainLooper();
        // Assumes the sheet is the list's only child fragment.
        ActionMenuFragment menu = (ActionMenuFragment) list.getChildFragmentManager().getFragments().get(0);
        RecyclerView items = menu.getView().findViewById(R.id.list);
        layout(items);
        ActionItemAdapter adapter = (ActionItemAdapter) items.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Clicks every row whose item id matches. An id that is in no row clicks nothing,
            // which the wide-screen test uses with 0 just to open the sheet.
            if (adapter.items.get(i).id == itemId) items.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // Runs the work the item click posted, so the test sees its effects.
        ShadowLooper.idleMainLooper();
    }

    boolean proOffered() {
        ShadowLooper.idleMainLooper();
        // The purchase dialog may be added to either the activity's or the list's fragment
        // manager, so both are checked.
        return main.getSupportFragmentManager().findFragmentByTag("fragment_purchase") != null
                || list.getChildFragmentManager().findFragmentByTag("fragment_purchase") != null;
    }

    static void laps(Chrono chrono, long... times) {
        for (long time : times) chrono.addLap(new Lap(time));
    }

    @Test
    public void cardsShowEachChronoAndTappingOneShowsItsLaps() {
        open(false);
        // Laps of 1500 and 1000, with one subtime on the second lap. The card shows fastest and
        // last as 00:10:00 and the 2500 total as 00:25:00.
        laps(chrono(2), 1500, 1000);
        chrono(2).laps.get(1).subtimes.add(400L);
        // The laps were added straight to the model, so the adapter has to be told to rebind.
        list.sessionAdapter.notifyDataSetChanged();
        assertEquals(4, list.sessionAdapter.getCount());
        View card = card(2);
        assertEquals(chrono(2).getLabel(main), ((TextView) card.findViewById(R.id.item_title_text)).getText().toString());
        assertEquals("00:10:00", ((TextView) card.findViewById(R.id.card_fastest_text)).getText().toString());
        assertEquals("00:10:00", ((TextView) card.findViewById(R.id.card_last_lap_text)).getText().toString());
        assertEquals("00:25:00", ((TextView) card.findViewById(R.id.card_total_text)).getText().toString());
        // The count button's label is the lap count, 2.
        assertEquals("2", ((TextView) card.findViewById(R.id.card_count_button)).getText().toString());
        assertTrue(card.findViewById(R.id.card_lap_button).isEnabled());

        tapRow(2);
        assertEquals(2, list.sessionAdapter.activeIndex);
        assertEquals(2, AppUtils.selectedChrono);
        assertSame(chrono(2), list.detailAdapter.session);
        assertSame(list.detailAdapter, list.detailListView.getAdapter());
        layout(list.detailListView);
        // One detail row per lap; only the lap that has a subtime shows its nested laplist.
        assertEquals(2, list.detailListView.getChildCount());
        assertEquals(View.GONE, list.detailListView.getChildAt(0).findViewById(R.id.laplist).getVisibility());
        assertEquals(View.VISIBLE, list.detailListView.getChildAt(1).findViewById(R.id.laplist).getVisibility());
    }

    @Test
    public void cardButtonsStartLapSplitAndStopWithTheHintOnce() {
        open(false);
        // Start sets state 1 and makes this card the active one.
        click(1, R.id.card_start_button);
        assertEquals(1, chrono(1).state);
        assertEquals(1, list.sessionAdapter.activeIndex);
        assertEquals(main.getString(R.string.main_timer_hint), ShadowToast.getTextOfLatestToast());
        // The lap button records a closed lap, and the count button adds a split (subtime) to the
        // running one.
        click(1, R.id.card_lap_button);
        assertEquals(1, chrono(1).laps.size());
        click(1, R.id.card_count_button);
        assertEquals(1, chrono(1).getSubtimes().size());
        // Stopping closes the running lap, which makes two laps.
        click(1, R.id.card_start_button);
        assertEquals(0, chrono(1).state);
        assertEquals(2, chrono(1).laps.size());
        // Only one toast after two starts, because the first sets firstTimeParallelChronoClicked
        // to false and the hint isn't shown again.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(AppUtils.prefs.getBoolean("firstTimeParallelChronoClicked", true));
    }

    @Test
    public void longPressDropsTheRunningLapThenClearsTheLaps() {
        open(false);
        click(0, R.id.card_start_button);
        click(0, R.id.card_lap_button);
        // A long press on the lap button stops the chrono and drops its open lap, leaving the one
        // recorded lap; a long press on start then clears every lap.
        card(0).findViewById(R.id.card_lap_button).performLongClick();
        assertEquals(0, chrono(0).state);
        assertEquals(1, chrono(0).laps.size());
        card(0).findViewById(R.id.card_start_button).performLongClick();
        assertEquals(0, chrono(0).laps.size());
    }

    @Test
    public void doubleTapGuardDropsTheSecondTap() {
        open(false);
        AppUtils.clickGuardEnabled = true;
        try {
            // With lastUpdateTime at 0 the first tap passes the guard. The second comes right
            // after and is dropped, so the chrono stays started instead of stopping again.
            chrono(0).lastUpdateTime = 0;
            click(0, R.id.card_start_button);
            click(0, R.id.card_start_button);
            assertEquals(1, chrono(0).state);
        } finally {
            // clickGuardEnabled is static, so it is restored even if an assertion fails.
            AppUtils.clickGuardEnabled = false;
        }
    }

    @Test
    public void longPressSelectsAndAddingARowNeedsPro() {
        open(false);
        select(0);
        assertNotNull(list.actionMode);
        // Without pro only one row can be selected: a second tap offers the purchase and the
        // selection stays at one.
        tapRow(2);
        assertTrue(proOffered());
        assertEquals(1, list.sessionAdapter.selectedPositions.size());
        // Tapping the only selected row clears the selection, which ends the action mode.
        tapRow(0);
        assertNull(list.actionMode);
        assertEquals(0, list.sessionAdapter.selectedPositions.size());
    }

    @Test
    public void proSelectionTogglesRowsAndEndsAtOne() {
        open(true);
        select(0, 2, 3);
        // activeIndex follows the last row tapped into the selection.
        assertEquals(3, list.sessionAdapter.activeIndex);
        // Dropping one of three keeps the mode. Dropping row 0 next leaves a single row, and the
        // mode ends while activeIndex stays 3.
        tapRow(2);
        assertEquals(2, list.sessionAdapter.selectedPositions.size());
        assertNotNull(list.actionMode);
        tapRow(0);
        assertNull(list.actionMode);
        assertEquals(3, list.sessionAdapter.activeIndex);
    }

    @Test
    public void selectionSheetLapsStopsAndResets() {
        open(true);
        // Chrono 0 runs and chrono 1 is stopped. The sheet's lap item laps the running one, starts
        // the stopped one and closes the action mode.
        chrono(0).start();
        select(0, 1);
        sheet(R.id.menu_session_lap);
        assertEquals(1, chrono(0).laps.size());
        assertEquals(1, chrono(1).state);
        assertNull(list.actionMode);
        select(0, 1);
        // resume stops both, and closing chrono 0's open lap gives it a second lap.
        sheet(R.id.menu_session_resume);
        assertEquals(0, chrono(0).state);
        assertEquals(0, chrono(1).state);
        assertEquals(2, chrono(0).laps.size());
        select(0, 1);
        // prepare clears the laps of every selected chrono.
        sheet(R.id.menu_session_prepare);
        assertEquals(0, chrono(0).laps.size());
        assertEquals(0, chrono(1).laps.size());
    }

    @Test
    public void selectionExportSendsStoppedChronosWithLapsToSaveSession() {
        open(true);
        laps(chrono(0), 700);
        laps(chrono(1), 800);
        chrono(1).start();
        // Of the three selected, only chrono 0 is both stopped and has laps (1 is running, 2 has
        // none), so one chrono is sent.
        select(0, 1, 2);
        sheet(R.id.menu_session_export);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SaveSession.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getParcelableArrayExtra("chronosData").length);
        select(2);
        sheet(R.id.menu_session_export);
        // A selection with nothing to send shows the no-data toast and starts no activity.
        assertEquals(main.getString(R.string.error_no_data), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void selectionExportNeedsPro() {
        open(false);
        laps(chrono(0), 700);
        select(0);
        sheet(R.id.menu_session_export);
        assertTrue(proOffered());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void selectionDeleteOnlyWhenStopped() {
        open(false);
        chrono(1).start();
        select(1);
        // A running chrono is refused with error_drop, and the count stays 4.
        sheet(R.id.menu_session_delete);
        assertEquals(main.getString(R.string.error_drop), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.sessionAdapter.getCount());
        Chrono third = chrono(2);
        select(2);
        sheet(R.id.menu_session_delete);
        assertEquals(3, list.sessionAdapter.getCount());
        assertFalse(ChronoStore.getInstance().getChronos(0).contains(third));
        // After index 2 is deleted, the detail pane shows the chrono that moved into index 2.
        assertSame(chrono(2), list.detailAdapter.session);
    }

    @Test
    public void actionModeItemsDeleteOrStartTheSelection() {
        open(true);
        Chrono first = chrono(0);
        select(0, 1);
        // Action mode items act on the selection directly: delete removes both rows and ends the
        // mode.
        list.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        assertNull(list.actionMode);
        assertEquals(2, list.sessionAdapter.getCount());
        assertFalse(ChronoStore.getInstance().getChronos(0).contains(first));
        select(0, 1);
        // resend starts both selected chronos with one shared startTime.
        list.actionMode.getMenu().performIdentifierAction(R.id.action_resend, 0);
        assertNull(list.actionMode);
        assertEquals(1, chrono(0).state);
        assertEquals(chrono(0).startTime, chrono(1).startTime);
    }

    @Test
    public void selectionCountdownStartsAtItsEndAndCancelStartsNothing() {
        open(false);
        select(1);
        // Unlike the pager's menu, the selection sheet's countdown runs without pro.
        sheet(R.id.menu_bar_countdown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.countdown_selected), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.buttonCountdown).performClick();
        // The chrono is still stopped after 4 s and started by 6 s, so the countdown ends in
        // between and closes its dialog.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, chrono(1).state);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, chrono(1).state);
        assertFalse(dialog.isShowing());

        select(2);
        sheet(R.id.menu_bar_countdown);
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        cancel.findViewById(R.id.buttonCountdown).performClick();
        // Cancelling after the count has started clears pendingSessions, so nothing starts even 10
        // s later.
        cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, chrono(2).state);
        assertNull(list.pendingSessions);
    }

    @Test
    public void addChronoAppendsAndSelectsIt() {
        open(false);
        list.listView.findViewById(R.id.addChrono).performClick();
        // The new chrono is appended at index 4 and becomes both the active row and
        // AppUtils.selectedChrono.
        assertEquals(5, list.sessionAdapter.getCount());
        assertEquals(4, list.sessionAdapter.activeIndex);
        assertEquals(4, AppUtils.selectedChrono);
    }

    @Test
    public void eleventhChronoNeedsPro() {
        open(false);
        // Six adds through the store bring the group to 10. The next add from the screen offers
        // pro and adds nothing.
        for (int i = 4; i < 10; i++) ChronoStore.getInstance().addChrono(0);
        list.sessionAdapter.notifyDataSetChanged();
        list.listView.findViewById(R.id.addChrono).performClick();
        assertTrue(proOffered());
        assertEquals(10, list.sessionAdapter.getCount());
    }

    @Test
    public void startAllStartsEveryStoppedChronoTogether() {
        open(true);
        // Chrono 3 already has a lap but is stopped, so it is started too.
        laps(chrono(3), 500);
        list.rootView.findViewById(R.id.layoutStart).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(1, chrono(i).state);
            // Every chrono has chrono 0's startTime, so all started at one instant rather than one
            // after another.
            assertEquals(chrono(0).startTime, chrono(i).startTime);
        }
    }

    @Test
    public void withoutFooterTheToolbarStartsAllWhichNeedsPro() {
        // hasFooter only has to be false while open builds the screen, and it is static, so
        // finally restores it.
        AppUtils.hasFooter = false;
        try {
            open(false);
        } finally {
            AppUtils.hasFooter = true;
        }
        assertEquals(View.GONE, list.rootView.findViewById(R.id.buttonFrame).getVisibility());
        Toolbar toolbar = list.rootView.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.startButton).isVisible());
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().findItem(R.id.startButton), 0);
        assertTrue(proOffered());
        assertEquals(0, chrono(0).state);
    }

    @Test
    public void resetAllAsksThenClearsAndIsRefusedWhileOneRuns() {
        open(true);
        laps(chrono(0), 500);
        chrono(1).start();
        // Reset-all is refused while chrono 1 runs. Once it is paused, a confirm dialog appears,
        // and its positive button clears every chrono's laps.
        list.rootView.findViewById(R.id.layoutReset).performClick();
        assertEquals(main.getString(R.string.error_drop), ShadowToast.getTextOfLatestToast());
        chrono(1).pause();
        list.rootView.findViewById(R.id.layoutReset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_reset), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work before the laps are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, chrono(0).laps.size());
        assertEquals(0, chrono(1).laps.size());
    }

    @Test
    public void listSheetSortsByFastestLap() {
        open(true);
        laps(chrono(0), 900);
        laps(chrono(1), 300);
        laps(chrono(2), 600);
        laps(chrono(3), 100);
        Chrono fastest = chrono(3);
        // Fastest laps of 900, 300, 600 and 100: the sort puts chrono 3 (100) first and the 300
        // chrono second, and the adapter shows the same order.
        sheet(R.id.menu_session_sort);
        assertSame(fastest, chrono(0));
        assertEquals(300, chrono(1).getFastestTime());
        assertSame(fastest, list.sessionAdapter.getItem(0));
        // the selection sheet sorts the same way
        Chrono last = chrono(3);
        // A 50 lap makes the last chrono the fastest. Sorting from the selection sheet moves it to
        // index 0 and ends the action mode.
        laps(last, 50);
        select(1);
        sheet(R.id.menu_session_sort);
        assertSame(last, chrono(0));
        assertNull(list.actionMode);
    }

    @Test
    public void listSheetProItemsNeedPro() {
        open(false);
        // resume_all is a pro item of the list sheet.
        sheet(R.id.menu_session_resume_all);
        assertTrue(proOffered());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void wideScreenSheetListsOnlyCountdownAndSort() {
        open(false);
        // Item id 0 matches no row, so this only opens the sheet. Under the sw600dp qualifier the
        // sheet holds just countdown and sort.
        sheet(0);
        ActionMenuFragment menu = (ActionMenuFragment) list.getChildFragmentManager().getFragments().get(0);
        ActionItemAdapter adapter = (ActionItemAdapter) ((RecyclerView) menu.getView().findViewById(R.id.list)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals(R.id.menu_bar_countdown, adapter.items.get(0).id);
        assertEquals(R.id.menu_session_sort, adapter.items.get(1).id);
    }

    @Test
    public void listSheetMoreDialogOpensHelp() {
        open(false);
        sheet(R.id.menu_more);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getResources().getTextArray(R.array.menu_help).length, dialog.getListView().getCount());
        layout(dialog.getListView());
        // Row 1 of the help menu opens Help.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        assertEquals(Help.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenTicksWhileAChronoRunsAndStopsOnPause() throws Exception {
        open(false);
        AtomicInteger redraws = new AtomicInteger();
        // Each adapter change notification counts as one redraw.
        list.sessionAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                redraws.incrementAndGet();
            }
        });
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        // With nothing running, 150 ms brings no redraw; once a chrono runs, the tick thread
        // notifies within 150 ms.
        assertEquals(0, redraws.get());
        chrono(0).start();
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        assertTrue(redraws.get() > 0);
        // The thread is captured before pause, because pausing sets tickThread to null.
        Thread ticker = list.tickThread;
        controller.pause();
        // Set to null so the After method doesn't pause the activity a second time.
        controller = null;
        assertNull(list.tickThread);
        // The timed join checks that the thread ends after pause without letting a stuck thread
        // hang the test.
        ticker.join(1000);
        assertFalse(ticker.isAlive());
    }
}
