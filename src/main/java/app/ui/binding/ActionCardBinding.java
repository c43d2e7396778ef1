/*
 * Wraps a card layout and keeps a typed handle to its title text. Both inflate overloads turn the
 * layout resource into a view tree and pass its root to bind. bind looks up four children one
 * after another and either returns a binding or throws a NullPointerException that names the first
 * id it could not find. Because every inflate path ends in bind, a binding can only exist for a
 * tree that holds all four views.
 */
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
 * Keeps only actionCardTitle. The header image, button and subtitle are required by bind but not stored,
 * so the layout must still contain all four views.
 */
public final class ActionCardBinding {
    private final ConstraintLayout rootView;

    public final TextView actionCardTitle;

    private ActionCardBinding(ConstraintLayout rootView, ImageView actionCardImage,
            Button actionCardButton, TextView actionCardTitle, TextView actionCardSubtitle) {
        this.rootView = rootView;
        this.actionCardTitle = actionCardTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActionCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActionCardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false stops LayoutInflater from attaching the root, while a non-null parent
        // still supplies layout params for it. Attaching is done by hand below, and only on
        // request; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(2131492910, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActionCardBinding bind(View rootView) {
        // id is updated before each lookup, so it always names the view being checked. Example: if
        // the image and the button are found but the title is not, id is 2131297182 at the throw
        // and the message names that resource.
        int id = 2131296749;
        ImageView actionCardImage = ViewBindings.findChildViewById(rootView, 2131296749);
        if (actionCardImage != null) {
          id = 2131296844;
          Button actionCardButton = ViewBindings.findChildViewById(rootView, 2131296844);
          if (actionCardButton != null) {
            id = 2131297182;
            TextView actionCardTitle = ViewBindings.findChildViewById(rootView, 2131297182);
            if (actionCardTitle != null) {
              id = 2131297183;
              TextView actionCardSubtitle = ViewBindings.findChildViewById(rootView, 2131297183);
              if (actionCardSubtitle != null) {
                // The cast requires the layout's root to be a ConstraintLayout; any other root
                // throws ClassCastException here, even though all four children were found.
                return new ActionCardBinding((ConstraintLayout) rootView, actionCardImage,
                    actionCardButton, actionCardTitle, actionCardSubtitle);
              }
            }
          }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
