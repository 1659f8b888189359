/*
 * Robolectric tests of the chrono pager's menu sheet. The toolbar action opens an
 * ActionMenuFragment tagged fragment_menu, and pick taps the row for a menu_bar id. The tests
 * cover the pro-gated countdown, save and add items, group reset, removal, CSV export, text share
 * and the more dialog. Each test resets app statics, opens Main with or without a recorded pro
 * purchase and reads chronos from ChronoStore group 0. The After method pauses the controller, so
 * every test has to call open.
 */
package app.chrono2;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono.Lap;
import app.laps.ActionItemAdapter;
import com.android.billingclient.api.BillingClient;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Help;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.QRCodeCapture;
import it.bralabex.zchron.activities.SaveSession;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chrono page's menu sheet (toolbar action, then one row per menu_bar item), run from Main. */
@RunWith(RobolectricTestRunner.class)
public class ChronoMenuTest {
    ActivityController<Main> controller;
    Main main;
    MainPagerFragment pager;

    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    @After
    public void close() {
        controller.pause();
    }

    void open(boolean pro) {
        if (pro) BillingClient.recordPurchaseForTest("pro_version");
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // Runs posted work so the pager fragment is in place before it is read from the navigator.
        ShadowLooper.idleMainLooper();
        pager = (MainPagerFragment) main.navigator.fragment;
    }

    ArrayList<Chrono> chronos() {
        return ChronoStore.getInstance().getChronos(0);
    }

    void pick(int id) {
        // Once a row has been picked, the sheet must already be dismissed and no longer added.
        assertFalse(pick(pager, id).isAdded());
    }

