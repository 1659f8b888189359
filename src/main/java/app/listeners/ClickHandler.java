/*
 * Runs the action of a dialog button, chosen by the choice code given at construction rather than
 * by which button was pressed. The actions are closing the barcode capture screen, deleting one
 * session or the selected sessions with their times, removing selected laps and recomputing the
 * chrono's statistics, resetting the active group's chronos, saving a name, handing the active
 * chronos to the session list fragment, or launching a one-time or subscription purchase. The
 * target is cast per choice, so it must have the type that choice expects, and any choice outside
 * 0 to 8 runs the subscription flow.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import app.chrono.ChronoStore;
import app.chrono.Chrono;
import app.chrono.DatabaseHelper;
import app.chrono.Lap;
import app.chrono.SavedChrono;
import app.chrono2.ChronoFragment;
import app.chrono2.MainPagerFragment;
import app.chrono2.NameDialogFragment;
import app.chrono2.ProgressDialogFragment;
import app.chrono2.SessionListFragment;
import app.chrono2.SyncProgressFragment;
import app.core.BillingManager;
import app.core.PurchaseState;
import app.database.DatabaseAccess;
import app.util.AppUtils;

import androidx.fragment.app.FragmentActivity;

import it.bralabex.zchron.activities.QRCodeCapture;
import it.bralabex.zchron.activities.SessionDetails;
import it.bralabex.zchron.activities.SessionList;

import java.util.ArrayList;
import java.util.Collections;

import app.signature.TaggedDelegate;

public final class ClickHandler implements DialogInterface.OnClickListener {
    public final int choice;
    /**
     * For choices 2 and 4 this is a TaggedDelegate whose target field holds the real screen; every
     * other choice casts it directly.
     */
    public final Object target;

    public ClickHandler(Object target, int choice) {
        this.choice = choice;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int index = 0;
        switch (this.choice) {
            case 0:
                QRCodeCapture capture = (QRCodeCapture) this.target;
                capture.finish();
                return;
            case 1: {
                SessionDetails sessionDetails = (SessionDetails) this.target;
                // A new helper opens the writable database just for this delete, and it is closed
                // before the activity finishes.
                SQLiteDatabase db = new DatabaseHelper(sessionDetails, "bralabex", null, 9, 0).getWritableDatabase();
                // The session's position field serves as its idsession key in both tables.
                int sessionId = sessionDetails.session.position;
                db.delete("sessions", "idsession = ?", new String[]{"" + sessionId});
                db.delete("session_times", "idsession = ?", new String[]{"" + sessionId});
                db.close();
                // RESULT_OK lets the activity that opened the details screen see that the session
                // was removed.
                sessionDetails.setResult(Activity.RESULT_OK);
                sessionDetails.finish();
                return;
            }
            case 2: {
                SessionList sessionList = (SessionList) ((TaggedDelegate) this.target).target;
                sessionList.database.open();
                // All selected sessions are deleted within one open/close of the shared database
                // access; afterwards the list is reloaded and the selection cleared, so no deleted
                // row stays marked.
                for (; index < sessionList.selectedSessions.size(); index++) {
                    DatabaseAccess access = sessionList.database;
                    int sessionId = ((SavedChrono) sessionList.selectedSessions.get(index)).position;
                    ((SQLiteDatabase) access.database).delete("sessions", "idsession = ?", new String[]{"" + sessionId});
                    ((SQLiteDatabase) access.database).delete("session_times", "idsession = ?", new String[]{"" + sessionId});
                }
                sessionList.database.close();
                sessionList.loadSessions();
                sessionList.clearSelection();
                return;
            }
            case 3:
                ((ChronoFragment) this.target).finishActionMode();
                return;
            case 4: {
                ChronoFragment fragment = (ChronoFragment) ((TaggedDelegate) this.target).target;
                // With every lap selected, the whole chrono is cleared instead of removing laps
                // one at a time.
                if (fragment.selectedLaps.size() == fragment.getCurrentChrono().laps.size()) {
                    fragment.clearChrono();
                } else {
                    // Sorting ascending and removing from the highest index down keeps the indices
                    // still to be removed valid; e.g. selection {3, 1} sorts to {1, 3}, so index 3
                    // goes first and index 1 still points at the same lap.
                    Collections.sort(fragment.selectedLaps);
                    for (int pos = fragment.selectedLaps.size() - 1; pos >= 0; pos--) {
                        int lapIndex = (Integer) fragment.selectedLaps.get(pos);
                        Chrono chrono = fragment.getCurrentChrono();
                        // An out-of-range index is skipped, but the views below are still
                        // refreshed for that step.
                        if (lapIndex < chrono.laps.size() && lapIndex >= 0) {
                            chrono.laps.remove(lapIndex);
                            // Fastest and slowest are 1-based lap numbers, and 0 stands for no
                            // laps.
                            chrono.fastestLap = 0;
                            chrono.slowestLap = 0;
                            if (chrono.laps.size() != 0) {
                                // Recompute fastest, slowest and total over the remaining laps
                                chrono.fastestLap = 1;
                                chrono.slowestLap = 1;
                                chrono.totalTime = 0L;
                                // Both extremes start at the first lap and use strict comparisons,
                                // so ties keep the earliest lap; e.g. times 5, 3, 3 give
                                // fastestLap 2 and slowestLap 1.
                                long minTime = ((Lap) chrono.laps.get(0)).time;
                                long maxTime = ((Lap) chrono.laps.get(0)).time;
                                for (int lap = 0; lap < chrono.laps.size(); lap++) {
                                    long lapTime = ((Lap) chrono.laps.get(lap)).time;
                                    if (lapTime < minTime) {
                                        chrono.fastestLap = lap + 1;
                                        minTime = lapTime;
                                    }
                                    if (lapTime > maxTime) {
                                        chrono.slowestLap = lap + 1;
                                        maxTime = lapTime;
                                    }
                                    chrono.totalTime += lapTime;
                                }
                            }
                        }
                        // The views are refreshed after each removal, and the current time text
                        // shows the recomputed totalTime.
                        fragment.updateTotalText();
                        fragment.updateListAdapter(false);
                        fragment.refreshViews();
                        fragment.holder.currentTimeText().setText(AppUtils.formatTime(fragment.getCurrentChrono().totalTime, false, false));
                        fragment.updateSubtimeList();
                    }
                }
                // Action mode ends in both branches, after clearing or after removing.
                fragment.finishActionMode();
                return;
            }
            case 5: {
                MainPagerFragment pagerFragment = (MainPagerFragment) this.target;
                // Every chrono of the active group is reset unless its state is 1; the store is
                // queried again on each pass instead of being held in a local.
                for (; index < ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size(); index++) {
                    if (((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).get(index)).state != 1) {
                        ((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).get(index)).reset();
                    }
                }
                // Notifying the adapter and selecting the current page again redraws the pages
                // after the resets.
                pagerFragment.pagerAdapter.notifyDataSetChanged();
                pagerFragment.selectPage(pagerFragment.viewPager.getCurrentItem());
                return;
            }
            case 6:
                NameDialogFragment nameDialog = (NameDialogFragment) this.target;
                nameDialog.saveName(null, false);
                return;
            case 7:
                SessionListFragment listFragment=(SessionListFragment) this.target;
                // The fragment receives the chronos of the active group as they are when the
                // button is clicked.
                listFragment.prepareSessions(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                return;
            case 8: {
                SyncProgressFragment purchaseDialog = (SyncProgressFragment) this.target;
                // The manager comes from the dialog's activity, so the dialog must still be
                // attached; getActivity() returns null once it is detached.
                BillingManager manager = BillingManager.getInstance(purchaseDialog.getActivity().getApplication());
                FragmentActivity activity = purchaseDialog.getActivity();
                PurchaseState state = manager.proState;
                // Nothing happens until proState has details. Without a billing client, no
                // flow is launched.
                if (state.details != null) {
                    ArrayList list = new ArrayList<>();
                    ProductDetails details = state.details;
                    // A one-time product needs only its details in the params, with no offer
                    // token.
                    list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(new ArrayList<>(list))
                            .build();
                    BillingClient client = manager.billingClient;
                    if (client != null) {
                        client.launchBillingFlow(activity, flowParams);
                    }
                }
                return;
            }
            default: {
                ProgressDialogFragment subscriptionDialog = (ProgressDialogFragment) this.target;
                // Same purchase flow as case 8, but driven by subState.
                BillingManager manager = BillingManager.getInstance(subscriptionDialog.getActivity().getApplication());
                FragmentActivity activity = subscriptionDialog.getActivity();
                PurchaseState state = manager.subState;
                if (state.details != null) {
                    ArrayList list = new ArrayList<>();
                    ProductDetails details = state.details;
                    // The token of the first subscription offer. If it is null or empty,
                    // setOfferToken throws IllegalArgumentException before any flow starts.
                    String subscriptionToken = details.getSubscriptionOfferDetails().get(0).getOfferToken();
                    // Subscription params carry the offer token in addition to the product
                    // details.
                    list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(subscriptionToken)
                            .build());
                    BillingClient client = manager.billingClient;
                    if (client != null) {
                        client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(new ArrayList<>(list))
                                .build());
                    }
                }
                return;
            }
        }
    }

}
