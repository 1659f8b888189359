/*
 * Starts the lap selection action mode on a long press in the lap list.
 */
package app.chrono2;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import app.signature.TaggedDelegate;
import app.util.AppUtils;

/** Long click listener for an item in the lap list view; starts the action mode. */
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	public final ChronoFragment fragment;

	public ItemLongClickListener(ChronoFragment fragment) {
		this.fragment = fragment;
	}

	@Override public final boolean onItemLongClick
	(AdapterView<?> parent, View view, final int position, long id) {
		ChronoFragment fragment = this.fragment;
		// Acts only when no action mode is running and the layout is compact. Otherwise it returns
		// false, so the long press is not consumed.
		if (fragment.actionMode == null && AppUtils.isCompact(fragment.getActivity())) {

		    // A fresh selection holding just the pressed position replaces any earlier one.
		    fragment.selectedLaps = new ArrayList<>();
		    fragment.selectedLaps.add(Integer.valueOf(position));
		    AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
		    TaggedDelegate callback = new TaggedDelegate(fragment, 21);

		    // The returned mode is stored, so further long presses are ignored while the field is
		    // non-null.
		    fragment.actionMode = activity.startSupportActionMode(callback);

		    ChronoFragment.applyTextColors(fragment, view);
		    return true;
		}
        return false;
    }

}
