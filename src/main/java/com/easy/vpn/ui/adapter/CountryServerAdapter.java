/*
 * Binds an expandable list of country groups (item type 0) and their servers (item type 1), and
 * reports the user's pick through OnServerSelectedListener. A group row shows the lowest known
 * ping among its servers and that server's load. Its radio is checked when any child has the same
 * host as the selected server. The default-mode group is checked only when no server is selected.
 * Tapping a group's radio picks one server for the whole country, tapping a server's radio picks
 * that server, and tapping a group row toggles it open or closed. setSelectedServer only stores
 * the selection, so rows show it after their next bind.
 */
package com.easy.vpn.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.easy.vpn.R;
import com.easy.vpn.vpn.VpnAppManager;
import com.easy.vpn.vpn.data.Server;

import util.FlagUtil;

import data.ExpandableServerItem;

import java.util.List;

public class CountryServerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Null means nothing is picked, which the default-mode row shows as checked.
     */
    private Server selectedServer = null;
    private OnServerSelectedListener listener;

    public CountryServerAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 is a country group row and type 1 is a server row; convert switches on the same
        // numbers.
        addItemType(0, R.layout.list_item_country);
        addItemType(1, R.layout.list_item_server);
    }

    private void onGroupClick(ExpandableServerItem item, View view) {
        selectBestServer(item);
    }

    private void onServerClick(Server server, View view) {
        dispatchSelection(server);
    }

    /**
     * Prefers the lowest-ping server and falls back to the lowest-load pick when even the ping
     * winner reports the unknown value. With a null or empty server list the listener receives
     * null. Without a listener nothing is computed.
     */
    private void selectBestServer(ExpandableServerItem item) {
        if (listener == null) {
            return;
        }
        List<Server> servers = item.getSubItems();
        Server bestServer = null;
        if (servers != null && !servers.isEmpty()) {
            bestServer = VpnAppManager.getInstance().pickBestByPing(servers);
            // 100000 marks a server whose ping is unknown
            if (bestServer.getPing() == 100000) {
                bestServer = VpnAppManager.getInstance().pickBestByLoad(servers);
            }
        }
        listener.onServerSelected(bestServer);
    }

    private void dispatchSelection(Server server) {
        if (listener == null) {
            return;
        }
        listener.onServerSelected(server);
    }

    private void bindServerItem(final BaseViewHolder holder, MultiItemEntity item) {
        final Context context = holder.itemView.getContext();
        final Server server = (Server) item;
        ImageView flagView = holder.itemView.findViewById(R.id.listItemFlag);
        TextView nameView = holder.itemView.findViewById(R.id.listItemName);
        TextView loadView = holder.itemView.findViewById(R.id.lisItemLoad);
        TextView pingView = holder.itemView.findViewById(R.id.lisItemPing);
        ImageView selectedView = holder.itemView.findViewById(R.id.selectItem);

        Bitmap flag = FlagUtil.getFlag(context, server.getCountry());
        flagView.setImageBitmap(flag);
        nameView.setText(server.getAliasName());
        selectedView.setImageResource(isSelectedServer(server) ? R.drawable.ic_radio_button_checked_24dp : R.drawable.ic_radio_button_unchecked_24dp);

        long load = server.getLoad();
        // Load is shown as a percentage and coloured by getLoadColor.
        loadView.setText(load + "%");
        loadView.setTextColor(getLoadColor(load));

        int ping = server.getPing();
        if (ping == 100000) {
            // INVISIBLE rather than GONE keeps the ping's space, so the row's layout does not
            // shift.
            pingView.setVisibility(View.INVISIBLE);
        } else {
            pingView.setTextColor(getPingColor(ping));
            pingView.setText(context.getString(R.string.ms, server.getPing()));
            pingView.setVisibility(View.VISIBLE);
        }

        // Only the radio icon selects the server; the rest of the row has no click handler here.
        selectedView.setOnClickListener(view -> onServerClick(server, view));
    }

    private boolean isSelectedServer(Server server) {
        // Matches by host, so a different Server object with the same host still counts as
        // selected.
        return selectedServer != null && selectedServer.getHost().equals(server.getHost());
    }

    /**
     * Example: 199 gives green, 200 and 299 give yellow, and 300 gives red.
     */
    private int getPingColor(int ping) {
        if (ping < 200) {
            return Color.GREEN;
        }
        if (ping < 300) {
            return Color.YELLOW;
        }
        return Color.RED;
    }

    /**
     * Splits the load into thirds: 32 is green, 33 to 66 is yellow, and 67 or more is red.
     */
    private int getLoadColor(long load) {
        if (load < 33) {
            return Color.GREEN;
        }
        if (load < 67) {
            return Color.YELLOW;
        }
        return Color.RED;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                final Context context = holder.itemView.getContext();
                final ExpandableServerItem countryItem = (ExpandableServerItem) item;
                ImageView flagView = holder.itemView.findViewById(R.id.listItemFlag);
                TextView nameView = holder.itemView.findViewById(R.id.listItemName);
                TextView infoView = holder.itemView.findViewById(R.id.listItemInfo);
                ImageView expandView = holder.itemView.findViewById(R.id.listViewExpand);
                TextView pingView = holder.itemView.findViewById(R.id.lisItemPing);
                TextView loadView = holder.itemView.findViewById(R.id.lisItemLoad);
                ImageView selectedView = holder.itemView.findViewById(R.id.selectItem);

                // The default-mode group shows no country data, so the flag and name are replaced
                // and the info, ping, load and expand views are hidden.
                if (countryItem.getName().equals(VpnAppManager.defaultMode)) {
                    flagView.setImageResource(R.drawable.ic_default_mode);
                    nameView.setText(R.string.default_mode_name);
                    expandView.setVisibility(View.INVISIBLE);
                    infoView.setVisibility(View.INVISIBLE);
                    pingView.setVisibility(View.INVISIBLE);
                    loadView.setVisibility(View.INVISIBLE);
                    if (selectedServer != null) {
                        selectedView.setImageResource(R.drawable.ic_radio_button_unchecked_24dp);
                    } else {
                        selectedView.setImageResource(R.drawable.ic_radio_button_checked_24dp);
                    }
                } else {
                    // A non-default group is read as having at least one server; the first one
                    // supplies the flag and the default source of the load.
                    Server firstServer = countryItem.getSubItem(0);
                    Bitmap flag = FlagUtil.getFlag(context, firstServer.getCountry());
                    flagView.setImageBitmap(flag);
                    nameView.setText(countryItem.getName());
                    infoView.setText(context.getString(R.string.servers, countryItem.getSubItems().size()));
                    expandView.setVisibility(View.VISIBLE);
                    infoView.setVisibility(View.VISIBLE);
                    loadView.setVisibility(View.VISIBLE);

                    // Takes the minimum over the known pings. For example, pings of 250, 100000
                    // and 180 leave ping at 180 with the third server as best. If every ping is
                    // 100000, the ping text is hidden and the load comes from the first server.
                    int ping = 100000;
                    Server bestServer = firstServer;
                    for (Server server : countryItem.getSubItems()) {
                        int sp = server.getPing();
                        if (sp != 100000 && ping > sp) {
                            ping = sp;
                            bestServer = server;
                        }
                    }
                    if (ping != 100000) {
                        pingView.setTextColor(getPingColor(ping));
                        pingView.setText(context.getString(R.string.ms, ping));
                        pingView.setVisibility(View.VISIBLE);
                    } else {
                        pingView.setVisibility(View.INVISIBLE);
                    }

                    long load = bestServer.getLoad();
                    loadView.setText(load + "%");
                    loadView.setTextColor(getLoadColor(load));

                    expandView.setImageResource(countryItem.isExpanded() ? R.drawable.ic_expand_less_24dp : R.drawable.ic_expand_more_24dp);

                    // The group is checked when any of its servers matches the selected host.
                    boolean selected = false;
                    for (Server server : countryItem.getSubItems()) {
                        if (isSelectedServer(server)) {
                            selected = true;
                            break;
                        }
                    }
                    selectedView.setImageResource(selected ? R.drawable.ic_radio_button_checked_24dp : R.drawable.ic_radio_button_unchecked_24dp);
                }
                // The default-mode row uses the same handler, so its radio also goes through
                // selectBestServer.
                selectedView.setOnClickListener(view -> onGroupClick(countryItem, view));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, because expanding or collapsing groups
                        // above this one moves the row.
                        int position = holder.getAdapterPosition();
                        if (countryItem.isExpanded()) {
                            CountryServerAdapter.this.collapse(position);
                        } else {
                            CountryServerAdapter.this.expand(position);
                        }
                    }
                });
                break;
            case 1:
                bindServerItem(holder, item);
                break;
        }
    }

    public void setSelectedServer(Server server) {
        // No rows are rebound here, so radios change only when the list is next redrawn.
        selectedServer = server;
    }

    public void setListener(OnServerSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnServerSelectedListener {
        void onServerSelected(Server server);
    }
}
