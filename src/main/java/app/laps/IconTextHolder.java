/*
 * Holder for a TextEntry row, keeping the label and icon of the about_row_item layout, which
 * ItemListAdapter recolours when the row matches AppUtils.chronoContext.
 */
package app.laps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import it.bralabex.zchron.R;

public final class IconTextHolder extends ClickableHolder {
    public final TextView label;
    public final ImageView icon;

    public IconTextHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        this.label = itemView.findViewById(R.id.dialog_text_view);
        this.icon = itemView.findViewById(R.id.dialog_icon);
    }
}
