/*
 * Field mirrors of a Toolbar's menu plumbing: its menu view, menu host helper, item click listener
 * and menu builder callback. The nested MenuView holds the overflow presenter and its own listener
 * and callback. MenuProvider declares the prepare and item-selected callbacks of the providers
 * kept in mMenuProviders.
 */
package widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.CopyOnWriteArrayList;

import presenter.OverflowPresenter;

/** Declaration only: the private Toolbar and ActionMenuView members read by unreached menu callbacks in DelegateHost, ValueHolder and ChronoStore. */
public class ToolbarInternals {
    public MenuView mMenuView;
    public MenuHostHelper mMenuHostHelper;
    public Toolbar.OnMenuItemClickListener mOnMenuItemClickListener;
    public MenuBuilder.Callback mMenuBuilderCallback;

    public static class MenuView {
        public OverflowPresenter mPresenter;
        public ActionMenuView.OnMenuItemClickListener mOnMenuItemClickListener;
        public MenuBuilder.Callback mMenuBuilderCallback;
    }

    public static class MenuHostHelper {
        /**
         * A CopyOnWriteArrayList, so iterating over providers sees a snapshot even while providers
         * are added or removed.
         */
        public CopyOnWriteArrayList mMenuProviders;
    }

    public abstract static class MenuProvider {
        public abstract void onPrepareMenu();
        public abstract boolean onMenuItemSelected();
    }
}
