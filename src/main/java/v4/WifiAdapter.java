/*
 * Lists WifiNetwork rows and tracks one selected network, mirroring the selection in that
 * network's connected flag. A row tap goes through select, which clears the old network's flag,
 * sets or clears selectedNetwork, redraws every row and passes the new selection, possibly null,
 * to the listener. setItems drops the selection, and clears its flag, when the new list holds no
 * equal network.
 */
package v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;

import java.util.List;

import data.WifiNetwork;

/**
 * Rows of the Wi-Fi channel screen. Tapping a row selects its network (tapping it again clears the
 * selection); the selected network is the one marked connected, which the chart keeps in colour.
 */
public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ViewHolder> {

    public interface Listener {
        void onNetworkSelected(WifiNetwork network);
    }

    private List<WifiNetwork> items;
    private Listener listener;
    /**
     * This is the only network whose connected flag this adapter sets to true, and select and
     * setItems clear the flag whenever they drop it.
     */
    private WifiNetwork selectedNetwork;

    public WifiAdapter(List<WifiNetwork> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The tapped network, or null when none is selected (or it left the list). */
    public WifiNetwork getSelectedNetwork() {
        return selectedNetwork;
    }

    /** Shows the given list (kept, not copied; the screen passes the list it was built with). */
    public void setItems(List<WifiNetwork> items, boolean notify) {
        this.items = items;
        // contains uses equals, so when the new list holds an equal network, the old selection
        // object is kept and its connected flag stays set.
        if (selectedNetwork != null && !items.contains(selectedNetwork)) {
            selectedNetwork.setConnected(false);
            selectedNetwork = null;
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from object identity, so a rebuilt list of equal but new WifiNetwork objects
        // gets new ids.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wifi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WifiNetwork network = items.get(position);
        Context context = holder.itemView.getContext();
        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, network.getColorId()));
        holder.ssidText.setText(network.getSsid());
        holder.bssidText.setText(network.getBssid());
        holder.channelText.setText(context.getString(R.string.wifi_channel_format, network.getChannel()));
        // getLevel() holds the signal level (RSSI) of the network.
        holder.signalText.setText(context.getString(R.string.wifi_signal_strength, network.getLevel()));
        holder.securityText.setText(network.getSecurity());
        // Selection is matched with equals, so after a rescan the row of an equal network still
        // shows as selected.
        holder.itemView.setSelected(network.equals(selectedNetwork));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so the tap acts
            // on the item the row shows after any move. NO_POSITION means the row is leaving the
            // list.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                select(items.get(pos));
            }
        });
    }

    private void select(WifiNetwork network) {
        if (selectedNetwork != null) {
            selectedNetwork.setConnected(false);
        }
        // Example: tapping A selects A, and tapping A again leaves nothing selected. Tapping B
        // while A is selected clears A's flag and then selects B.
        if (network.equals(selectedNetwork)) {
            selectedNetwork = null;
        } else {
            selectedNetwork = network;
            network.setConnected(true);
        }
        // Every row is redrawn because both the old and the new selected rows change how they
        // look.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onNetworkSelected(selectedNetwork);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View colorView;
        final TextView ssidText;
        final TextView bssidText;
        final TextView channelText;
        final TextView signalText;
        final TextView securityText;

        ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.wifi_color);
            ssidText = itemView.findViewById(R.id.wifi_ssid);
            bssidText = itemView.findViewById(R.id.wifi_bssid);
            channelText = itemView.findViewById(R.id.wifi_channel);
            signalText = itemView.findViewById(R.id.wifi_signal);
            securityText = itemView.findViewById(R.id.wifi_security);
        }
    }
}
