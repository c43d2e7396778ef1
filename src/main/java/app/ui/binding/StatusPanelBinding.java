/*
 * Binds an already-inflated panel of four LinearLayout sections and an included panel. There is no
 * inflate or getRoot. bind receives the root, checks five ids in order, converts the included view
 * into an IncludedPanelBinding, and throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class StatusPanelBinding {
    public final LinearLayout firstPanel;

    public final LinearLayout secondPanel;

    public final IncludedPanelBinding includedPanel;

    public final LinearLayout thirdPanel;

    public final LinearLayout fourthPanel;

    /**
     * Fields are filled by position. rootView is accepted but not stored.
     */
    private StatusPanelBinding(ConstraintLayout rootView, LinearLayout firstPanel,
            LinearLayout secondPanel, IncludedPanelBinding includedPanel,
            LinearLayout thirdPanel, LinearLayout fourthPanel) {
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.includedPanel = includedPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
    }

    public static StatusPanelBinding bind(View rootView) {
        // id always holds the id under test. Example: if firstPanel exists but secondPanel does
        // not, id is 2131296881 at the throw.
        int id = 2131296546;
        LinearLayout firstPanel = ViewBindings.findChildViewById(rootView, 2131296546);
        if (firstPanel != null) {
          id = 2131296881;
          LinearLayout secondPanel = ViewBindings.findChildViewById(rootView, 2131296881);
          if (secondPanel != null) {
            id = 2131297109;
            // The included view is checked between the second and third panels, so a missing
            // included view is reported before thirdPanel and fourthPanel are even looked up.
            View included = ViewBindings.findChildViewById(rootView, 2131297109);
            if (included != null) {
              IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
              // id advances only after the nested bind returns; an exception from that call
              // propagates unchanged.
              id = 2131297187;
              LinearLayout thirdPanel = ViewBindings.findChildViewById(rootView, 2131297187);
              if (thirdPanel != null) {
                id = 2131297188;
                LinearLayout fourthPanel = ViewBindings.findChildViewById(rootView, 2131297188);
                if (fourthPanel != null) {
                  // The cast runs although rootView is not stored, so a root that is not a
                  // ConstraintLayout throws ClassCastException after all five checks pass.
                  return new StatusPanelBinding((ConstraintLayout) rootView, firstPanel, secondPanel,
                      includedPanel, thirdPanel, fourthPanel);
                }
              }
            }
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
