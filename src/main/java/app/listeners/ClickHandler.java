package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbe;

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

import app.fragment.callback.t_2;

import it.bralabex.zchron.activities.QRCodeCapture;
import it.bralabex.zchron.activities.SessionDetails;
import it.bralabex.zchron.activities.SessionList;

import java.util.ArrayList;
import java.util.Collections;

import app.signature.TaggedDelegate;

/**
 * Dialog button handler. The choice selects the action and the required target type. 0 is
 * QRCodeCapture and 1 is SessionDetails. 2 is a TaggedDelegate wrapping SessionList, and 4 one
 * wrapping ChronoFragment. 3 is ChronoFragment, 5 MainPagerFragment, 6 NameDialogFragment, 7
 * SessionListFragment and 8 SyncProgressFragment. Any other value expects a
 * ProgressDialogFragment, and a mismatched target throws ClassCastException.
 */
public final class ClickHandler implements DialogInterface.OnClickListener {
    public final int choice;
    public final Object target;

    public ClickHandler(Object obj, int context) {
        this.choice = context;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Shared loop counter for cases 2 and 5.
        int index = 0;
        switch (this.choice) {
            case 0:
                QRCodeCapture capture = (QRCodeCapture) this.target;
                capture.finish();
                return;
            case 1: {
                SessionDetails sd = (SessionDetails) this.target;
                SQLiteDatabase db = new DatabaseHelper(sd, "bralabex", null, 9, 0).getWritableDatabase();
                int sessionId = sd.session.sessionId;
                // The session row and its times are both removed by the same id.
                db.delete("sessions", "idsession = ?", new String[]{"" + sessionId});
                db.delete("session_times", "idsession = ?", new String[]{"" + sessionId});
                db.close();
                // RESULT_OK tells the caller that the session is gone.
                sd.setResult(Activity.RESULT_OK);
                sd.finish();
                return;
            }
            case 2: {
                SessionList sessionList = (SessionList) ((TaggedDelegate) this.target).target;
                // A single open and close brackets every delete. The list is reloaded and the
                // selection ended only after the close.
                sessionList.dbAccess.open();
                for (; index < sessionList.selectedSessions.size(); index++) {
                    DatabaseAccess access = sessionList.dbAccess;
                    int sessionId = ((SavedChrono) sessionList.selectedSessions.get(index)).sessionId;
                    ((SQLiteDatabase) access.database).delete("sessions", "idsession = ?", new String[]{"" + sessionId});
                    ((SQLiteDatabase) access.database).delete("session_times", "idsession = ?", new String[]{"" + sessionId});
                }
                sessionList.dbAccess.close();
                sessionList.loadSessions();
                sessionList.finishSelection();
                return;
            }
            case 3:
                ((ChronoFragment) this.target).clearSelection();
                return;
            case 4: {
                ChronoFragment fragment = (ChronoFragment) ((TaggedDelegate) this.target).target;
                // Selecting every lap is treated as a full reset instead of removing laps one by
                // one.
                if (fragment.selectedLaps.size() == fragment.getChrono().laps.size()) {
                    fragment.resetChrono();
                } else {
                    // Indices are sorted and then removed from highest to lowest, so a removal
                    // never shifts a position still waiting. For example, [1, 3] on 5 laps removes
                    // 3 first, then 1. lapIndex is an int, so remove() drops by position.
                    Collections.sort(fragment.selectedLaps);
                    for (int pos = fragment.selectedLaps.size() - 1; pos >= 0; pos--) {
                        int lapIndex = (Integer) fragment.selectedLaps.get(pos);
                        Chrono chrono = fragment.getChrono();
                        // Out-of-range indices are skipped, but the views below are still
                        // refreshed.
                        if (lapIndex < chrono.laps.size() && lapIndex >= 0) {
                            chrono.laps.remove(lapIndex);
                            // 0 means there is no fastest or slowest lap once the list is empty.
                            // Otherwise both are 1-based lap numbers.
                            chrono.fastestLap = 0;
                            chrono.slowestLap = 0;
                            if (chrono.laps.size() != 0) {
                                // Recompute fastest, slowest and total over the remaining laps
                                chrono.fastestLap = 1;
                                chrono.slowestLap = 1;
                                chrono.totalTime = 0L;
                                long minTime = ((Lap) chrono.laps.get(0)).time;
                                long maxTime = ((Lap) chrono.laps.get(0)).time;
                                for (int lap = 0; lap < chrono.laps.size(); lap++) {
                                    long lapTime = ((Lap) chrono.laps.get(lap)).time;
                                    // Strict comparisons keep the earliest lap on ties. Times [5,
                                    // 3, 3] give fastest lap 2 and slowest lap 1.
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
                        // This refresh runs once for every selected index, inside the loop.
                        fragment.showAverageTime(AppUtils.formatDuration(fragment.getChrono().getAverageTime(), false, false));
                        fragment.refreshLapList();
                        fragment.updateLapCount(fragment.getChrono().laps.size());
                        fragment.timerView.getTotalView().setText(AppUtils.formatDuration(fragment.getChrono().totalTime, false, false));
                        fragment.updateStats();
                        fragment.updateChart(false);
                    }
                }
                // The selection is cleared in both branches.
                fragment.clearSelection();
                return;
            }
            case 5: {
                MainPagerFragment mpf = (MainPagerFragment) this.target;
                for (; index < ChronoStore.getInstance().getChronos(AppUtils.getCurrentGroup()).size(); index++) {
                    // Chronos in state 1 are left untouched; every other one is reset.
                    if (((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getCurrentGroup()).get(index)).state != 1) {
                        ((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getCurrentGroup()).get(index)).reset();
                    }
                }
                // Reloading before showing makes the reset values appear.
                mpf.chronoAdapter.reload();
                mpf.showChronos(mpf.chronoAdapter.chronos);
                return;
            }
            case 6:
                NameDialogFragment dialog1 = (NameDialogFragment) this.target;
                dialog1.saveName(null, false);
                return;
            case 7:
                SessionListFragment slf=(SessionListFragment) this.target;
                slf.updateSessionList(ChronoStore.getInstance().getChronos(AppUtils.getCurrentGroup()));
                return;
            case 8: {
                SyncProgressFragment pre = (SyncProgressFragment) this.target;
                BillingManager manager = BillingManager.getInstance(pre.t().getApplication());
                t_2 activity = pre.t();
                PurchaseState state = manager.productState;
                // Nothing happens until productState has details. Without a billing client, no
                // flow is launched.
                if (state.details != null) {
                    ArrayList list = new ArrayList<>();
                    n0.u_2 paramsBuilder = new n0.u_2(19, false);
                    y0.i_2 details = state.details;
                    paramsBuilder.b = details;
                    if (details.a() != null) {
                        String offerToken = details.a().b;
                        if (offerToken != null) {
                            paramsBuilder.j = offerToken;
                        }
                    }
                    zzbe.zzc((y0.i_2) paramsBuilder.b, "ProductDetails is required for constructing ProductDetailsParams.");
                    if (((y0.i_2) paramsBuilder.b).h != null) {
                        zzbe.zzc((String) paramsBuilder.j,
                                "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                    }
                    list.add(new y0.b_2(paramsBuilder));
                    n0.u_2 flowBuilder = new n0.u_2(18, false);
                    u2.a_2 updateParams = new u2.a_2(0);
                    updateParams.a = true;
                    flowBuilder.j = updateParams;
                    // Copied into a new list so the params hold their own list.
                    flowBuilder.b = new ArrayList<>(list);
                    y0.c_2 flowParams = flowBuilder.d();
                    y0.a_2 client = manager.billingClient;
                    if (client != null) {
                        client.d(activity, flowParams);
                    }
                }
                return;
            }
            default: {
                ProgressDialogFragment dialog2 = (ProgressDialogFragment) this.target;
                // Same purchase flow as case 8, but driven by subscriptionState.
                BillingManager manager = BillingManager.getInstance(dialog2.t().getApplication());
                t_2 activity = dialog2.t();
                PurchaseState state = manager.subscriptionState;
                if (state.details != null) {
                    ArrayList list = new ArrayList<>();
                    y0.i_2 details = state.details;
                    n0.u_2 paramsBuilder = new n0.u_2(19, false);
                    paramsBuilder.b = details;
                    if (details.a() != null) {
                        String offerToken = details.a().b;
                        if (offerToken != null) {
                            paramsBuilder.j = offerToken;
                        }
                    }
                    // This token, from the first entry of details.h, replaces any token set above.
                    // If it is null or empty, IllegalArgumentException is thrown before any flow
                    // starts.
                    String subscriptionToken = ((y0.h_2) details.h.get(0)).a;
                    if (TextUtils.isEmpty(subscriptionToken)) {
                        throw new IllegalArgumentException("offerToken can not be empty");
                    }
                    paramsBuilder.j = subscriptionToken;
                    zzbe.zzc((y0.i_2) paramsBuilder.b, "ProductDetails is required for constructing ProductDetailsParams.");
                    if (((y0.i_2) paramsBuilder.b).h != null) {
                        zzbe.zzc((String) paramsBuilder.j,
                                "offerToken is required for constructing ProductDetailsParams for subscriptions.");
                    }
                    list.add(new y0.b_2(paramsBuilder));
                    y0.a_2 client = manager.billingClient;
                    if (client != null) {
                        n0.u_2 flowBuilder = new n0.u_2(18, false);
                        u2.a_2 updateParams = new u2.a_2(0);
                        updateParams.a = true;
                        flowBuilder.j = updateParams;
                        flowBuilder.b = new ArrayList<>(list);
                        client.d(activity, flowBuilder.d());
                    }
                }
                return;
            }
        }
    }

}
