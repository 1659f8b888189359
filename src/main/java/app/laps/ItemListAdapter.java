/*
 * Shows a list of Entry objects in a RecyclerView, giving each kind its own layout and holder.
 * ConfigEntry rows get an icon, a title, an optional count badge and a divider before the bottom
 * group. IdEntry rows show a theme name and icon, ResourceEntry rows show a chrono group name from
 * ChronoStore, and TextEntry rows show text and an icon highlighted against
 * AppUtils.chronoContext. The click listener and selectedIndex are public fields that the owner
 * sets, and the listener reaches holders only when they are created.
 */
package app.laps;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import entries.ConfigEntry;
import entries.Entry;
import entries.IdEntry;
import entries.ResourceEntry;
import entries.TextEntry;
import app.ui.FontHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Adapter for mixed Entry rows. getItemViewType() picks a view type, onCreateViewHolder() builds the
 * matching holder and onBindViewHolder() casts to it, so the three must stay in step.
 */
public final class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list of Entry objects. Every element is cast to Entry, so an element of any other type
     * fails in getItemViewType() and onBindViewHolder().
     */
    public final ArrayList items;
    /**
     * Position whose ConfigEntry title uses colorMore; other ConfigEntry titles use
     * colorTextDarkPrimary. It starts at 0, so a ConfigEntry at position 0 is highlighted until
     * the field is changed.
     */
    public int selectedIndex;
    /**
     * Passed to each holder in onCreateViewHolder(), so it must be set before the first rows are
     * created; holders made while it is null get no click listener.
     */
    public AdapterView.OnItemClickListener listener;

    public ItemListAdapter(ArrayList items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type map: 1 is IdEntry, 2 is a bottom ConfigEntry, 3 is ResourceEntry, 4 is TextEntry.
        // 0 is a plain ConfigEntry or any other entry, and onBindViewHolder() binds nothing for the other
        // entries.
        Entry item = (Entry) this.items.get(position);
        if (!(item instanceof ConfigEntry)) {
            if (item instanceof IdEntry) return 1;
            if (item instanceof ResourceEntry) return 3;
            if (item instanceof TextEntry) return 4;
            return 0;
        }
        // ConfigEntry is tested first, so the bottom flag alone decides between types 2 and 0.
        return ((ConfigEntry) item).bottom ? 2 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        // Every holder that onCreateViewHolder() builds extends ClickableHolder, so this cast
        // holds for every view type.
        ClickableHolder holder = (ClickableHolder) holderBase;
        Entry item = (Entry) this.items.get(position);

        if (item instanceof ConfigEntry) {
            ConfigEntry configEntry = (ConfigEntry) item;
            // Bottom and plain entries both use LapHolder, only with different layouts.
            LapHolder wrapper = (LapHolder) holder;
            // The count badge is set only for plain entries, which use the default layout.
            if (!configEntry.bottom) {
                // showCount decides between showing count as text and hiding the badge; a GONE
                // badge takes no space.
                if (configEntry.showCount) {
                    wrapper.count.setText(Integer.toString(configEntry.count));
                    wrapper.count.setVisibility(View.VISIBLE);
                } else {
                    wrapper.count.setVisibility(View.GONE);
                }
            }

            // iconResId is set on every bind, so a recycled holder always shows this entry's icon.
            wrapper.icon.setImageResource(configEntry.iconResId);
            Resources resources = wrapper.icon.getContext().getResources();
            Configuration config = resources.getConfiguration();
            // Icons are tinted white in night mode
            if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                wrapper.icon.setColorFilter(ContextCompat.getColor(wrapper.icon.getContext(), R.color.white));
            }

            wrapper.title.setText(configEntry.label);
            if (position == this.selectedIndex) {
                // Colours come from theme attributes through AppUtils.resolveColor, so they follow
                // the current theme.
                wrapper.title.setTextColor(AppUtils.resolveColor(wrapper.title.getContext(), R.attr.colorMore));
            } else {
                wrapper.title.setTextColor(AppUtils.resolveColor(wrapper.title.getContext(), R.attr.colorTextDarkPrimary));
            }

            // The divider marks the first bottom entry directly after a plain one. For
            // [plain, plain, bottom] it shows at index 2.
            if (configEntry.bottom && position > 0 && (this.items.get(position - 1) instanceof ConfigEntry) && !((ConfigEntry) this.items.get(position - 1)).bottom) {
                wrapper.divider.setVisibility(View.VISIBLE);
            } else {
                wrapper.divider.setVisibility(View.GONE);
            }
        } else if (item instanceof IdEntry) {
            IdEntry idEntry = (IdEntry) item;
            ThemeHolder wrapper = (ThemeHolder) holder;
            // SRC_ATOP tints the title's background drawable with colorTransparentWhite and keeps
            // the drawable's shape.
            wrapper.title.getBackground().setColorFilter(AppUtils.resolveColor(wrapper.title.getContext(), R.attr.colorTransparentWhite), PorterDuff.Mode.SRC_ATOP);
            // idEntry.id indexes both theme_entries and count_icons, so the two arrays must
            // share order and length.
            wrapper.title.setText(wrapper.title.getContext().getResources().getStringArray(R.array.theme_entries)[idEntry.id]);
            TypedArray icons = wrapper.icon.getContext().getResources().obtainTypedArray(R.array.count_icons);
            // An id with no icon gives -1 as the resource id. The TypedArray is recycled right
            // after use, as Android requires.
            wrapper.icon.setImageResource(icons.getResourceId(idEntry.id, -1));
            icons.recycle();
        } else if (item instanceof ResourceEntry) {
            ResourceEntry resEntry = (ResourceEntry) item;
            TextRowHolder wrapper = (TextRowHolder) holder;
            ChronoStore store = ChronoStore.getInstance();
            TextView label = wrapper.label;
            Context context = label.getContext();
            int index = resEntry.groupIndex;
            // The label is null until the store has loaded, or when groupIndex is beyond the group
            // list.
            label.setText(store.initialized && ((ArrayList) store.owner).size() > index ? ((ChronoGroup) ((ArrayList) store.owner).get(index)).getName(context) : null);
        } else if (item instanceof TextEntry) {
            TextEntry textEntry = (TextEntry) item;
            IconTextHolder wrapper = (IconTextHolder) holder;
            wrapper.label.setText(textEntry.text);
            wrapper.icon.setImageResource(textEntry.iconResId);
            // This compares position - 1, so chronoContext 0 highlights the row at position
            // 1.
            if (position - 1 == AppUtils.chronoContext) {
                // Label and icon get a colour in both branches, so a recycled row never keeps an
                // old highlight.
                wrapper.label.setTextColor(AppUtils.resolveColor(wrapper.label.getContext(), R.attr.colorImportant));
                wrapper.icon.setColorFilter(AppUtils.resolveColor(wrapper.label.getContext(), R.attr.colorImportant));
            } else {
                wrapper.label.setTextColor(AppUtils.resolveColor(wrapper.label.getContext(), R.attr.colorTextDarkPrimary));
                wrapper.icon.setColorFilter(AppUtils.resolveColor(wrapper.label.getContext(), R.attr.colorTextDarkPrimary));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        ClickableHolder holder;

        // Each case must match the value getItemViewType() returns for the entry; 0 and any
        // unknown type use the plain overview layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);
                holder = new ThemeHolder(view, this.listener);
                break;
            case 2:
                // Bottom entries get their own layout, and onBindViewHolder() leaves their count
                // badge alone.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hidden_timer_overview_list_item_bottom, parent, false);
                holder = new LapHolder(view, this.listener);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_group_list_item, parent, false);
                holder = new TextRowHolder(view, this.listener);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_row_item, parent, false);
                holder = new IconTextHolder(view, this.listener);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hidden_timer_overview_list_item, parent, false);
                holder = new LapHolder(view, this.listener);
                break;
        }

        // The font is applied once, when the view is inflated, not on each bind.
        FontHelper.applyFont(parent.getContext(), view);
        return holder;
    }
}
