/*
 * Base activity that, on every start, binds a layout view with id toolbar as the support action
 * bar. It shows an up arrow only when a parent activity is declared, hides the bar's own title,
 * and writes the activity's manifest label into a separate title view. Subclasses also get helpers
 * to finish the whole task and to open this app's page in system settings.
 */
package app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.easy.vpn.R;

public class ToolbarActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected void closeTask() {
        finish();
        // finishAndRemoveTask exists from API 21; older versions fall back to finishAffinity,
        // which finishes this activity and the ones below it in the task that share its affinity.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finishAffinity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so the content view must already be
        // set by then.
        setupToolbar();
    }

    protected void openAppSettings() {
        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    protected void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);

        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            if (getParentActivityIntent() != null) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
            bar.setDisplayShowTitleEnabled(false);
        }

        // The activity's manifest label becomes the toolbar title
        String title = "";
        // Any failure, such as a label id of zero with no matching resource, leaves the title
        // empty, so the title view keeps its current text.
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            title = getResources().getString(info.labelRes);

        } catch (final Exception ignored) {
        }

        if (!TextUtils.isEmpty(title)) {
            final TextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
    }
}
