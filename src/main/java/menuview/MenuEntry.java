/*
 * One public MenuBuilder field, null until assigned.
 */
package menuview;

import androidx.appcompat.view.menu.MenuBuilder;

/** Declaration only: one shown menu of the cascading menu popup. */
public class MenuEntry {
    public MenuBuilder menu;
}
