/*
 * Binds an already-inflated measurement panel. There is no inflate and no getRoot, so the caller
 * must keep its own reference to the root it passed to bind. bind looks up nineteen children in a
 * fixed order and throws on the first that is absent. The constructor keeps eleven of them, one
 * being a nested IncludedPanelBinding built from the included view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.anastr.speedviewlib.PointerSpeedometer;

import androidx.viewbinding.ViewBindings;

public final class DetailPanelBinding {
    public final TextView downloadLabel;

    public final TextView downloadValue;

    public final TextView pingLabel;

    public final TextView pingValue;

    /**
     * Filled from the pointerSpeedometer argument; SpeedometerCardBinding keeps the view with the
     * same id under the name pointerSpeedometer.
     */
    public final PointerSpeedometer speedometer;

    public final TextView speedValue;

    public final Button actionButton;

    public final TextView statusText;

    public final IncludedPanelBinding includedPanel;

    public final TextView uploadLabel;

    public final TextView uploadValue;

    /**
     * rootView is accepted but not stored. Fields are filled by position (speedometer receives
     * pointerSpeedometer). Keep the argument order in step with the call in bind.
     */
    private DetailPanelBinding(ConstraintLayout rootView, LinearLayout downloadLayout,
            TextView downloadLabel, TextView downloadUnit, TextView downloadValue,
            LinearLayout pingLayout, TextView pingLabel, TextView pingUnit,
            TextView pingValue, PointerSpeedometer pointerSpeedometer,
            TextView speedValue, Button actionButton, TextView statusText,
            IncludedPanelBinding includedPanel, TextView unitLabel, LinearLayout uploadLayout,
            TextView uploadLabel, TextView uploadUnit, TextView uploadValue,
            TextView valueNote) {
        // Eight looked-up views are not stored: the three layout containers, the three unit views,
        // unitLabel and valueNote. rootView is not stored either. In bind they act only as
        // presence checks.
        this.downloadLabel = downloadLabel;
        this.downloadValue = downloadValue;
        this.pingLabel = pingLabel;
        this.pingValue = pingValue;
        this.speedometer = pointerSpeedometer;
        this.speedValue = speedValue;
        this.actionButton = actionButton;
        this.statusText = statusText;
        this.includedPanel = includedPanel;
        this.uploadLabel = uploadLabel;
        this.uploadValue = uploadValue;
    }

    public static DetailPanelBinding bind(View rootView) {
        // The download, ping and upload ids here are the same integers that BigCtaItemBinding
        // checks, so both bindings depend on the same resource ids. id always names the view under
        // test, which lets the throw report the first missing one.
        int id = 2131296587;
        LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, 2131296587);
        if (downloadLayout != null) {
          id = 2131296589;
          TextView downloadLabel = ViewBindings.findChildViewById(rootView, 2131296589);
          if (downloadLabel != null) {
            id = 2131296590;
            TextView downloadUnit = ViewBindings.findChildViewById(rootView, 2131296590);
            if (downloadUnit != null) {
              id = 2131296591;
              TextView downloadValue = ViewBindings.findChildViewById(rootView, 2131296591);
              if (downloadValue != null) {
                id = 2131296876;
                LinearLayout pingLayout = ViewBindings.findChildViewById(rootView, 2131296876);
                if (pingLayout != null) {
                  id = 2131296878;
                  TextView pingLabel = ViewBindings.findChildViewById(rootView, 2131296878);
                  if (pingLabel != null) {
                    id = 2131296879;
                    TextView pingUnit = ViewBindings.findChildViewById(rootView, 2131296879);
                    if (pingUnit != null) {
                      id = 2131296880;
                      TextView pingValue = ViewBindings.findChildViewById(rootView, 2131296880);
                      if (pingValue != null) {
                        id = 2131296883;
                        // Same id as the speedometer in SpeedometerCardBinding; a view with this
                        // id that is not a PointerSpeedometer throws ClassCastException on
                        // assignment.
                        PointerSpeedometer pointerSpeedometer = ViewBindings.findChildViewById(rootView, 2131296883);
                        if (pointerSpeedometer != null) {
                          id = 2131297017;
                          TextView speedValue = ViewBindings.findChildViewById(rootView, 2131297017);
                          if (speedValue != null) {
                            id = 2131297039;
                            Button actionButton = ViewBindings.findChildViewById(rootView, 2131297039);
                            if (actionButton != null) {
                              id = 2131297046;
                              TextView statusText = ViewBindings.findChildViewById(rootView, 2131297046);
                              if (statusText != null) {
                                id = 2131297109;
                                // The included id here is 2131297109, whereas BigCtaItemBinding,
                                // ChartListBinding and SpeedometerCardBinding use 2131297108; a
                                // panel included under the other id is reported missing.
                                View included = ViewBindings.findChildViewById(rootView, 2131297109);
                                if (included != null) {
                                  IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
                                  // id moves on only after the nested bind returns; an exception
                                  // thrown inside that call propagates unchanged instead of
                                  // producing the message below.
                                  id = 2131297140;
                                  TextView unitLabel = ViewBindings.findChildViewById(rootView, 2131297140);
                                  if (unitLabel != null) {
                                    id = 2131297143;
                                    LinearLayout uploadLayout = ViewBindings.findChildViewById(rootView, 2131297143);
                                    if (uploadLayout != null) {
                                      id = 2131297145;
                                      TextView uploadLabel = ViewBindings.findChildViewById(rootView, 2131297145);
                                      if (uploadLabel != null) {
                                        id = 2131297146;
                                        TextView uploadUnit = ViewBindings.findChildViewById(rootView, 2131297146);
                                        if (uploadUnit != null) {
                                          id = 2131297147;
                                          TextView uploadValue = ViewBindings.findChildViewById(rootView, 2131297147);
                                          if (uploadValue != null) {
                                            id = 2131297172;
                                            TextView valueNote = ViewBindings.findChildViewById(rootView, 2131297172);
                                            if (valueNote != null) {
                                              // The cast still runs although rootView is
                                              // discarded, so a root that is not a
                                              // ConstraintLayout throws ClassCastException after
                                              // all nineteen checks pass.
                                              return new DetailPanelBinding((ConstraintLayout) rootView,
                                                  downloadLayout, downloadLabel, downloadUnit, downloadValue,
                                                  pingLayout, pingLabel, pingUnit,
                                                  pingValue, pointerSpeedometer, speedValue,
                                                  actionButton, statusText, includedPanel, unitLabel,
                                                  uploadLayout, uploadLabel, uploadUnit,
                                                  uploadValue, valueNote);
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // Example: if every view through statusText exists but the included view does not, id is
        // 2131297109 here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
