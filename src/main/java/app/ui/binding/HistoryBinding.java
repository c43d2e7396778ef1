/*
 * Inflates the history layout with no parent and keeps only its root, cast to FrameLayout. There
 * are no child fields, so the root is the only handle a caller gets.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.vpn.R;

/**
 * Binding of the history screen (R.layout.activity_history): a container that hosts
 * HistoryListFragment.
 */
public final class HistoryBinding {
    private final FrameLayout rootView;

    private HistoryBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static HistoryBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_history, null, false);
        return new HistoryBinding((FrameLayout) root);
    }
}
