package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Keeps only titleText. The header image, button and subtitle are required by bind but not stored,
 * so the layout must still contain all four views.
 */
public final class ActionCardBinding {
    private final ConstraintLayout rootView;

    public final TextView titleText;

    private ActionCardBinding(ConstraintLayout rootView, ImageView headerImage,
            Button primaryButton, TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActionCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActionCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root itself. The addView below
        // attaches it and needs a non-null parent.
        View root = inflater.inflate(2131492910, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * IDs are checked in a fixed order, and id tracks the current one, so the message names the
     * first missing view, not all of them.
     */
    public static ActionCardBinding bind(View rootView) {
        int id = 2131296749;
        ImageView headerImage = ViewBindings.findChildViewById(rootView, 2131296749);
        if (headerImage != null) {
          id = 2131296844;
          Button primaryButton = ViewBindings.findChildViewById(rootView, 2131296844);
          if (primaryButton != null) {
            id = 2131297182;
            TextView titleText = ViewBindings.findChildViewById(rootView, 2131297182);
            if (titleText != null) {
              id = 2131297183;
              TextView subtitleText = ViewBindings.findChildViewById(rootView, 2131297183);
              if (subtitleText != null) {
                return new ActionCardBinding((ConstraintLayout) rootView, headerImage,
                    primaryButton, titleText, subtitleText);
              }
            }
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
