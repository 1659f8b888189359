package app.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChronoTest {

    @Test
    public void startLapSplitPauseReset() {
        Chrono chrono = new Chrono(0);
        chrono.pendingStart = 1000;
        assertTrue(chrono.start());
        assertEquals(Chrono.STATE_STARTED, chrono.state);
        assertEquals(1000, chrono.startTime);
        assertEquals(0, chrono.pendingStart);

        chrono.pendingStart = 1500;
        assertTrue(chrono.recordLap());
        assertEquals(1, chrono.laps.size());
        assertEquals(500, chrono.laps.get(0).time);
        assertEquals(1500, chrono.startTime);
        assertNull(chrono.currentLap);

        // a split is the offset inside the running lap
        chrono.startTime = AppUtils.now() - 300;
        chrono.addSubtime();
        long split = chrono.getSubtimes().get(0);
        assertTrue(split >= 300 && split < 400);

        chrono.pendingStart = chrono.startTime + 700;
        chrono.pause();
        assertEquals(Chrono.STATE_STOPPED, chrono.state);
        assertEquals(2, chrono.laps.size());
        assertEquals(700, chrono.laps.get(1).time);
        assertEquals(1, chrono.laps.get(1).subtimes.size());
        assertEquals(1200, chrono.totalTime);
        assertEquals(1, chrono.fastestLap);
        assertEquals(2, chrono.slowestLap);
        assertEquals(600, chrono.getAverageTime());

        chrono.reset();
        assertEquals(0, chrono.laps.size());
        assertEquals(0, chrono.totalTime);
        assertEquals(0, chrono.fastestLap);
        assertNull(chrono.currentLap);
    }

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
        chrono.pendingStart = chrono.startTime + 250;
        assertTrue(chrono.recordLap());
        assertEquals(Chrono.STATE_STARTED, chrono.state);
        assertEquals(250, chrono.laps.get(0).time);
    }

    @Test
    public void stopsAt499Laps() {
        Chrono chrono = new Chrono(0);
        for (int i = 0; i < 499; i++) {
            chrono.addLap(new Lap(10));
        }
        assertFalse(chrono.start());
        assertEquals(Chrono.STATE_STOPPED, chrono.state);

        chrono.state = Chrono.STATE_STARTED;
        chrono.startTime = 100;
        chrono.pendingStart = 130;
        assertFalse(chrono.recordLap());
        assertEquals(Chrono.STATE_STOPPED, chrono.state);
        assertEquals(500, chrono.laps.size());
        assertEquals(30, chrono.laps.get(499).time);
    }

    @Test
    public void parcelRoundTrip() {
        Chrono chrono = new Chrono(3);
        chrono.setLabel("Anna");
        chrono.state = Chrono.STATE_STARTED;
        chrono.startTime = 4242;
        Lap lap = new Lap(1234);
        lap.subtimes.add(600L);
        chrono.addLap(lap);

        Parcel parcel = Parcel.obtain();
        chrono.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Chrono read = Chrono.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, read.position);
        assertEquals("Anna", read.label);
        assertEquals(Chrono.STATE_STARTED, read.state);
        assertEquals(4242, read.startTime);
        assertEquals(1, read.laps.size());
        assertEquals(1234, read.laps.get(0).time);
        assertEquals(Long.valueOf(600), read.laps.get(0).subtimes.get(0));
    }

    @Test
    public void formatTimeInHundredths() {
        assertEquals("00:00:00", AppUtils.formatTime(0, false, false));
        assertEquals("01:01:23", AppUtils.formatTime(6123, false, false));
        assertEquals("00:01:01:23", AppUtils.formatTime(6123, false, true));
        assertEquals("02:00:00:05", AppUtils.formatTime(2 * 360000 + 5, false, false));
        assertEquals("-00:01:50", AppUtils.formatTime(-150, true, false));
        assertEquals("+00:01:50", AppUtils.formatTime(150, true, false));
    }
}
