/*
 * Holds a numbered list of chronos with an optional name. Without a name, a resource string is
 * formatted with the 1-based index.
 */
package app.chrono;

import android.content.Context;

import java.util.ArrayList;

public final class ChronoGroup {
    public int index;
    public final ArrayList<Chrono> chronos = new ArrayList<>();
    public String name;


    public final String getName(Context context) {
        if (name == null) return context.getString(2131886220, index + 1);
        return name;
    }

    /**
     * Returns one more than the highest position in the group, or 0 when it is empty, so a new
     * position is unique even with gaps. Positions 0 and 3 give 4.
     */
    public final int nextPosition() {
        int position = -1;
        for (int i = 0; i < chronos.size(); i++) {
            if (((Chrono) chronos.get(i)).position > position) {
                position = ((Chrono) chronos.get(i)).position;
            }
        }
        return ++position;
    }

}
