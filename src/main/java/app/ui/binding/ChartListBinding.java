/*
 * Binds a layout holding a line chart, a progress bar, a list and an included panel, and keeps all
 * four as fields. inflate loads the layout by id and hands the root to bind. bind checks the views
 * in a fixed order and throws, naming the first missing id, when one is absent. The included view
 * is turned into a nested IncludedPanelBinding before the constructor is called.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;

import androidx.viewbinding.ViewBindings;

public final class ChartListBinding {
    private final ConstraintLayout rootView;

    public final LineChart channelChart;

    public final ProgressBar scanProgress;

    public final RecyclerView wifiList;

    public final IncludedPanelBinding includedPanel;

    private ChartListBinding(ConstraintLayout rootView, LineChart channelChart,
            ProgressBar scanProgress, RecyclerView wifiList, IncludedPanelBinding includedPanel) {
        this.rootView = rootView;
        this.channelChart = channelChart;
        this.scanProgress = scanProgress;
        this.wifiList = wifiList;
        this.includedPanel = includedPanel;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChartListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChartListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false prevents attaching during inflation but still uses parent for layout params;
        // attaching happens below only on request.
        View root = inflater.inflate(2131492911, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChartListBinding bind(View rootView) {
        int id = 2131296502;
        LineChart channelChart = ViewBindings.findChildViewById(rootView, 2131296502);
        if (channelChart != null) {
          id = 2131296908;
          ProgressBar scanProgress = ViewBindings.findChildViewById(rootView, 2131296908);
          if (scanProgress != null) {
            id = 2131296953;
            RecyclerView wifiList = ViewBindings.findChildViewById(rootView, 2131296953);
            if (wifiList != null) {
              // This is the same included id that BigCtaItemBinding and SpeedometerCardBinding
              // use; a layout that includes the panel under another id fails here with this id
              // named.
              id = 2131297108;
              View included = ViewBindings.findChildViewById(rootView, 2131297108);
              if (included != null) {
                IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
                // The root must be a ConstraintLayout, or the cast throws ClassCastException after
                // all four checks have passed.
                return new ChartListBinding((ConstraintLayout) rootView, channelChart, scanProgress,
                    wifiList, includedPanel);
              }
            }
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
