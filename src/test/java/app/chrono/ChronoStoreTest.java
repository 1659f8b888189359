/*
 * Round-trip test of ChronoStore persistence. It builds two groups in a type-0 store, edits names,
 * order, state and laps, then calls saveAll and loads everything into a fresh store to compare.
 * The lap helper builds a Lap with subtimes, and groups casts the store's owner to its group list.
 */
package app.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.util.AppUtils;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChronoStoreTest {

    private static Lap lap(long time, long... subtimes) {
        Lap lap = new Lap(time);
        for (long subtime : subtimes) {
            lap.subtimes.add(subtime);
        }
        return lap;
    }

    // owner holds the group list for the store role (type 0).
    @SuppressWarnings("unchecked")
    private static ArrayList<ChronoGroup> groups(ChronoStore store) {
        return (ArrayList<ChronoGroup>) store.owner;
    }

    @Test
    public void saveAllThenLoadRestoresEverything() {
        Context context = RuntimeEnvironment.getApplication();
        // With two chronos per group by default, each group starts with positions 0 and 1.
        AppUtils.defaultChronoCount = 2;
        ChronoStore store = new ChronoStore(0);
        store.load(context);
        store.addGroup();
        groups(store).get(1).name = "Second";

        // group 0: positions 0 and 1; drop 0, add 2, then put 2 first: order differs from position
        store.removeChrono(0, groups(store).get(0).chronos.get(0));
        store.addChrono(0);
        ChronoGroup first = groups(store).get(0);
        // Moves the chrono at index 1 (position 2) to index 0, so the list order becomes 2, 1
        // while each chrono keeps its own position.
        first.chronos.add(0, first.chronos.remove(1));

        Chrono running = first.chronos.get(0);
        running.setLabel("Anna");
        running.state = Chrono.STATE_STARTED;
        running.startTime = 123456;
        running.addLap(lap(500, 200, 350));
        running.addLap(lap(400));
        // A current lap with one subtime of 150 checks that the in-progress lap is saved along
        // with the closed ones.
        running.currentLap = lap(0, 150);

        Chrono stopped = groups(store).get(1).chronos.get(1);
        stopped.addLap(lap(900));

        store.saveAll(context);

        ChronoStore loaded = new ChronoStore(0);
        loaded.load(context);
        assertEquals(2, groups(loaded).size());
        // The first group was never named, so its name loads back as null, while the second keeps
        // both name and index.
        assertNull(groups(loaded).get(0).name);
        assertEquals("Second", groups(loaded).get(1).name);
        assertEquals(1, groups(loaded).get(1).index);

        Chrono a = groups(loaded).get(0).chronos.get(0);
        // Position follows the chrono, not its list index: after the reorder and reload, index 0
        // still holds position 2.
        assertEquals(2, a.position);
        assertEquals(1, groups(loaded).get(0).chronos.get(1).position);
        assertEquals("Anna", a.label);
        assertEquals(Chrono.STATE_STARTED, a.state);
        assertEquals(123456, a.startTime);
        assertEquals(2, a.laps.size());
        assertEquals(500, a.laps.get(0).time);
        assertEquals(2, a.laps.get(0).subtimes.size());
        assertEquals(Long.valueOf(350), a.laps.get(0).subtimes.get(1));
        assertEquals(400, a.laps.get(1).time);
        // The total comes back as 900, the sum of the two saved laps (500 + 400).
        assertEquals(900, a.totalTime);
        assertEquals(Long.valueOf(150), a.currentLap.subtimes.get(0));

        Chrono b = groups(loaded).get(1).chronos.get(1);
        assertNull(b.label);
        assertEquals(Chrono.STATE_STOPPED, b.state);
        assertEquals(900, b.laps.get(0).time);
        // A stopped chrono that never had a running lap loads with a null currentLap, and the
        // untouched chrono with no laps.
        assertNull(b.currentLap);
        assertEquals(0, groups(loaded).get(1).chronos.get(0).laps.size());
    }
}
