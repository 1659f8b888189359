/*
 * Holder for a ResourceEntry row, keeping the one label that ItemListAdapter fills with a chrono
 * group name.
 */
package app.laps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import it.bralabex.zchron.R;

public final class TextRowHolder extends ClickableHolder {
    public final TextView label;

    public TextRowHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        this.label = itemView.findViewById(R.id.session_list_item_label);
    }
}
