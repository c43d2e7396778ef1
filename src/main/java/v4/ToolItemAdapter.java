/*
 * Binds a list of untyped items to rows inflated from list_item_ping. ServerEndpoint items fill
 * the name and ping fields, and any other item shows its string form with an empty ping field.
 * setItems swaps the list and redraws only when asked, so a caller can make several changes and
 * notify once itself.
 */
package v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;

import java.util.ArrayList;
import java.util.List;

import data.ServerEndpoint;

/**
 * Rows of the ping tool: the site's name and its ping time. A row not pinged yet (-1) shows a
 * placeholder; any other value, the failure value too, is shown as the time in ms.
 */
public class ToolItemAdapter extends RecyclerView.Adapter<ToolItemAdapter.ViewHolder> {
    private List<?> items;

    public ToolItemAdapter(List<?> items) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.items = items != null ? items : new ArrayList<>();
    }

    /** Shows the given list (kept, not copied). */
    public void setItems(List<?> items, boolean notify) {
        this.items = items != null ? items : new ArrayList<>();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row slot rather than the endpoint shown in it.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ping, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof ServerEndpoint) {
            ServerEndpoint endpoint = (ServerEndpoint) item;
            holder.nameText.setText(endpoint.getName());
            // Example: a ping of -1 shows ping_pending, while a ping of 42 is formatted through
            // ping_ms with 42 as its argument.
            if (endpoint.getPing() == -1) {
                holder.pingText.setText(R.string.ping_pending);
            } else {
                holder.pingText.setText(holder.itemView.getContext().getString(R.string.ping_ms, endpoint.getPing()));
            }
        } else {
            holder.nameText.setText(String.valueOf(item));
            // Cleared explicitly because a recycled holder keeps the text of the row it last
            // showed.
            holder.pingText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView pingText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.ping_name);
            pingText = itemView.findViewById(R.id.ping_time);
        }
    }
}
