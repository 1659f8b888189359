/*
 * Shows a list of Long durations as formatted rows, all drawn in the one colour the caller sets.
 * Setting animatePending before notifying a change makes the next bind of the last position fade
 * in over 300 ms. The flag is cleared at that bind, so each request animates one row once.
 */
package app.laps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ui.FontHelper;
import it.bralabex.zchron.R;
import app.util.AppUtils;

public final class TimeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean animatePending = false;
    public int textColor;
    public ArrayList times;

    public TimeListAdapter(int textColor, ArrayList times) {
        this.times = times;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        // Every entry must be a Long; any other type throws ClassCastException here.
        Long value = (Long) times.get(position);
        CharSequence text = AppUtils.formatTime(value, false, false);
        TextView textView = labelViewHolder.label;
        textView.setText(text);
        textView.setTextColor(textColor);
        // Only the final position animates. Clearing the flag first stops later rebinds of the
        // same row from replaying the fade.
        if (animatePending && position == times.size() - 1) {
            animatePending = false;
            Animation animation = AnimationUtils.loadAnimation(labelViewHolder.itemView.getContext(), android.R.anim.fade_in);
            animation.setDuration(300);
            textView.startAnimation(animation);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_time, parent, false);
        LabelViewHolder holder = new LabelViewHolder(itemView);
        FontHelper.applyFont(parent.getContext(), itemView);
        return holder;
    }
}
