/*
 * Binds a ScrollView-rooted layout holding an image and a text view. inflate loads the layout by
 * its id and passes the root to bind. bind checks the image first and then the text, and throws
 * naming whichever id is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

/**
 * Only vpnInfoText is stored. The image is looked up only to require it, so bind throws if the
 * layout lacks it. The root must be a ScrollView.
 */
public final class ScrollMessageBinding {
    private final ScrollView rootView;

    public final TextView vpnInfoText;

    private ScrollMessageBinding(ScrollView rootView, ImageView vpnInfoImage,
            TextView vpnInfoText) {
        this.rootView = rootView;
        this.vpnInfoText = vpnInfoText;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ScrollMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollMessageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps LayoutInflater from attaching while parent supplies layout params; addView
        // below attaches only on request.
        View root = inflater.inflate(2131492909, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollMessageBinding bind(View rootView) {
        // If the image is missing, id stays 2131297035 at the throw; if only the text is missing,
        // it is 2131297047.
        int id = 2131297035;
        ImageView vpnInfoImage = ViewBindings.findChildViewById(rootView, 2131297035);
        if (vpnInfoImage != null) {
          id = 2131297047;
          TextView vpnInfoText = ViewBindings.findChildViewById(rootView, 2131297047);
          if (vpnInfoText != null) {
            // A root that is not a ScrollView throws ClassCastException here after both views were
            // found.
            return new ScrollMessageBinding((ScrollView) rootView, vpnInfoImage, vpnInfoText);
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
