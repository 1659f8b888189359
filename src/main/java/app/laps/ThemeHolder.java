/*
 * Holder for an IdEntry row in the dialog_list_item layout; ItemListAdapter sets its title from
 * theme_entries and its icon from count_icons, both indexed by the entry's id.
 */
package app.laps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import it.bralabex.zchron.R;

public final class ThemeHolder extends ClickableHolder {
    public final TextView title;
    public final ImageView icon;

    public ThemeHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        this.title = itemView.findViewById(R.id.dialog_text_view);
        this.icon = itemView.findViewById(R.id.dialog_icon);
    }
}
