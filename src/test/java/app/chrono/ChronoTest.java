/*
 * Checks Chrono's lap and reset rules. recordLap on a stopped chrono starts it without adding a
 * lap, and reset leaves a started chrono running. A lap taken from the paused state resumes the
 * chrono and closes a lap.
 */
package app.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChronoTest {

    @Test
    public void lapOnAStoppedChronoStartsItAndResetSparesARunningOne() {
        Chrono chrono = new Chrono(0);
        assertTrue(chrono.recordLap());
        assertEquals(Chrono.STATE_STARTED, chrono.state);
        assertEquals(0, chrono.laps.size());
        chrono.reset();
        assertEquals(Chrono.STATE_STARTED, chrono.state);

        // state 2 (display frozen) goes back to 1 and closes the lap
        chrono.state = Chrono.STATE_PAUSED;
        // pendingStart set 250 after startTime makes the closed lap 250 long.
        chrono.pendingStart = chrono.startTime + 250;
        assertTrue(chrono.recordLap());
        assertEquals(Chrono.STATE_STARTED, chrono.state);
        assertEquals(250, chrono.laps.get(0).time);
    }
}
