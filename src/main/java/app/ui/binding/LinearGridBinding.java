package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Stores all six cells plus the included view's nested binding. There is no single-argument
 * inflate here, so callers always pass a parent and the attach flag. The root must be a
 * LinearLayout.
 */
public final class LinearGridBinding {
    private final LinearLayout rootView;

    public final LinearLayout cellOne;

    public final LinearLayout cellTwo;

    public final LinearLayout cellThree;

    public final LinearLayout cellFour;

    public final LinearLayout cellFive;

    public final LinearLayout cellSix;

    public final IncludedPanelBinding includedPanel;

    /**
     * Fields follow argument position, not parameter names: cellOne gets filterButton, and so on
     * through cellSix, which gets clientLocations. Reordering the call in bind silently reassigns
     * the cells.
     */
    private LinearGridBinding(LinearLayout rootView, LinearLayout filterButton,
            LinearLayout includeButton, LinearLayout filterProtect,
            LinearLayout protectDomain, LinearLayout connectivityWarnings,
            LinearLayout clientLocations, IncludedPanelBinding includedAd) {
        this.rootView = rootView;
        this.cellOne = filterButton;
        this.cellTwo = includeButton;
        this.cellThree = filterProtect;
        this.cellFour = protectDomain;
        this.cellFive = connectivityWarnings;
        this.cellSix = clientLocations;
        this.includedPanel = includedAd;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LinearGridBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout root. Attaching is explicit below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(2131492973, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each of the six cells must exist before the included view is even looked up. id holds the ID
     * being checked so the exception names the first one missing.
     */
    public static LinearGridBinding bind(View rootView) {
        int id = 2131296300;
        LinearLayout filterButton = ViewBindings.findChildViewById(rootView, 2131296300);
        if (filterButton != null) {
          id = 2131296556;
          LinearLayout includeButton = ViewBindings.findChildViewById(rootView, 2131296556);
          if (includeButton != null) {
            id = 2131296632;
            LinearLayout filterProtect = ViewBindings.findChildViewById(rootView, 2131296632);
            if (filterProtect != null) {
              id = 2131296662;
              LinearLayout protectDomain = ViewBindings.findChildViewById(rootView, 2131296662);
              if (protectDomain != null) {
                id = 2131296884;
                LinearLayout connectivityWarnings = ViewBindings.findChildViewById(rootView, 2131296884);
                if (connectivityWarnings != null) {
                  id = 2131296915;
                  LinearLayout clientLocations = ViewBindings.findChildViewById(rootView, 2131296915);
                  if (clientLocations != null) {
                    id = 2131297109;
                    // This included view uses a different ID from the one looked up in
                    // ChartListBinding and SpeedometerCardBinding. Keep it in step with this
                    // layout, not those.
                    View included = ViewBindings.findChildViewById(rootView, 2131297109);
                    if (included != null) {
                      IncludedPanelBinding includedAd = IncludedPanelBinding.bind(included);
                      return new LinearGridBinding((LinearLayout) rootView, filterButton,
                          includeButton, filterProtect, protectDomain,
                          connectivityWarnings, clientLocations, includedAd);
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
