/*
 * Turns the about layout into a typed object: inflate builds the view tree without a parent,
 * resolves the version text view, and only then constructs the binding, so versionText is never
 * null on a built instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;

/** Binding of the about screen (R.layout.activity_about). */
public final class AboutBinding {
    private final LinearLayout rootView;

    public final TextView versionText;

    private AboutBinding(LinearLayout rootView, TextView versionText) {
        this.rootView = rootView;
        this.versionText = versionText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_about, null, false);
        TextView versionText = ViewBindings.findChildViewById(root, R.id.version_text);
        // A missing view aborts with the id's resource name in the message instead of returning a
        // half-bound object.
        if (versionText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.version_text)));
        }
        return new AboutBinding((LinearLayout) root, versionText);
    }
}
