/*
 * For type 0, keeps chrono groups in memory and in four SQLite tables. getInstance loads the
 * shared store on first use once a context is known. load calls loadGroup for each group row, and
 * loadGroup calls loadLaps for each chrono to restore its laps and subtimes. saveAll deletes all
 * four tables and writes everything back from memory. The group methods do nothing, or return
 * null, until initialized is set. The other constructors reuse owner and initialized for callbacks
 * that are not about chronos: closing a toolbar menu, finishing a sign-in activity, collecting
 * node values into a map, and a text direction check.
 */
package app.chrono;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.lifecycle.Observer;

import app.sessions.DelegateHost;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.database.DatabaseAccess;

import com.google.firebase.database.snapshot.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import signin.SignInRequest;

import com.google.firebase.database.core.Path;

import presenter.OverflowPresenter;

import text.DirectionAlgorithm;

import widget.ToolbarInternals;

import app.util.AppUtils;

/**
 * The role of this class depends on type and on the constructor used, which decide what owner
 * holds and what initialized means. For chrono groups, owner is an ArrayList of ChronoGroup.
 * initialized then tells that it has been loaded from the database (at first use, once AppUtils
 * knows the context).
 */
public final class ChronoStore implements MenuPresenter.Callback, Observer, TreeVisitor {

    /**
     * The shared store that getInstance creates and returns.
     */
    public static ChronoStore instance;
    public boolean initialized;
    // Selects the role this instance plays; see toString().
    public int type;
    /**
     * Each role casts owner to its own type, so a role method called on a store built for another
     * role throws ClassCastException.
     */
    public Object owner;

    public ChronoStore(int type) {
        this.type = type;
    }

    public ChronoStore(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    /**
     * For type 2, initialized becomes the answer isRtl gives when the algorithm decides nothing.
     */
    public ChronoStore(DirectionAlgorithm algorithm, boolean defaultValue) {
        this(algorithm, 2);
        this.initialized = defaultValue;
    }

    /**
     * For type 4, toString delegates to the host, and onChanged sets initialized once the activity
     * is finished.
     */
    public ChronoStore(SignInRequest request, DelegateHost host) {
        type = 4;
        initialized = false;
        owner = host;
    }

    /**
     * For type 5, initialized is passed to node.getValue for each value that onNodeValue collects.
     */
    public ChronoStore(HashMap values) {
        type = 5;
        owner = values;
        initialized = true;
    }

    public ChronoStore(BottomSheetBehavior behavior, boolean flag) {
        type = 1;
        owner = behavior;
        initialized = flag;
    }

    /**
     * Lazily creates the shared store with type 0 and loads it once a context is known.
     */
    public static synchronized ChronoStore getInstance() {
        // Synchronized, so concurrent first calls share one instance.
        if (instance == null) {
            ChronoStore store = new ChronoStore(0);
            store.initialized = false;
            instance = store;
        }
        // With no context yet, the unloaded store is returned and its group methods return early.
        // A later call tries the load again.
        if (!instance.initialized && AppUtils.context != null) {
            instance.load(AppUtils.context);
        }
        return instance;
    }

    /**
     * Reads chrono_group in the order saveAll wrote it and restores each group; starts with one
     * new group when there is none.
     */
    public void load(Context context) {
        // Replaces any groups already held, so a second load does not duplicate them.
        owner = new ArrayList<ChronoGroup>();
        DatabaseAccess databaseAccess = new DatabaseAccess(context, 28);
        databaseAccess.open();
        // Ordering by rowid gives the order in which saveAll inserted the groups, which is their
        // order in the list.
        Cursor cursor = databaseAccess.database.query("chrono_group", null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            loadGroup(databaseAccess, cursor.getInt(cursor.getColumnIndexOrThrow("idgroup")),
                    cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn),
                    cursor.getInt(cursor.getColumnIndexOrThrow("nchronos")));
        }
        cursor.close();
        databaseAccess.close();
        initialized = true;
        // addGroup succeeds here because initialized was set just before.
        if (((ArrayList) owner).isEmpty()) addGroup();
    }

    public static void loadLaps(DatabaseAccess databaseAccess, Chrono chrono, int groupId) {
        // Rows are matched by the chrono's position and the group id, and sorted by lap number, so
        // the -1 row of the running lap comes first.
        Cursor cursorLap = ((SQLiteDatabase) databaseAccess.database).query("chrono_time", null,
                "idchrono = ?  AND idgroup = ?", new String[]{Integer.toString(chrono.position), Integer.toString(groupId)}, null, null, "lap");
        if (cursorLap.moveToFirst())
            do {
                int lapNumber = cursorLap.getInt(cursorLap.getColumnIndexOrThrow("lap"));
                long lapTime = cursorLap.getLong(cursorLap.getColumnIndexOrThrow("time"));
                Lap lap = new Lap(lapTime);
                Cursor cursorSubTime = ((SQLiteDatabase) databaseAccess.database).query("chrono_subtime", null,
                        "idchrono = ? AND idgroup = ? AND lap = ?", new String[]{Integer.toString(chrono.position), Integer.toString(groupId), Integer.toString(lapNumber)}, null, null, "nsubtime");
                if (cursorSubTime.moveToFirst())
                    do {
                        long time = cursorSubTime.getLong(cursorSubTime.getColumnIndexOrThrow("time"));
                        lap.subtimes.add(time);
                    } while (cursorSubTime.moveToNext());
                cursorSubTime.close();
                // Lap -1 becomes the running lap. The other laps go through addLap in order, which
                // rebuilds the total and the fastest and slowest laps. Their stored numbers are
                // used only for sorting.
                if (lapNumber == -1) chrono.currentLap = lap;
                else chrono.addLap(lap);
            } while (cursorLap.moveToNext());
        cursorLap.close();
    }

