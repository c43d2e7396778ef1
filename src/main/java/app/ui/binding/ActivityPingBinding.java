/*
 * View binding for activity_ping. It holds the LinearLayout root and three RecyclerViews found by
 * the game_list, video_list and social_list IDs. inflate builds the layout with no parent and
 * hands it to bind, which checks the three IDs in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.easy.vpn.R;

/** Binding of the ping tool (R.layout.activity_ping): one list per group of sites. */
public final class ActivityPingBinding {
    private final LinearLayout rootView;

    public final RecyclerView gameRecyclerView;

    public final RecyclerView videoRecyclerView;

    public final RecyclerView socialRecyclerView;

    private ActivityPingBinding(LinearLayout rootView, RecyclerView gameRecyclerView,
            RecyclerView videoRecyclerView, RecyclerView socialRecyclerView) {
        this.rootView = rootView;
        this.gameRecyclerView = gameRecyclerView;
        this.videoRecyclerView = videoRecyclerView;
        this.socialRecyclerView = socialRecyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPingBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_ping, null, false));
    }

    public static ActivityPingBinding bind(View rootView) {
        // id always holds the ID being looked for, so when a lookup fails the error names the
        // first missing view. For example, if video_list is absent, id is R.id.video_list when the
        // code falls through.
        int id = R.id.game_list;
        RecyclerView gameRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (gameRecyclerView != null) {
            id = R.id.video_list;
            RecyclerView videoRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (videoRecyclerView != null) {
                id = R.id.social_list;
                RecyclerView socialRecyclerView = ViewBindings.findChildViewById(rootView, id);
                if (socialRecyclerView != null) {
                    // Throws ClassCastException if the root view passed in is not a LinearLayout.
                    return new ActivityPingBinding((LinearLayout) rootView, gameRecyclerView,
                            videoRecyclerView, socialRecyclerView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
