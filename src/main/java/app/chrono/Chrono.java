/*
 * Models one stopwatch: a running lap timed from startTime, a list of finished laps, and a cached
 * total time with fastest and slowest lap numbers. start, recordLap and pause move the state and
 * stamp lastUpdateTime. recordLap and pause close the running lap and pass it to addLap, which
 * updates the cached values; recalculate rebuilds them from the whole list. A nonzero pendingStart
 * replaces the current time as the instant that start, recordLap, pause and addSubtime use, and is
 * cleared once used. Only position, label, state, startTime and laps go into a parcel.
 */
package app.chrono;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.callback.ParcelCreator;

import app.util.AppUtils;

import java.util.ArrayList;

public class Chrono implements Parcelable {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_PAUSED = 2;
    public int position;
    public String label;
    public long startTime = 0;
    public ArrayList<Lap> laps;
    public Lap currentLap;
    public int state = STATE_STOPPED;
    public long pendingStart;
    public boolean pendingSave;
    public long totalTime;
    public long lastUpdateTime;
    /**
     * fastestLap and slowestLap are 1-based lap numbers into laps, and 0 means no lap yet, so the
     * getters subtract one before indexing.
     */
    public int fastestLap;
    public int slowestLap;

    public Chrono() {
        this(-1);
    }

    public Chrono(int position) {
        laps = new ArrayList<>();
        this.position = position;
        this.pendingStart = 0L;
    }

    // Leaves the lap list unset.
    public Chrono(int first, int second) {}

    public static final Creator<Chrono> CREATOR = new ParcelCreator(22);

    public final void addLap(Lap lap) {
        totalTime += lap.time;
        laps.add(lap);
        // The fastestLap == 0 test lets the first lap become fastest even though getFastestTime
        // returns 0 then. With laps 500, 300 and 700, fastest goes 1, 2, 2 and slowest goes 1, 1,
        // 3. Strict comparisons keep the earlier lap on ties.
        if (lap.time < getFastestTime() || fastestLap == 0) fastestLap = laps.size();
        // Since getSlowestTime is 0 with no slowest lap, the first lap with a positive time
        // becomes the slowest.
        if (lap.time > getSlowestTime()) slowestLap = laps.size();
    }
    /**
     * True once more than 80 hundredths (800 ms) have passed since the last start, lap, pause,
     * reset or subtime.
     */
    public final boolean isStale() {
        return (AppUtils.now() - lastUpdateTime) > 80L;
    }

    public final String getLabel(Context context) {
        if(label == null)
        {
            // The default label uses the 1-based position, so position 0 shows as the type label
            // followed by " 1".
            return AppUtils.getTypeLabel(context, AppUtils.chronoContext) + " " + (position + 1);
        }
        return label;
    }
    public final ArrayList<Long> getSubtimes() {
        // Returns the running lap's own list, so changes write through. With no running lap it
        // returns a new empty list that is attached to nothing.
        if (currentLap != null) return currentLap.subtimes;
        return new ArrayList<>();
    }

    public final long getLastLapTime() {
        if (laps != null && laps.size() != 0) return laps.get(laps.size() - 1).time;
        return 0L;
    }

    public final long getFastestTime() {
        if (fastestLap > 0) return laps.get(fastestLap - 1).time;
        return 0L;
    }
    public final long getSlowestTime() {
        if (slowestLap > 0) return laps.get(slowestLap - 1).time;
        return 0L;
    }
    /**
     * Applies the same rules as addLap across the whole list, so after laps are edited or removed
     * the cached values match what adding them one by one would give.
     */
    public final void recalculate() {
        totalTime = 0L;
        fastestLap = 0;
        slowestLap = 0;
        for (int i = 0; i < laps.size(); ++i) {
            if (laps.get(i).time < getFastestTime() || fastestLap == 0) {
                fastestLap = i + 1;
            }
            if (laps.get(i).time > getSlowestTime()) {
                slowestLap = i + 1;
            }
            totalTime += laps.get(i).time;
        }
    }
    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean setLabel(String label) {
        // changed is false only when both labels are null or the old label equals the new one.
        boolean changed = !((this.label == null && label == null) ? true : this.label != null ? this.label.equals(label) : false);
        this.label = label;
        return changed;
    }

