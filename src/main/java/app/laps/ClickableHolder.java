package app.laps;

import android.view.View;
import android.widget.AdapterView;

import b2.a_2;
import q0.Y_2;

public abstract class ClickableHolder extends Y_2 {
    public final AdapterView.OnItemClickListener listener;

    public ClickableHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        // A row is clickable only when a listener is given. With null, taps are not handled here.
        if (listener != null) {
            itemView.setOnClickListener(new a_2(this, 4));
        }
    }
}
