/*
 * Wraps the inflated data usage layout and holds its four required child views, so callers reach
 * them without repeated lookups. inflate builds the view tree with no parent and hands it to bind.
 * bind resolves each child by id in a fixed order and stops at the first one that is absent. Once
 * the binding is built, its root and children never change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;

/**
 * Binding of the data usage screen (R.layout.activity_data_usage): the daily list and the three
 * totals. The days column header calls the activity through android:onClick.
 */
public final class DataUsageBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    public final TextView mobileText;

    public final TextView wifiText;

    public final TextView totalText;

    private DataUsageBinding(LinearLayout rootView, RecyclerView recyclerView, TextView mobileText,
            TextView wifiText, TextView totalText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.mobileText = mobileText;
        this.wifiText = wifiText;
        this.totalText = totalText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DataUsageBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_data_usage, null, false));
    }

    /**
     * Each lookup sets id before searching, so when a nested check fails, id still names the view
     * that was not found, and the exception reports that resource name. The root is cast to
     * LinearLayout, so a root of another type throws ClassCastException instead.
     */
    public static DataUsageBinding bind(View rootView) {
        int id = R.id.usage_list;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = R.id.total_mobile;
            TextView mobileText = ViewBindings.findChildViewById(rootView, id);
            if (mobileText != null) {
                id = R.id.total_wifi;
                TextView wifiText = ViewBindings.findChildViewById(rootView, id);
                if (wifiText != null) {
                    id = R.id.total_all;
                    TextView totalText = ViewBindings.findChildViewById(rootView, id);
                    if (totalText != null) {
                        return new DataUsageBinding((LinearLayout) rootView, recyclerView,
                                mobileText, wifiText, totalText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
