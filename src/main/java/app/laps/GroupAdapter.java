/*
 * Shows a list of chrono groups in a RecyclerView, one platform two-line row per group.
 * onCreateViewHolder inflates a row and Holder finds its two text views once. onBindViewHolder
 * then fills them by position: the first line gets the group's name as resolved against the
 * activity, and the second gets the size of its chronos list.
 */
package app.laps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.chrono.ChronoGroup;

/**
 * Lists the store's groups for GroupsManagement: one row per group with its name and its number
 * of chronos. The list is the store's own, so groups added there show after a notify.
 */
public final class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {
    public final Activity activity;
    /**
     * The constructor keeps the caller's list object itself, so the adapter sees changes made to
     * it without any copying. RecyclerView only redraws after a notify call.
     */
    public final ArrayList<ChronoGroup> groups;

    public GroupAdapter(Activity activity, ArrayList<ChronoGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 provides the text1 and text2 views that Holder looks up. attachToRoot
        // is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChronoGroup group = groups.get(position);
        holder.name.setText(group.getName(activity));
        // Example: a group holding three chronos shows "3" on the second line.
        holder.count.setText(Integer.toString(group.chronos.size()));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            count = itemView.findViewById(android.R.id.text2);
        }
    }
}
