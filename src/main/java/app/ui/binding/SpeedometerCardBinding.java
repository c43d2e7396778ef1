/*
 * Binds a signal card layout with a speedometer, an ad view, status texts and a test button.
 * inflate loads the layout by id and passes the root to bind. bind checks eight children in a
 * fixed order and throws naming the first missing id. The constructor is reached only after every
 * check passes, so each stored field is non-null.
 */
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
 * Keeps six views. signalLevelLabel and the included view's nested binding are required and passed to
 * the constructor but not stored. The root must be a ConstraintLayout.
 */
public final class SpeedometerCardBinding {
    private final ConstraintLayout rootView;

    public final TextView hintNotConnected;

    /**
     * The lookup requires the view with this id to be a BigCtaNativeAdView; a view of another
     * class throws ClassCastException in bind.
     */
    public final BigCtaNativeAdView nativeAdSignal;

    /**
     * Same id that DetailPanelBinding keeps under the name speedometer.
     */
    public final PointerSpeedometer pointerSpeedometer;

    public final TextView rssiText;

    public final TextView signalLevelText;

    public final Button testButton;

    /**
     * Arguments are positional: signalLevelLabel and
     * includedPanel are accepted but dropped. Keep this order in step with the call in bind.
     */
    private SpeedometerCardBinding(ConstraintLayout rootView, TextView hintNotConnected,
            BigCtaNativeAdView nativeAdSignal, PointerSpeedometer pointerSpeedometer,
            TextView rssiText, TextView signalLevelText, TextView signalLevelLabel, Button testButton,
            IncludedPanelBinding includedPanel) {
        this.rootView = rootView;
        this.hintNotConnected = hintNotConnected;
        this.nativeAdSignal = nativeAdSignal;
        this.pointerSpeedometer = pointerSpeedometer;
        this.rssiText = rssiText;
        this.signalLevelText = signalLevelText;
        this.testButton = testButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SpeedometerCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SpeedometerCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false stops automatic attaching while parent still provides layout params; attaching
        // below happens only on request and fails for a null parent.
        View root = inflater.inflate(2131492912, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SpeedometerCardBinding bind(View rootView) {
        // Example: if hintNotConnected is found but nativeAdSignal is not, id is 2131296827 at the
        // throw and the message names that resource.
        int id = 2131296615;
        TextView hintNotConnected = ViewBindings.findChildViewById(rootView, 2131296615);
        if (hintNotConnected != null) {
          id = 2131296827;
          BigCtaNativeAdView nativeAdSignal = ViewBindings.findChildViewById(rootView, 2131296827);
          if (nativeAdSignal != null) {
            id = 2131296883;
            PointerSpeedometer pointerSpeedometer = ViewBindings.findChildViewById(rootView, 2131296883);
            if (pointerSpeedometer != null) {
              id = 2131296945;
              TextView rssiText = ViewBindings.findChildViewById(rootView, 2131296945);
              if (rssiText != null) {
                id = 2131297000;
                TextView signalLevelText = ViewBindings.findChildViewById(rootView, 2131297000);
                if (signalLevelText != null) {
                  id = 2131297001;
                  TextView signalLevelLabel = ViewBindings.findChildViewById(rootView, 2131297001);
                  if (signalLevelLabel != null) {
                    id = 2131297075;
                    Button testButton = ViewBindings.findChildViewById(rootView, 2131297075);
                    if (testButton != null) {
                      id = 2131297108;
                      // Same included id as BigCtaItemBinding and ChartListBinding;
                      // DetailPanelBinding, LinearGridBinding and StatusPanelBinding use
                      // 2131297109 instead.
                      View included = ViewBindings.findChildViewById(rootView, 2131297108);
                      if (included != null) {
                        // The nested bind runs even though the constructor drops its result, so
                        // any exception it throws still ends this bind without the missing-view
                        // message.
                        IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
                        // The root must be a ConstraintLayout; otherwise the cast throws
                        // ClassCastException after all eight checks.
                        return new SpeedometerCardBinding((ConstraintLayout) rootView, hintNotConnected,
                            nativeAdSignal, pointerSpeedometer, rssiText, signalLevelText, signalLevelLabel,
                            testButton, includedPanel);
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // getResourceName turns the failing int id into its resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
