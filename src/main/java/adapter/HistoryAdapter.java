/*
 * Fills one history row per TestResult in the caller's list: a date and time, a connection-type
 * icon, and ping, download and upload texts. onCreateViewHolder inflates list_item_history, and
 * ViewHolder looks up its six views once per row view. onBindViewHolder fills those views on every
 * bind and sets the row and menu-button click handlers. Both handlers send clicks to the Listener
 * from setListener, and they read that field at click time, so the listener can be set or changed
 * after rows are bound.
 */
package adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;

import java.util.List;

import data.testresult.TestResult;

/**
 * Rows of the speed test history. Reads the list it was given (the caller changes that list in
 * place and calls notifyDataSetChanged).
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Both methods get the row's adapter position at the moment of the click; onItemMenuClick also
     * gets the tapped menu button as anchor.
     */
    public interface Listener {
        void onItemMenuClick(View anchor, int position);

        void onItemClick(int position);
    }

    private final List<TestResult> items;
    private Listener listener;

    public HistoryAdapter(List<TestResult> items) {
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TestResult result = items.get(position);
        Context context = holder.itemView.getContext();
        // A null test time leaves the date blank. Otherwise the date and the time are each
        // formatted with the device's locale and 12/24-hour setting and joined by one space.
        if (result.getTestTime() != null) {
            holder.dateText.setText(DateFormat.getDateFormat(context).format(result.getTestTime())
                    + " " + DateFormat.getTimeFormat(context).format(result.getTestTime()));
        } else {
            holder.dateText.setText("");
        }
        // A connection type of -1 gets signal_wifi_24; any other value, including 0, gets
        // network_cell_24.
        holder.typeIcon.setImageResource(result.getConnectionType() == -1
                ? R.drawable.signal_wifi_24 : R.drawable.network_cell_24);
        holder.pingText.setText(context.getString(R.string.ms, result.getPing()));
        holder.downloadText.setText(context.getString(R.string.mbps_format, result.getDownloadSpeed()));
        holder.uploadText.setText(context.getString(R.string.mbps_format, result.getUploadSpeed()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind, so a row that has
            // moved reports its current index. NO_POSITION, for example while the row is being
            // removed, drops the click.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
        holder.menuButton.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemMenuClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final ImageView typeIcon;
        final TextView pingText;
        final TextView downloadText;
        final TextView uploadText;
        final ImageButton menuButton;

        /**
         * The six lookups run once per inflated row view, and binds reuse them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.history_date);
            typeIcon = itemView.findViewById(R.id.history_type);
            pingText = itemView.findViewById(R.id.history_ping);
            downloadText = itemView.findViewById(R.id.history_download);
            uploadText = itemView.findViewById(R.id.history_upload);
            menuButton = itemView.findViewById(R.id.history_menu);
        }
    }
}
