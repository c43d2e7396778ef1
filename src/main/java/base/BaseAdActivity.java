/*
 * Gives full-screen ad activities two helpers: one toggles the full-screen window flag, and one
 * stretches an ad container across its parent's width.
 */
package base;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the full-screen ad screens. */
public class BaseAdActivity extends AppCompatActivity {

    /** Call before super.onCreate. */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Centres the ad container across the screen width. */
    protected void prepareAdContainer(ViewGroup adContainer) {
        // A null container is ignored. A container with no layout params yet is also left alone,
        // because the later null check skips it.
        if (adContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        // Centre gravity is applied only when the parent is a FrameLayout; other parents keep
        // their own placement.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainer.setLayoutParams(params);
        }
    }
}
