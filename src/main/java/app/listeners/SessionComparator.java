package app.listeners;

import app.chrono.Chrono;

import java.util.Comparator;

/**
 * A {@link Comparator} for sorting chronos. With choice 1 it sorts by fastest time;
 * otherwise by lap count (most laps first), then by total time.
 */
public final class SessionComparator implements Comparator {
    public final int choice;

    public SessionComparator(int choice) {
        this.choice = choice;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        long lhsTime;
        long rhsTime;
        Chrono mine = (Chrono) lhs;
        Chrono other = (Chrono) rhs;
        if (choice == 1) {
            lhsTime = mine.getFastestTime();
            rhsTime = other.getFastestTime();
        } else {
            if (mine.laps.size() != other.laps.size()) {
                // More laps sort first. For 5 against 3 laps, 3 - 5 is negative, so the 5-lap
                // chrono comes first.
                return other.laps.size() - mine.laps.size();
            }
            lhsTime = mine.totalTime;
            rhsTime = other.totalTime;
        }
        // In both modes the smaller time sorts first.
        return Long.compare(lhsTime, rhsTime);
    }
}
