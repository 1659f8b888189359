/*
 * Mirrors RecyclerView internals as public fields and abstract methods: the child helper for
 * attached children, the recycler with its cached views, the layout state, and the flags for
 * changed or added and removed items. Nested types do the same for view holders, with position,
 * flags and payloads, and for layout params, with an insets-dirty flag.
 */
package recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Declaration only: the package-private RecyclerView members read by DelegateHost's unreached adapter-update callback. */
public abstract class RecyclerViewInternals {
    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean DEBUG;
    public ChildHelper mChildHelper;
    public Recycler mRecycler;
    public State mState;
    public boolean mItemsChanged;
    public boolean mItemsAddedOrRemoved;

    public abstract ViewHolder getChildViewHolderInt(View child);

    public abstract void requestLayout();

    public abstract static class ChildHelper {
        public abstract int getChildCount();
        public abstract View getChildAt(int index);
        public abstract boolean isHidden(View view);
    }

    public abstract static class ViewHolder {
        public View itemView;
        public int mPosition;
        public int mFlags;
        public List mPayloads;
        public List mUnmodifiedPayloads;
        public abstract boolean shouldIgnore();
        public abstract boolean isRemoved();
        public abstract void addFlags(int flags);
        public abstract void offsetPosition(int offset, boolean applyToPreLayout);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public boolean mInsetsDirty;

        /**
         * Only passes width and height on; mInsetsDirty starts false.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public abstract static class Recycler {
        public ArrayList mCachedViews;
        public abstract void recycleCachedViewAt(int index);
    }

    public static class State {
        public boolean mStructureChanged;
    }
}
