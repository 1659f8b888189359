package app.chrono;

import java.io.Serializable;
import java.util.Date;

/**
 * A Serializable chrono with a saved name, date, note and type.
 */
public final class SavedChrono extends Chrono implements Serializable {
    public String savedName;
    public Date savedDate;
    public String savedNote;
    public int savedType = 0;

}
