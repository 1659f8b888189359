package app.laps;

import android.view.View;
import android.widget.TextView;

import it.bralabex.zchron.R;
import q0.Y_2;

/**
 * Holds the one text view of a time row, looked up once at construction.
 */
public final class LabelViewHolder extends Y_2 {
    public final TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
        this.label = itemView.findViewById(R.id.LabelCard);
    }
}
