/*
 * Binds a LinearLayout-rooted grid of six cells plus an included panel, and keeps all of them as
 * fields. inflate loads the layout by id and hands the root to bind. bind checks the cells in a
 * fixed order, then the included view, and throws naming the first absent id. Only the
 * three-argument inflate exists, so callers always pass a parent argument; null works when
 * attachToParent is false.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class LinearGridBinding {
    private final LinearLayout rootView;

    public final LinearLayout aboutCell;

    public final LinearLayout debugCell;

    public final LinearLayout feedbackCell;

    public final LinearLayout helpCell;

    public final LinearLayout privacyCell;

    public final LinearLayout rateCell;

    public final IncludedPanelBinding includedPanel;

    /**
     * Fields follow argument position, not parameter names. Reordering the call in bind silently
     * reassigns the cells.
     */
    private LinearGridBinding(LinearLayout rootView, LinearLayout aboutCell,
            LinearLayout debugCell, LinearLayout feedbackCell,
            LinearLayout helpCell, LinearLayout privacyCell,
            LinearLayout rateCell, IncludedPanelBinding includedPanel) {
        this.rootView = rootView;
        this.aboutCell = aboutCell;
        this.debugCell = debugCell;
        this.feedbackCell = feedbackCell;
        this.helpCell = helpCell;
        this.privacyCell = privacyCell;
        this.rateCell = rateCell;
        this.includedPanel = includedPanel;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LinearGridBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false stops LayoutInflater from attaching while parent still supplies layout params.
        // Attaching is done below only when asked, and it fails if parent is null.
        View root = inflater.inflate(2131492973, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LinearGridBinding bind(View rootView) {
        // Example: if aboutCell and debugCell are found but feedbackCell is not, id is 2131296632
        // when the nested ifs fall through, and the message names it.
        int id = 2131296300;
        LinearLayout aboutCell = ViewBindings.findChildViewById(rootView, 2131296300);
        if (aboutCell != null) {
          id = 2131296556;
          LinearLayout debugCell = ViewBindings.findChildViewById(rootView, 2131296556);
          if (debugCell != null) {
            id = 2131296632;
            LinearLayout feedbackCell = ViewBindings.findChildViewById(rootView, 2131296632);
            if (feedbackCell != null) {
              id = 2131296662;
              LinearLayout helpCell = ViewBindings.findChildViewById(rootView, 2131296662);
              if (helpCell != null) {
                id = 2131296884;
                LinearLayout privacyCell = ViewBindings.findChildViewById(rootView, 2131296884);
                if (privacyCell != null) {
                  id = 2131296915;
                  LinearLayout rateCell = ViewBindings.findChildViewById(rootView, 2131296915);
                  if (rateCell != null) {
                    id = 2131297109;
                    // This is the same included id used by DetailPanelBinding and
                    // StatusPanelBinding, not the one used by ChartListBinding.
                    View included = ViewBindings.findChildViewById(rootView, 2131297109);
                    if (included != null) {
                      IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
                      // The root must be a LinearLayout, unlike the ConstraintLayout roots the
                      // other bindings here cast to; any other root type throws
                      // ClassCastException.
                      return new LinearGridBinding((LinearLayout) rootView, aboutCell,
                          debugCell, feedbackCell, helpCell,
                          privacyCell, rateCell, includedPanel);
                    }
                  }
                }
              }
            }
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
