/*
 * Exposes the presenter's menu, callback and overflow popup as public fields. It adds two abstract
 * overflow calls: one asks whether the overflow menu is showing, the other asks to hide it.
 */
package presenter;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;

/** Declaration only: AppCompat's package-private ActionMenuPresenter, read by unreached menu callbacks in DelegateHost and ChronoStore. */
public abstract class OverflowPresenter {
    public MenuBuilder mMenu;
    public MenuPresenter.Callback mCallback;
    public MenuPopupHelper mOverflowPopup;
    public abstract boolean isOverflowMenuShowing();
    public abstract boolean hideOverflowMenu();
}
