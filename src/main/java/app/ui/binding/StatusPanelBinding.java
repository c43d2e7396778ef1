package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Binds an existing view only, with no inflate and no root field. Four panels and the included
 * view's nested binding are stored.
 */
public final class StatusPanelBinding {
    public final LinearLayout firstPanel;

    public final LinearLayout secondPanel;

    public final IncludedPanelBinding includedPanel;

    public final LinearLayout thirdPanel;

    public final LinearLayout fourthPanel;

    /**
     * Fields are filled by position: firstPanel gets statText and fourthPanel gets trafficIn.
     * rootView is accepted but not stored.
     */
    private StatusPanelBinding(ConstraintLayout rootView, LinearLayout statText,
            LinearLayout statLabel, IncludedPanelBinding includedAd,
            LinearLayout traffic, LinearLayout trafficIn) {
        this.firstPanel = statText;
        this.secondPanel = statLabel;
        this.includedPanel = includedAd;
        this.thirdPanel = traffic;
        this.fourthPanel = trafficIn;
    }

    /**
     * The root must be a ConstraintLayout for the cast at construction. The included view's
     * binding is built before the last two panels are checked.
     */
    public static StatusPanelBinding bind(View rootView) {
        int id = 2131296546;
        LinearLayout statText = ViewBindings.findChildViewById(rootView, 2131296546);
        if (statText != null) {
          id = 2131296881;
          LinearLayout statLabel = ViewBindings.findChildViewById(rootView, 2131296881);
          if (statLabel != null) {
            id = 2131297109;
            View included = ViewBindings.findChildViewById(rootView, 2131297109);
            if (included != null) {
              IncludedPanelBinding includedAd = IncludedPanelBinding.bind(included);
              id = 2131297187;
              LinearLayout traffic = ViewBindings.findChildViewById(rootView, 2131297187);
              if (traffic != null) {
                id = 2131297188;
                LinearLayout trafficIn = ViewBindings.findChildViewById(rootView, 2131297188);
                if (trafficIn != null) {
                  return new StatusPanelBinding((ConstraintLayout) rootView, statText, statLabel,
                      includedAd, traffic, trafficIn);
                }
              }
            }
          }
        }
        // Names the first missing ID in lookup order; views after it were never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
