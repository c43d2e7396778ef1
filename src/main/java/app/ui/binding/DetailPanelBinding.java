package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.anastr.speedviewlib.PointerSpeedometer;

import androidx.viewbinding.ViewBindings;

/**
 * Binds an existing view only. There is no inflate and no root field, so the caller keeps its own
 * reference to the root. bind requires nineteen child lookups but stores eleven.
 */
public final class DetailPanelBinding {
    public final TextView titleText;

    public final TextView valueText;

    public final TextView labelText;

    public final TextView captionText;

    public final PointerSpeedometer speedometer;

    public final TextView detailText;

    public final Button actionButton;

    public final TextView footerText;

    public final IncludedPanelBinding includedPanel;

    public final TextView summaryText;

    public final TextView noteText;

    /**
     * rootView is accepted but not stored. Fields are filled by position, and the parameter names
     * do not describe them: titleText receives boolValue, valueText receives timeOfDay, and
     * speedometer receives smoothLineChart. Keep the argument order in step with the call in bind.
     */
    private DetailPanelBinding(ConstraintLayout rootView, LinearLayout texts,
            TextView boolValue, TextView boolDescription, TextView timeOfDay,
            LinearLayout timeOfDayContainer, TextView description, TextView chartTitle,
            TextView noticeureDescription, PointerSpeedometer smoothLineChart,
            TextView noticeText, Button actionButton, TextView linkText,
            IncludedPanelBinding includedAd, TextView days, LinearLayout days1Container,
            TextView trafficInfoDescription, TextView days1, TextView trafficInfo,
            TextView trafficInfoText) {
        this.titleText = boolValue;
        this.valueText = timeOfDay;
        this.labelText = description;
        this.captionText = noticeureDescription;
        this.speedometer = smoothLineChart;
        this.detailText = noticeText;
        this.actionButton = actionButton;
        this.footerText = linkText;
        this.includedPanel = includedAd;
        this.summaryText = trafficInfoDescription;
        this.noteText = trafficInfo;
    }

    /**
     * The root is not kept, but the cast at construction still requires a ConstraintLayout, or
     * ClassCastException is thrown. Every lookup must succeed, including the ones for views that
     * are not stored.
     */
    public static DetailPanelBinding bind(View rootView) {
        int id = 2131296587;
        LinearLayout texts = ViewBindings.findChildViewById(rootView, 2131296587);
        if (texts != null) {
          id = 2131296589;
          TextView boolValue = ViewBindings.findChildViewById(rootView, 2131296589);
          if (boolValue != null) {
            id = 2131296590;
            TextView boolDescription = ViewBindings.findChildViewById(rootView, 2131296590);
            if (boolDescription != null) {
              id = 2131296591;
              TextView timeOfDay = ViewBindings.findChildViewById(rootView, 2131296591);
              if (timeOfDay != null) {
                id = 2131296876;
                LinearLayout timeOfDayContainer = ViewBindings.findChildViewById(rootView, 2131296876);
                if (timeOfDayContainer != null) {
                  id = 2131296878;
                  TextView description = ViewBindings.findChildViewById(rootView, 2131296878);
                  if (description != null) {
                    id = 2131296879;
                    TextView chartTitle = ViewBindings.findChildViewById(rootView, 2131296879);
                    if (chartTitle != null) {
                      id = 2131296880;
                      TextView noticeureDescription = ViewBindings.findChildViewById(rootView, 2131296880);
                      if (noticeureDescription != null) {
                        id = 2131296883;
                        PointerSpeedometer smoothLineChart = ViewBindings.findChildViewById(rootView, 2131296883);
                        if (smoothLineChart != null) {
                          id = 2131297017;
                          TextView noticeText = ViewBindings.findChildViewById(rootView, 2131297017);
                          if (noticeText != null) {
                            id = 2131297039;
                            Button actionButton = ViewBindings.findChildViewById(rootView, 2131297039);
                            if (actionButton != null) {
                              id = 2131297046;
                              TextView linkText = ViewBindings.findChildViewById(rootView, 2131297046);
                              if (linkText != null) {
                                id = 2131297109;
                                View included = ViewBindings.findChildViewById(rootView, 2131297109);
                                if (included != null) {
                                  // The nested binding is built mid-chain. If a later lookup
                                  // fails, it is discarded and the exception is thrown instead.
                                  IncludedPanelBinding includedAd = IncludedPanelBinding.bind(included);
                                  id = 2131297140;
                                  TextView days = ViewBindings.findChildViewById(rootView, 2131297140);
                                  if (days != null) {
                                    id = 2131297143;
                                    LinearLayout days1Container = ViewBindings.findChildViewById(rootView, 2131297143);
                                    if (days1Container != null) {
                                      id = 2131297145;
                                      TextView trafficInfoDescription = ViewBindings.findChildViewById(rootView, 2131297145);
                                      if (trafficInfoDescription != null) {
                                        id = 2131297146;
                                        TextView days1 = ViewBindings.findChildViewById(rootView, 2131297146);
                                        if (days1 != null) {
                                          id = 2131297147;
                                          TextView trafficInfo = ViewBindings.findChildViewById(rootView, 2131297147);
                                          if (trafficInfo != null) {
                                            id = 2131297172;
                                            TextView trafficInfoText = ViewBindings.findChildViewById(rootView, 2131297172);
                                            if (trafficInfoText != null) {
                                              // Reached only after all nineteen lookups returned
                                              // non-null.
                                              return new DetailPanelBinding((ConstraintLayout) rootView,
                                                  texts, boolValue, boolDescription, timeOfDay,
                                                  timeOfDayContainer, description, chartTitle,
                                                  noticeureDescription, smoothLineChart, noticeText,
                                                  actionButton, linkText, includedAd, days,
                                                  days1Container, trafficInfoDescription, days1,
                                                  trafficInfo, trafficInfoText);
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
        // id holds the last ID attempted, which is the first one missing in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
