/*
 * A Handler and a raw list of entries, both public and null until assigned.
 */
package menuview;

import android.os.Handler;

import java.util.ArrayList;

/** Declaration only: the cascading menu popup's handler and list of shown menus, read by the unreached hover callback in TaggedDelegate. */
public class MenuHoverPresenter {
    public Handler handler;
    public ArrayList entries;
}