    public boolean addGroup() {
        if (!initialized) return false;
        // At most 20 groups are kept.
        if (((ArrayList) owner).size() >= 20) return false;
        ChronoGroup group = new ChronoGroup();
        // The new group's index is its place in the list. It gets AppUtils.defaultChronoCount
        // chronos, with positions 0 upward.
        group.index = ((ArrayList) owner).size();
        while (group.chronos.size() < AppUtils.defaultChronoCount) {
            group.chronos.add(new Chrono(group.nextPosition()));
        }
        ((ArrayList) owner).add(group);
        return true;
    }


    public void loadGroup(DatabaseAccess databaseAccess, int index, String name, int nchrono) {
        ChronoGroup group = new ChronoGroup();
        group.index = index;
        group.name = name;
        Cursor cursor = ((SQLiteDatabase) databaseAccess.database).query("chrono_name",
                null, "idgroup = ?", new String[]{Integer.toString(index)}, null,
                null, "chrono_order");
        if (cursor.moveToFirst())
            do {
                int position = cursor.getInt(cursor.getColumnIndexOrThrow("idchrono"));
                Chrono chrono = new Chrono(position);
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("name")))
                    chrono.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                // The stored state and start time are restored as they were, so a chrono saved
                // while running reads as running from its old start time.
                chrono.state = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                long startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                chrono.setStartTime(startTime);
                loadLaps(databaseAccess, chrono, index);
                group.chronos.add(chrono);
            }

            while (cursor.moveToNext());
        cursor.close();
        // Pads the group with new chronos up to the saved count, and looks up laps for each one
        // under its new position.
        while (group.chronos.size() < nchrono) {
            Chrono chrono = new Chrono(group.nextPosition());
            loadLaps(databaseAccess, chrono, index);
            group.chronos.add(chrono);
        }
        ((ArrayList) owner).add(group);
    }

    public void saveAll(Context context) {
        if (!initialized) return;
        DatabaseAccess databaseAccess = new DatabaseAccess(context, 28);
        databaseAccess.open();

        ((SQLiteDatabase) databaseAccess.database).delete("chrono_group", null, null);
        ((SQLiteDatabase) databaseAccess.database).delete("chrono_name", null, null);
        ((SQLiteDatabase) databaseAccess.database).delete("chrono_time", null, null);
        ((SQLiteDatabase) databaseAccess.database).delete("chrono_subtime", null, null);

        // Groups are inserted in list order, which load reads back through rowid.
        for (int index = 0; index < ((ArrayList) owner).size(); index++) {
            ChronoGroup group = (ChronoGroup) ((ArrayList) owner).get(index);
            int groupId = group.index;
            ArrayList<Chrono> chronoList = group.chronos;
            String groupName = group.name;
            int nchrono = chronoList.size();

            ContentValues groupValues = new ContentValues();
            groupValues.put("idgroup", groupId);
            groupValues.put("name", groupName);
            groupValues.put("nchronos", nchrono);
            ((SQLiteDatabase) databaseAccess.database).insert("chrono_group", null, groupValues);

            for (int i = 0; i < chronoList.size(); i++) {
                Chrono chrono = chronoList.get(i);
                int id = chrono.position;
                for (int j = 0; j < chrono.laps.size(); j++) {
                    Lap lap = chrono.laps.get(j);
                    // Finished laps are stored with 0-based lap numbers j, and subtimes with
                    // 0-based numbers k within their lap.
                    databaseAccess.insertTime(groupId, id, j, lap.time);
                    if (lap.subtimes.size() > 0) {
                        ArrayList<Long> subtimes = lap.subtimes;
                        for (int k = 0; k < subtimes.size(); k++) {
                            databaseAccess.insertSubtime(groupId, id, j, k, subtimes.get(k));
                        }
                    }
                }
                // The unfinished lap is stored under lap number -1.
                Lap lap = chrono.currentLap;
                if (lap != null) {
                    databaseAccess.insertTime(groupId, id, -1, lap.time);
                    if (lap.subtimes.size() > 0) {
                        ArrayList<Long> subtimes = lap.subtimes;
                        for (int k = 0; k < subtimes.size(); k++) {
                            databaseAccess.insertSubtime(groupId, id, -1, k, subtimes.get(k));
                        }
                    }
                }
                String name = chrono.label;
                int state = chrono.state;
                long startTime = chrono.startTime;
                ContentValues chronoValues = new ContentValues();
                chronoValues.put("idgroup", groupId);
                chronoValues.put("idchrono", id);
                chronoValues.put("name", name);
                // chrono_order keeps the chrono's place in the list, while idchrono keeps its
                // position, and the two can differ.
                chronoValues.put("chrono_order", i);
                chronoValues.put("status", state);
                chronoValues.put("start_time", startTime);
                ((SQLiteDatabase) databaseAccess.database).insert("chrono_name", null, chronoValues);
            }
        }

        databaseAccess.close();
    }

    public final void addChrono(int index) {
        if (!initialized) return;
        if (index >= ((ArrayList) owner).size()) return;
        ChronoGroup group = (ChronoGroup) ((ArrayList) owner).get(index);
        group.chronos.add(new Chrono(group.nextPosition()));
    }

    public final void removeChrono(int index, Chrono chrono) {
        if (!initialized) return;
        if (index >= ((ArrayList) owner).size()) return;
        ChronoGroup group = (ChronoGroup) ((ArrayList) owner).get(index);
        group.chronos.remove(chrono);
        // A group is never left empty: removing its last chrono adds a new one.
        if (group.chronos.size() == 0) addChrono(index);
        // Moves the selected chrono to the last index when the removal leaves it past the end of
        // the list.
        if (AppUtils.selectedChrono >= group.chronos.size())
            AppUtils.setSelectedChrono(group.chronos.size() - 1);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final ArrayList getChronos(int index) {
        if (!initialized) return null;
        // An index past the end falls back to the last group. The live list is returned, so
        // changes to it affect the store.
        if (index >= ((ArrayList) owner).size()) index = ((ArrayList) owner).size() - 1;
        ChronoGroup group = (ChronoGroup) ((ArrayList) owner).get(index);
        return group.chronos;
    }

    public final boolean isGroupStopped(int index) {
        boolean allStopped = true;

        // Before loading, this reports true, while an out-of-range index reports false.
        if (!initialized) return allStopped;
        if (index >= ((ArrayList) owner).size() || index < 0) return false;

        ChronoGroup group = (ChronoGroup) ((ArrayList) owner).get(index);

        for (int chronoIndex = 0; chronoIndex < group.chronos.size(); chronoIndex++) {
            // Any state other than STATE_STOPPED, whether started or paused, counts as running.
            if (group.chronos.get(chronoIndex).state != 0) {
                allStopped = false;
                break;
            }
        }

        return allStopped;
    }

    public final boolean allStopped() {
        for (ChronoGroup group : (ArrayList<ChronoGroup>) ((ArrayList) owner)) {
            for (Chrono chrono : group.chronos) {
                // Looks only at finished laps, not at state: true only when no chrono in any group
                // holds a lap.
                if (chrono.laps.size() > 0) return false;
            }
        }
        return true;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // initialized works here as a guard: it is set while the menu is closing, so a call that
        // comes back in returns at once, and it is cleared when closing is done.
        if (initialized) return;
        initialized = true;
        ToolbarHost host = (ToolbarHost) owner;
        ToolbarInternals.MenuView actionMenuView = host.mToolbar.mMenuView;
        if (actionMenuView != null) {
            OverflowPresenter presenter = actionMenuView.mPresenter;
            if (presenter != null) {
                presenter.hideOverflowMenu();
                MenuPopupHelper popup = presenter.mOverflowPopup;
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }

        host.mWindowCallback.onPanelClosed(108, menu);
        initialized = false;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        ((ToolbarHost) owner).mWindowCallback.onMenuOpened(108, menu);
        return true;
    }

    @Override
    public void onChanged(Object result) {
        DelegateHost host = (DelegateHost) owner;
        // getClass acts as a null check, so a missing host throws before the activity is used.
        host.getClass();
        Void v = (Void) result;
        SignInHubActivity activity = (SignInHubActivity) host.target;
        // Finishes the sign-in activity with the result code and data it already holds.
        activity.setResult(activity.resultCode, activity.resultData);
        activity.finish();
        initialized = true;
    }

    @Override
    public Object onNodeValue(Path path, Object treeNode, Object accum) {
        Node node = (Node) treeNode;
        Void v = (Void) accum;
        // Each value is stored in the owner map under the wire form of its path. The accumulator
        // is not used and null is returned.
        String name = path.wireFormat();
        Object value = node.getValue(initialized);
        Map map = (Map) owner;
        map.put(name, value);
        return null;
    }

    public boolean isRtl(CharSequence input, int start) {
        // Rejects a null input, a negative start, or a start beyond the length. For example, start
        // 5 on a 3-character input throws.
        if (input == null || start < 0 || input.length() - start < 0) {
            throw new IllegalArgumentException();
        }
        DirectionAlgorithm algorithm = (DirectionAlgorithm) owner;
        if (algorithm == null) {
            return isInitialized();
        }
        int validationResult = algorithm.check(input, start);
        // A result of 0 means true and 1 means false. Any other result, or having no algorithm,
        // falls back to initialized.
        switch (validationResult) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return isInitialized();
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case 4:
                DelegateHost host = (DelegateHost) owner;
                return host.toString();
            default:
                return super.toString();
        }
    }
}
