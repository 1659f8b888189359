/*
 * Checks the ranking screen over chronos given laps directly in the store: the default order, the
 * sort toggle, showing chronos from every group, and the shared text.
 */
package it.bralabex.zchron.activities;

import static it.bralabex.zchron.activities.SaveSessionTest.laps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.laps.LapComparisonAdapter;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private Chrono fast;
    private Chrono many;
    private Chrono other;

    /**
     * Two groups of three chronos: in group 0, fast has laps of 9000 and 5000 ms, many has three
     * of 6000 ms and the third has none; group 1's first chrono, other, has one 4000 ms lap.
     */
    @Before
    public void chronosWithLaps() {
        AppUtils.defaultChronoCount = 3;
        AppUtils.rankingSortMode = 1;
        AppUtils.setActiveGroup(0);
        // A fresh store replaces any earlier instance, and reset nulls it so later tests build
        // their own.
        ChronoStore.instance = new ChronoStore(0);
        ChronoStore.instance.load(RuntimeEnvironment.getApplication());
        ChronoStore.instance.addGroup();
        ArrayList<Chrono> chronos = ChronoStore.instance.getChronos(0);
        fast = laps(chronos.get(0), 9000, 5000);
        many = laps(chronos.get(1), 6000, 6000, 6000);
        other = laps((Chrono) ChronoStore.instance.getChronos(1).get(0), 4000);
    }

    @After
    public void reset() {
        ChronoStore.instance = null;
    }

    @Test
    public void ranksByModeTogglesSortAndShares() {
        Ranking ranking = Robolectric.buildActivity(Ranking.class).setup().get();
        RecyclerView list = ranking.findViewById(R.id.ranking_list);
        // Only group 0's chronos with laps are ranked, and fast leads with its 5000 ms lap.
        assertEquals(2, ranking.rows.size());
        assertEquals(fast, ranking.rows.get(0));
        assertEquals(View.GONE, ranking.findViewById(R.id.ranking_laps_header).getVisibility());

        Shadows.shadowOf(ranking).clickMenuItem(R.id.menu_sort);
        // After the sort toggle, many, with three laps, leads despite fast's quicker lap, and the
        // adapter mode is 2.
        assertEquals(many, ranking.rows.get(0));
        assertEquals(2, ((LapComparisonAdapter) list.getAdapter()).mode);
        assertEquals(View.VISIBLE, ranking.findViewById(R.id.ranking_laps_header).getVisibility());

        Shadows.shadowOf(ranking).clickMenuItem(R.id.menu_show_all);
        // Show all adds other from group 1.
        assertEquals(3, ranking.rows.size());

        Shadows.shadowOf(ranking).clickMenuItem(R.id.menu_share);
        Intent chooser = Shadows.shadowOf(ranking).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Shared lines are CRLF-separated; the last is other in third place, ending with its 4000
        // ms time and (1).
        String[] lines = text.split("\r\n");
        String last = lines[lines.length - 1];
        assertTrue(text, last.trim().startsWith("3 ") && last.endsWith(AppUtils.formatTime(4000, false, false) + "(1)"));
    }
}
