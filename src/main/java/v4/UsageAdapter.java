/*
 * Binds DailyUsage records to rows of list_item_usage, showing each record's date as given and its
 * mobile and Wi-Fi byte counts as text from SizeFormatter. The list is held by reference, so when
 * setItems is called with notify false, the caller must tell the RecyclerView about the change
 * itself.
 */
package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;

import java.util.List;

import data.DailyUsage;
import j5.SizeFormatter;

/** Rows of the data usage screen: date, mobile bytes, Wi-Fi bytes. */
public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.ViewHolder> {
    private List<DailyUsage> items;

    public UsageAdapter(List<DailyUsage> items) {
        // Held as passed, and getItemCount and binding read it directly, so the list given must
        // not be null.
        this.items = items;
    }

    /** Shows the given list (kept, not copied; the screen passes the list it was built with). */
    public void setItems(List<DailyUsage> items, boolean notify) {
        this.items = items;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_usage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DailyUsage usage = items.get(position);
        holder.dateText.setText(usage.getDate());
        // Each byte count is turned into display text by SizeFormatter.format, so the row shows no
        // raw numbers.
        holder.mobileText.setText(SizeFormatter.format(usage.getMobileBytes()));
        holder.wifiText.setText(SizeFormatter.format(usage.getWifiBytes()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView mobileText;
        final TextView wifiText;

        ViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, not on every bind.
            dateText = itemView.findViewById(R.id.usage_date);
            mobileText = itemView.findViewById(R.id.usage_mobile);
            wifiText = itemView.findViewById(R.id.usage_wifi);
        }
    }
}
