/*
 * Inflates the location permission layout and captures the root together with its one required
 * child, the link text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;

/**
 * Binding of the location permission page (R.layout.activity_location_permission); its buttons
 * call the activity through android:onClick.
 */
public final class LocationBinding {
    private final LinearLayout rootView;

    public final TextView linkText;

    private LocationBinding(LinearLayout rootView, TextView linkText) {
        this.rootView = rootView;
        this.linkText = linkText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The lookup happens here rather than in a separate bind method. A missing link_text view
     * throws a NullPointerException naming that resource, and a root that is not a LinearLayout
     * fails at the cast.
     */
    public static LocationBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_location_permission, null, false);
        TextView linkText = ViewBindings.findChildViewById(root, R.id.link_text);
        if (linkText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.link_text)));
        }
        return new LocationBinding((LinearLayout) root, linkText);
    }
}