    public final boolean setStartTime(long time) {
        boolean changed = this.startTime != time;
        this.startTime = time;
        return changed;
    }

    public final void addSubtime() {
        lastUpdateTime = AppUtils.now();
        if (currentLap == null) currentLap = new Lap();
        // A subtime is an offset from startTime, which is the time elapsed within the running lap.
        // It is taken at pendingStart when one is set, as start() and recordLap() take it.
        if (pendingStart == 0L) {
            currentLap.subtimes.add(AppUtils.now() - startTime);
        } else {
            currentLap.subtimes.add(pendingStart - startTime);
            pendingStart = 0L;
        }
    }
    public final void reset() {
        // A running chrono is left as it is. state and startTime are never touched by a reset.
        if (this.state == STATE_STARTED) return;
        fastestLap = 0;
        slowestLap = 0;
        totalTime = 0L;
        laps.clear();
        pendingStart = 0L;
        pendingSave = false;
        currentLap = null;
        lastUpdateTime = AppUtils.now();
    }

    public final boolean start() {
        // No new run starts once 499 laps are stored.
        if(laps.size() >= 499) return false;
        lastUpdateTime = AppUtils.now();
        if (pendingStart == 0L) {
            setStartTime(AppUtils.now());
        } else {
            setStartTime(pendingStart);
            pendingStart = 0L;
        }
        state = STATE_STARTED;
        pendingSave = false;
        // Drops any running lap, together with the subtimes taken for it.
        currentLap = null;
        return true;
    }

    public final boolean recordLap() {
        lastUpdateTime = AppUtils.now();
        // From stopped, the first call only starts the timer and records no lap.
        if (state == STATE_STOPPED) return start();
        if (state == STATE_PAUSED) {
            if (state == STATE_STARTED) {
                state = STATE_PAUSED;
                addSubtime();
            } else if (state == STATE_PAUSED) {
                state = STATE_STARTED;
            }
            pendingSave = false;
        }
        // At the lap cap, pause closes the running lap as the last one and stops the chrono.
        if(laps.size() >= 499)
        {
            pause();
            return false;
        }
        long lapTime;
        // The lap ends and the next one begins at the same instant. For example, with startTime
        // 1000 and now 1450, lapTime is 450 and startTime becomes 1450.
        if (pendingStart == 0L) {
            lapTime = AppUtils.now() - startTime;
            setStartTime(AppUtils.now());
        } else {
            lapTime = pendingStart - startTime;
            setStartTime(pendingStart);
            pendingStart = 0L;
        }
        // Subtimes gathered by addSubtime for this lap stay with it when it is closed.
        if (currentLap == null) {
            currentLap = new Lap(lapTime);
        } else {
            currentLap.time = lapTime;
        }
        addLap(currentLap);
        pendingSave = true;
        currentLap = null;
        return true;
    }

    /**
     * Closes the running lap just as recordLap does, but leaves startTime where it is and sets the
     * state to STATE_STOPPED, not STATE_PAUSED.
     */
    public final void pause() {
        this.lastUpdateTime = AppUtils.now();
        long lapTime;
        if (pendingStart == 0L) {
            lapTime = AppUtils.now() - startTime;
        } else {
            lapTime = pendingStart - startTime;
            pendingStart = 0L;
        }
        if(currentLap == null) {
            currentLap = new Lap(lapTime);
        } else {
            currentLap.time = lapTime;
        }
        addLap(currentLap);
        state = STATE_STOPPED;
        pendingSave = false;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A reader of this parcel has to read position, label, state, startTime and laps in this
        // same order.
        dest.writeInt(position);
        dest.writeString(label);
        dest.writeInt(state);
        dest.writeLong(startTime);
        dest.writeTypedList(laps);
    }
}
