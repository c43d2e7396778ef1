/*
 * Shows a checkable, searchable list of AppInfoItem entries. allItems holds a copy of whatever
 * setItems received, and items holds the rows on screen; the Filter rebuilds items from allItems
 * by label or package name and swaps it in. Tapping a row flips that AppInfoItem's own selected
 * flag, so selection lives in the items and survives any search. selectAll, deselectAll,
 * isAllSelected and getSelectedPackages all work on allItems, which includes rows hidden by the
 * current search.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;

import data.AppInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> implements Filterable {

    public interface OnItemCheckedListener {
        void onItemChecked(AppInfoItem appInfoItem);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
        }
    }

    /**
     * The full list, changed only by setItems. Filtering never touches it, so each search and each
     * selection query starts from it.
     */
    private final List<AppInfoItem> allItems = new ArrayList<>();
    /**
     * The rows on screen: a copy of allItems after setItems, or the list from the latest filter
     * result.
     */
    private List<AppInfoItem> items = new ArrayList<>();
    private OnItemCheckedListener listener;
    private Filter filter;

    public AppsAdapter(List<AppInfoItem> items) {
        setItems(items, false);
    }

    public void setItems(List<AppInfoItem> data, boolean notify) {
        allItems.clear();
        if (data != null) {
            allItems.addAll(data);
        }
        // Resets the shown rows to the full list, which drops any active search. The constructor
        // passes notify=false because no RecyclerView can be observing the adapter yet.
        items = new ArrayList<>(allItems);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Apps selected but hidden by the current search are included, because the loop scans
     * allItems.
     */
    public ArrayList<String> getSelectedPackages() {
        ArrayList<String> selected = new ArrayList<>();
        for (AppInfoItem item : allItems) {
            if (item.isSelected()) {
                selected.add(item.getApplicationInfo().packageName);
            }
        }
        return selected;
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    private void setAllSelected(boolean selected) {
        for (AppInfoItem item : allItems) {
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        for (AppInfoItem item : allItems) {
            if (!item.isSelected()) {
                return false;
            }
        }
        // An empty list also gives true.
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppInfoItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.toString());
        ((Checkable) holder.itemView).setChecked(item.isSelected());
        holder.itemView.setOnClickListener(v -> {
            // Toggles the item captured at bind rather than looking it up by position, and updates
            // the checked state in place with no notify call.
            item.setSelected(!item.isSelected());
            ((Checkable) v).setChecked(item.isSelected());
            if (listener != null) {
                listener.onItemChecked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index in the full list, so it does not change while a search
        // narrows the rows. For example, the third app in allItems has id 2 in every filtered
        // view.
        return allItems.indexOf(items.get(position));
    }

    @Override
    public Filter getFilter() {
        // One Filter is created on the first call and reused after that.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<AppInfoItem> filtered = new ArrayList<>();
                    // A null or empty query keeps every app. A query of only spaces trims to an
                    // empty string, which every label contains, so it also keeps them all.
                    if (constraint == null || constraint.length() == 0) {
                        filtered.addAll(allItems);
                    } else {
                        // The label is lowercased in the default locale and the package name in
                        // Locale.US. A match on either keeps the item, and matches stay in
                        // allItems order.
                        String query = constraint.toString().toLowerCase(Locale.getDefault()).trim();
                        for (AppInfoItem item : allItems) {
                            if (item.toString().toLowerCase(Locale.getDefault()).contains(query)
                                    || item.getApplicationInfo().packageName.toLowerCase(Locale.US).contains(query)) {
                                filtered.add(item);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    results.count = filtered.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread. It replaces only the shown rows; allItems is left
                    // as it was.
                    items = (List<AppInfoItem>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