    /** Taps the pager toolbar's action, then the sheet's row of the given menu item; gives the sheet. */
    public static ActionMenuFragment pick(MainPagerFragment pager, int id) {
        // Item 0 of the pager toolbar menu is the action that opens the sheet.
        pager.toolbar.getMenu().performIdentifierAction(pager.toolbar.getMenu().getItem(0).getItemId(), 0);
        ShadowLooper.idleMainLooper();
        ActionMenuFragment sheet = (ActionMenuFragment) pager.getChildFragmentManager().findFragmentByTag("fragment_menu");
        RecyclerView list = sheet.getDialog().findViewById(R.id.list);
        // measure(0, 0) is an UNSPECIFIED spec. The explicit layout makes the RecyclerView bind
        // its view holders, so findViewHolderForAdapterPosition finds the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        ArrayList<entries.IconEntry> items = ((ActionItemAdapter) list.getAdapter()).items;
        for (int i = 0; i < items.size(); i++) {
            // Rows are matched by item id rather than position, since which items the sheet holds
            // depends on the screen.
            if (items.get(i).id == id) list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    /** Whether the pro purchase dialog is up; it is closed again so the next gate can show it. */
    boolean purchaseShown() {
        Fragment purchase = main.getSupportFragmentManager().findFragmentByTag("fragment_purchase");
        // commitNow removes the dialog at once, so a later gate in the same test can add it again
        // and be detected.
        if (purchase != null) main.getSupportFragmentManager().beginTransaction().remove(purchase).commitNow();
        return purchase != null;
    }

    AlertDialog latestDialog() {
        // Gives null instead of throwing when no dialog was shown or the latest one is not an
        // AlertDialog.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void countdownStartsTheChronoAtItsEndUnlessCancelled() {
        open(true);
        CountdownDialogFragment countdown = countdown();
        // Cancelled 2 s into the count, the chrono is still stopped 6 s later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((AlertDialog) countdown.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, chronos().get(0).state);

        countdown = countdown();
        // Without a cancel, the chrono is stopped at 4 s and started by 6 s, and the dialog is
        // gone once it fires.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(0, chronos().get(0).state);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, chronos().get(0).state);
        assertNull(countdown.getDialog());
    }

    CountdownDialogFragment countdown() {
        pick(R.id.menu_bar_countdown);
        // The countdown dialog goes to the activity's fragment manager under fragment_alert, not
        // to the pager's.
        CountdownDialogFragment countdown = (CountdownDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        countdown.getDialog().findViewById(R.id.buttonCountdown).performClick();
        return countdown;
    }

    @Test
    public void proItemsShowThePurchaseDialogWithoutPro() {
        open(false);
        // Without pro, countdown offers the purchase and no countdown dialog is added.
        pick(R.id.menu_bar_countdown);
        assertTrue(purchaseShown());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_alert"));

        chronos().get(0).addLap(new Lap(1500));
        // Save is gated too, even with a lap to save, so no SaveSession activity starts.
        pick(R.id.menu_bar_save);
        assertTrue(purchaseShown());
        assertNull(shadowOf(main).getNextStartedActivity());

        // adding is free up to the tenth chrono; the new page is shown
        for (int i = chronos().size(); i < 10; i++) pick(R.id.menu_bar_add);
        assertEquals(10, chronos().size());
        assertEquals(9, pager.viewPager.getCurrentItem());
        assertFalse(purchaseShown());
        // The eleventh add is gated, and the count stays 10.
        pick(R.id.menu_bar_add);
        assertEquals(10, chronos().size());
        assertTrue(purchaseShown());
    }

    @Test
    public void resetGroupIsRefusedWhileOneRunsAndClearsAfterConfirm() {
        open(false);
        chronos().get(1).addLap(new Lap(1500));
        // recordLap on a stopped chrono starts it, so reset is refused with a toast and no dialog.
        chronos().get(2).recordLap();
        pick(R.id.menu_bar_delete);
        assertEquals(main.getString(R.string.chrono_running), ShadowToast.getTextOfLatestToast());
        assertNull(latestDialog());

        // Once chrono 2 is paused, reset asks for confirmation, and its positive button clears the
        // laps of the group.
        chronos().get(2).pause();
        pick(R.id.menu_bar_delete);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, chronos().get(1).laps.size());
        assertEquals(0, chronos().get(2).laps.size());
    }

    @Test
    public void saveOpensSaveSessionAndClearsTheChronoOnOk() {
        open(true);
        pick(R.id.menu_bar_save);
        // Without laps, save only shows the no_laps toast.
        assertEquals(main.getString(R.string.no_laps), ShadowToast.getTextOfLatestToast());
        chronos().get(0).addLap(new Lap(1500));
        pick(R.id.menu_bar_save);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveSession.class.getName(), intent.getComponent().getClassName());
        // The chrono travels to SaveSession in a Parcelable array extra, carrying its lap time.
        assertEquals(1500, ((Chrono) intent.getParcelableArrayExtra("chronosData")[0]).laps.get(0).time);
        // An OK result from SaveSession clears the saved chrono's laps.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(0, chronos().get(0).laps.size());
    }

    @Test
    public void removeChronoOnlyWhenStopped() {
        open(false);
        Chrono second = chronos().get(1);
        // Page 1 is shown so that remove acts on the second chrono.
        pager.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // recordLap starts the stopped chrono, so remove is refused until it is paused.
        second.recordLap();
        pick(R.id.menu_bar_remove);
        assertEquals(main.getString(R.string.chrono_running), ShadowToast.getTextOfLatestToast());
        assertEquals(4, chronos().size());
        second.pause();
        pick(R.id.menu_bar_remove);
        assertEquals(3, chronos().size());
        assertFalse(chronos().contains(second));
    }

    @Test
    public void csvExportWritesTheDocumentPicked() throws Exception {
        open(false);
        pick(R.id.menu_bar_export);
        assertEquals(main.getString(R.string.no_laps), ShadowToast.getTextOfLatestToast());
        chronos().get(0).addLap(new Lap(1500));
        chronos().get(0).addLap(new Lap(1700));
        pick(R.id.menu_bar_export);
        // Export asks for a document with ACTION_CREATE_DOCUMENT. The test answers with a temp
        // file's Uri and reads back what was written.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.getAction());
        assertEquals("text/csv", intent.getType());
        File file = File.createTempFile("export", ".csv");
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        // Rows end in CRLF: a header, then one row per lap.
        String[] rows = new String(Files.readAllBytes(file.toPath())).split("\r\n");
        assertEquals(3, rows.length);
        String label = chronos().get(0).getLabel(main);
        // Each row is label;lap number;lap time;gap. The gap is +00:00:00 on lap 1 and +00:02:00
        // on lap 2, the 200 between 1500 and 1700.
        assertEquals(label + ";1;00:15:00;+00:00:00", rows[1]);
        assertEquals(label + ";2;00:17:00;+00:02:00", rows[2]);
        assertEquals(main.getString(R.string.toast_scfilesaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheLapsAsText() {
        open(false);
        chronos().get(0).addLap(new Lap(1500));
        pick(R.id.menu_bar_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // the lap number is right-aligned under the lap heading
        String row = String.format("%" + main.getString(R.string.title_lap).length() + "s 00:15:00\r\n", 1);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(row));
    }

    @Test
    public void moreDialogOpensHelpOrTheScanner() {
        open(false);
        pick(R.id.menu_more);
        // performItemClick with a null view still fires the list's click listener. Row 1 opens
        // Help, and row 0 starts the QR scanner for a result.
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pick(R.id.menu_more);
        latestDialog().getListView().performItemClick(null, 0, 0);
        // Runs pending main-looper work before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeCapture.class.getName(), scan.getComponent().getClassName());
    }
}
