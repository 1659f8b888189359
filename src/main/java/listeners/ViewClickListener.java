/*
 * Handles two taps by kind, casting target to the matching fragment. Kind 5 builds a
 * NameDialogFragment whose "name" argument is the current chrono's label. It targets the dialog
 * back at the pager with request code 1 and shows it as "fragment_alert" on the pager's parent
 * manager. Every other kind takes the dialog path and opens the drop-down of the name field.
 */
package listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import app.chrono2.MainPagerFragment;
import app.chrono2.NameDialogFragment;
import it.bralabex.zchron.R;

/**
 * Kind 5: the pager's title opens the name dialog for the current chrono. Kind 6: the name
 * dialog's hint button opens the list of stored names.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5: {
                MainPagerFragment pager = (MainPagerFragment) target;
                NameDialogFragment dialog = new NameDialogFragment();
                Bundle args = new Bundle();
                args.putString("name", pager.pagerAdapter.getChrono().getLabel(pager.getActivity()));
                dialog.setArguments(args);
                dialog.setTargetFragment(pager, 1);
                dialog.show(pager.getParentFragmentManager(), "fragment_alert");
                return;
            }
            default: {
                NameDialogFragment dialog = (NameDialogFragment) target;
                ((AutoCompleteTextView) dialog.getDialog().findViewById(R.id.name)).showDropDown();
                return;
            }
        }
    }
}
