/*
 * Drives Main's chrono page under Robolectric by clicking its real views, then reads the Chrono
 * model the page works on to check the result. Each test resets app state in setUp, builds a
 * visible Main through start(), and reaches the ChronoFragment through the pager fragment that
 * Main's navigator holds. click() runs every tap and drains the main looper so work the tap posts
 * has landed before the assertions. tearDown clears the static store instance, the selected chrono
 * index and the click-guard flag so they do not carry into the next test.
 */
package app.chrono2;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono.Lap;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chrono page as Main shows it: its buttons, name dialog, lap action mode and saved state. */
@RunWith(RobolectricTestRunner.class)
public class ChronoPageTest {
    /**
     * Kept after start() so a test can drive later lifecycle steps such as pause() and resume().
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        // Runs before any activity is built, so Main loads whatever state this reset leaves.
        AppState.reset();
    }

    @After
    public void tearDown() {
        // With the instance nulled, the next ChronoStore.getInstance() builds a new store, which
        // is also how pageSurvivesPauseAndReload checks what was saved.
        ChronoStore.instance = null;
        AppUtils.selectedChrono = 0;
        AppUtils.clickGuardEnabled = false;
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views lay out and accept clicks.
        controller = Robolectric.buildActivity(Main.class).setup().visible();
        main = controller.get();
        // Lets fragment transactions and posts made during setup run before the test looks up the
        // pager.
        ShadowLooper.idleMainLooper();
    }

    private MainPagerFragment pager() {
        // The cast holds only while the navigator is showing the pager fragment, which is the case
        // right after start().
        return (MainPagerFragment) main.navigator.fragment;
    }

    private ChronoFragment page() {
        return pager().pagerAdapter.getChronoFragment();
    }

    private void click(View view) {
        // View.performClick calls the listener even on a disabled view, so this check is what
        // makes a tap on a disabled button fail the test.
        assertTrue(view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startLapSplitPauseStop() {
        start();
        ChronoFragment page = page();
        Chrono chrono = page.getCurrentChrono();
        click(page.holder.toggleButton());
        // As these assertions read the states, 1 is running, 0 is stopped, and the lap-count
        // button switches between 1 and 2.
        assertEquals(1, chrono.state);
        assertEquals(main.getString(R.string.stop), ((TextView) page.holder.toggleButton()).getText().toString());
        click(page.holder.lapButton());
        assertEquals(1, chrono.laps.size());
        assertEquals(1, chrono.state);
        // the second row's button records a lap as well, and says so
        assertEquals(main.getString(R.string.lap), ((TextView) page.holder.splitButton()).getText().toString());
        // A tap on the summary records a subtime and brings up the time list, which needs a layout
        // manager before it can show rows.
        click(page.holder.summaryLayout);
        assertEquals(1, chrono.getSubtimes().size());
        assertEquals(View.VISIBLE, page.holder.timeListView().getVisibility());
        assertNotNull(page.holder.timeListView().getLayoutManager());
        // Taking a split moves the state to 2 and freezes the display on that split.
        click(page.holder.lapCountButton());
        assertEquals(2, chrono.state);
        // the display holds the split just taken
        assertEquals(AppUtils.formatTime(chrono.getSubtimes().get(1), false, false), page.holder.timeText().getText().toString());
        click(page.holder.lapCountButton());
        assertEquals(1, chrono.state);
        // Stopping with the toggle records the lap in progress: one lap taken earlier plus one on
        // stop makes 2, and the button reads "2".
        click(page.holder.toggleButton());
        assertEquals(0, chrono.state);
        assertEquals(2, chrono.laps.size());
        assertEquals("2", page.holder.lapCountButton().getText().toString());
        assertEquals(main.getString(R.string.start), ((TextView) page.holder.toggleButton()).getText().toString());
    }

    @Test
    public void cancelLapClearAndCollapse() {
        start();
        ChronoFragment page = page();
        Chrono chrono = page.getCurrentChrono();
        // A fresh chrono has nothing to reset, so the reset button starts out disabled.
        assertFalse(page.holder.resetButton().isEnabled());
        click(page.holder.toggleButton());
        click(page.holder.lapButton());
        click(page.holder.timeText());
        assertFalse(page.viewState.collapsed); // refused while running
        // The stop button ends the run without recording a final lap: the count stays at the 1 lap
        // taken before, unlike the toggle in the test above.
        click(page.holder.stopButton());
        assertEquals(0, chrono.state);
        assertEquals(1, chrono.laps.size());
        assertEquals("1", page.holder.lapCountButton().getText().toString());
        click(page.holder.timeText());
        assertTrue(page.viewState.collapsed);
        // A tap on the current time expands the collapsed page again and brings back the controls.
        click(page.holder.currentTimeText());
        assertFalse(page.viewState.collapsed);
        assertEquals(View.VISIBLE, page.holder.controlsLayout().getVisibility());
        // Reset on a stopped chrono clears every lap and puts the display back at zero.
        click(page.holder.resetButton());
        assertEquals(0, chrono.laps.size());
        assertEquals("00:00:00", page.holder.timeText().getText().toString());
    }

    @Test
    public void renameStoresSuggestion() {
        start();
        click(pager().titleView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.name)).setText("Anna");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Anna", page().getCurrentChrono().label);
        assertEquals("Anna", pager().titleView.getText().toString());
        // the next dialog suggests the stored name; a blank name gives back the numbered title
        click(pager().titleView);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AutoCompleteTextView input = dialog.findViewById(R.id.name);
        assertEquals("Anna", input.getText().toString());
        // The suggestion adapter holds the one stored name once, which shows the name was kept for
        // later dialogs.
        assertEquals(1, input.getAdapter().getCount());
        assertEquals("Anna", input.getAdapter().getItem(0));
        // A name made only of whitespace counts as blank, so the label goes back to null and the
        // title falls back to getLabel(main).
        input.setText(" ");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(page().getCurrentChrono().label);
        assertEquals(page().getCurrentChrono().getLabel(main), pager().titleView.getText().toString());
    }

    @Test
    public void longPressEditAndDeleteLaps() {
        start();
        ChronoFragment page = page();
        Chrono chrono = page.getCurrentChrono();
        // Laps are added straight to the model with times 500, 700 and 600, so updateListAdapter
        // and an idle pass are needed before the list has child rows.
        chrono.addLap(new Lap(500));
        chrono.addLap(new Lap(700));
        chrono.addLap(new Lap(600));
        page.updateListAdapter(false);
        ShadowLooper.idleMainLooper();
        ListView list = page.holder.lapListView();
        // A long press on row 1, the 700 lap, opens the action mode with only that lap selected.
        assertTrue(list.getChildAt(1).performLongClick());
        assertNotNull(page.actionMode);
        page.actionMode.getMenu().performIdentifierAction(R.id.menu_edit_lap, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_seconds)).setText(""); // emptied, still focused
        ((EditText) dialog.findViewById(R.id.edit_hundredths)).setText("40");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(40, chrono.laps.get(1).time);
        // The laps are now 500, 40 and 600, and the fastest is the second, so fastestLap counts
        // from 1.
        assertEquals(2, chrono.fastestLap);
        // Confirming the edit also ends the action mode.
        assertNull(page.actionMode);
        // A long press on row 0 and a click on row 2 select the 500 and 600 laps, so deleting them
        // leaves only the 40 lap.
        list.getChildAt(0).performLongClick();
        list.performItemClick(list.getChildAt(2), 2, 2);
        page.actionMode.getMenu().performIdentifierAction(R.id.menu_delete_laps, 0);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, chrono.laps.size());
        assertEquals(40, chrono.laps.get(0).time);
        // all laps selected on a stopped chrono: a full reset
        ShadowLooper.idleMainLooper();
        // Once idle, the one remaining row is selected, which means every lap is selected.
        list.getChildAt(0).performLongClick();
        page.actionMode.getMenu().performIdentifierAction(R.id.menu_delete_laps, 0);
        ShadowLooper.idleMainLooper();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, chrono.laps.size());
    }

    @Test
    public void lapLimitToast() {
        start();
        ChronoFragment page = page();
        Chrono chrono = page.getCurrentChrono();
        // With 499 laps already stored, starting is refused: the state stays 0 and a toast reports
        // the limit.
        for (int i = 0; i < 499; i++) chrono.addLap(new Lap(100));
        click(page.holder.toggleButton());
        assertEquals(0, chrono.state);
        assertEquals(main.getString(R.string.lap_limit_reached), ShadowToast.getTextOfLatestToast());
        // at 9:59:59.99 in all, no more laps or splits
        chrono.totalTime = 3599999;
        // updateButtons recomputes the enabled state from totalTime at once, without waiting for a
        // tick.
        page.updateButtons();
        assertFalse(page.holder.lapButton().isEnabled());
        assertFalse(page.holder.splitButton().isEnabled());
    }

    @Test
    public void swipeShowsTheNextChrono() throws Exception {
        start();
        // The page changes with no smooth scroll, and the sleep between two idle passes gives work
        // running off the main thread time to post its results back.
        pager().viewPager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppUtils.selectedChrono);
        assertEquals(page().getCurrentChrono().getLabel(main), pager().titleView.getText().toString());
        assertEquals(1, page().getCurrentChrono().position);
        click(page().holder.toggleButton());
        // Only the second chrono in group 0 was started, which shows the toggle acts on the chrono
        // of the page that is showing.
        assertEquals(1, ((Chrono) ChronoStore.getInstance().getChronos(0).get(1)).state);
        assertEquals(0, ((Chrono) ChronoStore.getInstance().getChronos(0).get(0)).state);
    }

    @Test
    public void doubleTapGuardIgnoresTapsWithin800ms() {
        // Written with commit() before start(), so the setting is already stored when Main and the
        // page are built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("doubleClickProtectionOption", true).commit();
        start();
        ChronoFragment page = page();
        Chrono chrono = page.getCurrentChrono();
        chrono.lastUpdateTime = 0;
        // The first tap starts the chrono. The second toggle and the lap tap come within the guard
        // window and are dropped, which leaves the state at 1 with no laps.
        click(page.holder.toggleButton());
        click(page.holder.toggleButton());
        click(page.holder.lapButton());
        assertEquals(1, chrono.state);
        assertEquals(0, chrono.laps.size());
        // Moving the last tap 81 back, counted in the hundredths the chrono uses elsewhere, makes
        // it 810 ms old, just past the 800 ms window, so this lap is taken.
        chrono.lastUpdateTime -= 81;
        click(page.holder.lapButton());
        assertEquals(1, chrono.laps.size());
    }

    @Test
    public void pageSurvivesPauseAndReload() throws Exception {
        start();
        ChronoFragment page = page();
        click(page.holder.toggleButton());
        click(page.holder.lapButton());
        // Pausing Main stops the tick thread and leaves the field null.
        controller.pause();
        assertNull(pager().tickThread);
        // what onPause saved is what a new start loads
        ChronoStore.instance = null;
        Chrono chrono = (Chrono) ChronoStore.getInstance().getChronos(0).get(0);
        assertEquals(1, chrono.state);
        assertEquals(1, chrono.laps.size());
        // Backdating the start by 6000 hundredths means 60 seconds have passed, so after resume
        // the display should begin with "01:00".
        chrono.startTime = AppUtils.now() - 6000;
        // Resume starts a new tick thread, which the following assertion checks is running.
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(pager().tickThread.running);
        // While the chrono is running with one lap recorded, the button shows 2, the number of the
        // lap in progress.
        assertEquals("2", page().holder.lapCountButton().getText().toString());
        // The sleep gives the tick thread time to post a display update before the looper is
        // drained.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(page().holder.timeText().getText().toString().startsWith("01:00"));
    }
}
