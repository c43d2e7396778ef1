/*
 * View binding for the activity_main layout. inflate builds the layout, requires the bottom_nav
 * child and wraps both; getRoot returns the root as a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Binding of the main screen: the nav host above the bottom navigation. */
public final class ActivityMainBinding {
    private final LinearLayout rootView;

    public final BottomNavigationView bottomNav;

    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bottomNav) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so nothing attaches the returned root; the caller has to attach
        // getRoot itself.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        BottomNavigationView bottomNav = ViewBindings.findChildViewById(root, R.id.bottom_nav);
        // A layout without bottom_nav fails at once with that ID's resource name in the message,
        // instead of producing a binding with a null field.
        if (bottomNav == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.bottom_nav)));
        }
        // Throws ClassCastException if the root of activity_main is not a LinearLayout.
        return new ActivityMainBinding((LinearLayout) root, bottomNav);
    }
}
