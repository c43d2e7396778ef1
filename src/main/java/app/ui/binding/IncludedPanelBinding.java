package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;

/**
 * Binds the included toolbar layout (R.layout.included_panel): the Toolbar root and its title
 * text. title and titleText are the same view; anchorView (the root) anchors snackbars.
 */
public final class IncludedPanelBinding {
    private final Toolbar rootView;

    public final Toolbar toolbar;

    public final TextView title;

    public final TextView titleText;

    public final View anchorView;

    private IncludedPanelBinding(Toolbar rootView, TextView title) {
        this.rootView = rootView;
        this.toolbar = rootView;
        this.title = title;
        this.titleText = title;
        this.anchorView = rootView;
    }

    public Toolbar getRoot() {
        return rootView;
    }

    public static IncludedPanelBinding bind(View rootView) {
        int id = R.id.tv_title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            return new IncludedPanelBinding((Toolbar) rootView, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
