/*
 * Renders saved sessions in an ArrayAdapter, one card per SavedChrono. Each card shows the save
 * date and time, an optional name and label, a type icon, the lap count, the total and best time,
 * and a selection mark. The adapter starts with an empty backing list, so callers add sessions
 * afterwards. selectedSessions belongs to the caller and is checked on every bind, so a change
 * shows up only after the list redraws. Rows are recycled through a SessionViewHolder kept as the
 * view tag, and each child view is looked up on first use and cached on that holder.
 */
package app.laps;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.chrono.SavedChrono;
import app.sessions.SessionViewHolder;
import it.bralabex.zchron.R;
import app.util.AppUtils;

public final class SessionListAdapter extends ArrayAdapter<SavedChrono> {

    /**
     * Shared with the caller; membership is tested with contains, so it depends on how SavedChrono
     * defines equals.
     */
    public final ArrayList selectedSessions;

    public SessionListAdapter(Context context, ArrayList selectedSessions) {
        // The layout id only serves ArrayAdapter's default; getView inflates the row itself.
        super(context, R.layout.cardview_session_list_item, new ArrayList<>());
        this.selectedSessions = selectedSessions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SavedChrono session = this.getItem(position);
        SessionViewHolder sessionViewHolder;
        View sessionRowView;

        // Reuse existing row views
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            sessionRowView = inflater.inflate(R.layout.cardview_session_list_item, parent, false);

            sessionViewHolder = new SessionViewHolder(sessionRowView);
            // The tag carries the holder, so a recycled convertView reuses it instead of building
            // a new one.
            sessionRowView.setTag(sessionViewHolder);
        }
        // Use view holder object to avoid finding child views
        else {
            sessionRowView = convertView;
            sessionViewHolder = (SessionViewHolder) convertView.getTag();
        }

        View rowRoot = sessionViewHolder.rootView;
        // Each child field is found once and then cached, so a recycled row does each findViewById
        // only once.
        if (sessionViewHolder.dateView == null) {
            sessionViewHolder.dateView = rowRoot.findViewById(R.id.session_title);
        }
        // Date and time follow the device locale and 12/24-hour setting, joined by a single space.
        sessionViewHolder.dateView.setText(DateFormat.getLongDateFormat(this.getContext()).format(session.savedDate) + ' ' + DateFormat.getTimeFormat(this.getContext()).format(session.savedDate));

        // Null and empty names both hide the name and its icon. Both branches set visibility
        // explicitly because a recycled row still carries the previous session's state.
        if (session.savedName != null && !session.savedName.equals("")) {
            sessionViewHolder.nameView().setText(session.savedName);
            sessionViewHolder.nameView().setVisibility(View.VISIBLE);
            if (sessionViewHolder.nameIcon == null) {
                sessionViewHolder.nameIcon = rowRoot.findViewById(R.id.name_icon);
            }
            sessionViewHolder.nameIcon.setVisibility(View.VISIBLE);
        } else {
            if (sessionViewHolder.nameIcon == null) {
                sessionViewHolder.nameIcon = rowRoot.findViewById(R.id.name_icon);
            }
            sessionViewHolder.nameIcon.setVisibility(View.GONE);
            sessionViewHolder.nameView().setVisibility(View.GONE);
        }


        // Same show-or-hide pattern as the name, driven by AppUtils.isEmpty on the label.
        if (!AppUtils.isEmpty(session.label)) {
            sessionViewHolder.labelView().setText(session.label);
            sessionViewHolder.labelView().setVisibility(View.VISIBLE);
            if (sessionViewHolder.labelIcon == null) {
                sessionViewHolder.labelIcon = rowRoot.findViewById(R.id.label_icon);
            }
            sessionViewHolder.labelIcon.setVisibility(View.VISIBLE);
        } else {
            if (sessionViewHolder.labelIcon == null) {
                sessionViewHolder.labelIcon = rowRoot.findViewById(R.id.label_icon);
            }
            sessionViewHolder.labelIcon.setVisibility(View.GONE);
            sessionViewHolder.labelView().setVisibility(View.GONE);
        }

        // savedType indexes count_icons, and an index outside the array yields -1 as the resource
        // id. The array is recycled right after the single read.
        TypedArray icons = this.getContext().getResources().obtainTypedArray(R.array.count_icons);
        sessionViewHolder.iconView().setImageResource(icons.getResourceId(session.savedType, -1));
        icons.recycle();
        // The type icon is tinted with the theme's first_list_item colour, whatever the drawable's
        // own colour.
        sessionViewHolder.iconView().setColorFilter(AppUtils.resolveColor(this.getContext(), R.attr.first_list_item));

        if (sessionViewHolder.lapCountView == null) {
            sessionViewHolder.lapCountView = rowRoot.findViewById(R.id.lap_count);
        }
        // Shows the number of saved laps, e.g. "0" for a session with no laps.
        sessionViewHolder.lapCountView.setText(Integer.toString(session.laps.size()));

        if (sessionViewHolder.totalView == null) {
            sessionViewHolder.totalView = rowRoot.findViewById(R.id.total_time);
        }
        sessionViewHolder.totalView.setText(AppUtils.formatTime(session.totalTime, false, false));

        if (sessionViewHolder.bestView == null) {
            sessionViewHolder.bestView = rowRoot.findViewById(R.id.best_time);
        }
        // Best time is the session's fastest lap, formatted the same way as the total.
        sessionViewHolder.bestView.setText(AppUtils.formatTime(session.getFastestTime(), false, false));

        // Both branches set visibility, so a recycled row never keeps a stale selection mark.
        if (this.selectedSessions.contains(session)) {
            if (sessionViewHolder.selectedIcon == null) {
                sessionViewHolder.selectedIcon = rowRoot.findViewById(R.id.selected_icon);
            }
            sessionViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            if (sessionViewHolder.selectedIcon == null) {
                sessionViewHolder.selectedIcon = rowRoot.findViewById(R.id.selected_icon);
            }
            sessionViewHolder.selectedIcon.setVisibility(View.GONE);
        }

        return sessionRowView;
    }
}
