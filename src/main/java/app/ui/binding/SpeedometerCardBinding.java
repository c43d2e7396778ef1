package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.ads.fragment.BigCtaNativeAdView;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import androidx.viewbinding.ViewBindings;

/**
 * Keeps six views. detailText and the included view's nested binding are required and passed to
 * the constructor but not stored. The root must be a ConstraintLayout.
 */
public final class SpeedometerCardBinding {
    private final ConstraintLayout rootView;

    public final TextView titleText;

    public final BigCtaNativeAdView adView;

    public final PointerSpeedometer speedometer;

    public final TextView valueText;

    public final TextView captionText;

    public final Button actionButton;

    /**
     * Arguments are positional: speedometer receives metricSpeedometer, and detailText and
     * includedAd are accepted but dropped. Keep this order in step with the call in bind.
     */
    private SpeedometerCardBinding(ConstraintLayout rootView, TextView titleText,
            BigCtaNativeAdView adView, PointerSpeedometer metricSpeedometer,
            TextView valueText, TextView captionText, TextView detailText, Button actionButton,
            IncludedPanelBinding includedAd) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.adView = adView;
        this.speedometer = metricSpeedometer;
        this.valueText = valueText;
        this.captionText = captionText;
        this.actionButton = actionButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SpeedometerCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SpeedometerCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout root, and parent only supplies
        // layout params. addView then needs parent to be non-null.
        View root = inflater.inflate(2131492912, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The eight lookups must all succeed. id is updated before each one so the exception reports
     * the first failing ID.
     */
    public static SpeedometerCardBinding bind(View rootView) {
        int id = 2131296615;
        TextView titleText = ViewBindings.findChildViewById(rootView, 2131296615);
        if (titleText != null) {
          id = 2131296827;
          BigCtaNativeAdView adView = ViewBindings.findChildViewById(rootView, 2131296827);
          if (adView != null) {
            id = 2131296883;
            PointerSpeedometer metricSpeedometer = ViewBindings.findChildViewById(rootView, 2131296883);
            if (metricSpeedometer != null) {
              id = 2131296945;
              TextView valueText = ViewBindings.findChildViewById(rootView, 2131296945);
              if (valueText != null) {
                id = 2131297000;
                TextView captionText = ViewBindings.findChildViewById(rootView, 2131297000);
                if (captionText != null) {
                  id = 2131297001;
                  TextView detailText = ViewBindings.findChildViewById(rootView, 2131297001);
                  if (detailText != null) {
                    id = 2131297075;
                    Button actionButton = ViewBindings.findChildViewById(rootView, 2131297075);
                    if (actionButton != null) {
                      id = 2131297108;
                      View included = ViewBindings.findChildViewById(rootView, 2131297108);
                      if (included != null) {
                        // The nested binding is built last, after every other view was found, so
                        // its bind runs only on a complete layout.
                        IncludedPanelBinding includedAd = IncludedPanelBinding.bind(included);
                        return new SpeedometerCardBinding((ConstraintLayout) rootView, titleText,
                            adView, metricSpeedometer, valueText, captionText, detailText,
                            actionButton, includedAd);
                      }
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
