/*
 * Robolectric tests for the per-app proxy selection screen. setUp installs four packages, three of
 * which request INTERNET, Play services being one of them. open starts AppsProxyActivity with the
 * handling mode and the selected package names as extras, then waits for the list to load. Rows
 * are ticked or unticked by clicking and back is pressed. The result intent and the VpnProfile
 * stored under VpnAppManager's profile UUID are then checked for the all-apps, only-selected and
 * no-selection cases.
 */
package com.easy.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.vpn.AppsProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfile.SelectedAppsHandling;
import org.strongswan.android.data.VpnProfileDataSource;

import java.util.ArrayList;
import java.util.Arrays;

/** The per-app proxy screen the home tab opens (vpn_myolama), with the extras the home tab puts in. */
@RunWith(RobolectricTestRunner.class)
public class AppsProxyTest {
    private Tunnel tunnel;

    @Before
    public void setUp() {
        // Tunnel is created before any install, since its app is the one whose package manager
        // receives the packages.
        tunnel = new Tunnel();
        install("org.example.browser", "Browser", true);
        install("org.example.notes", "Notes", true);
        install("org.example.offline", "Offline Game", false);
        install("com.google.android.gms", "Play services", true);
    }

    private void install(String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Whether INTERNET appears in requestedPermissions decides whether the screen lists the
        // app; Offline Game requests nothing.
        info.requestedPermissions = internet ? new String[] {Manifest.permission.INTERNET} : new String[0];
        shadowOf(tunnel.app.getPackageManager()).installPackage(info);
    }

    private AppsProxyActivity open(SelectedAppsHandling handling, String... selected) {
        Intent intent = new Intent(tunnel.app, AppsProxyActivity.class)
                .putExtra("selected_apps", handling)
                .putExtra("selected_apps_list", new ArrayList<>(Arrays.asList(selected)));
        AppsProxyActivity screen = Robolectric.buildActivity(AppsProxyActivity.class, intent).setup().get();
        // Waiting first for the progress view to turn GONE and then for a Notes row means the list
        // is loaded and its rows exist before a test touches them.
        StandIns.waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE, 10000);
        RecyclerView list = screen.findViewById(R.id.apps_recycler_view);
        StandIns.waitFor(() -> Tunnel.row(list, "Notes") != null, 5000);
        return screen;
    }

    private VpnProfile savedProfile() {
        VpnProfileDataSource source = new VpnProfileDataSource(tunnel.app);
        source.open();
        // The profile is read back through a new data source that is closed afterwards; a null
        // result means nothing was saved.
        VpnProfile profile = source.getVpnProfile(VpnAppManager.getProfileUuid());
        source.close();
        return profile;
    }

    @Test
    public void listsInternetAppsAndSavesTheSelectionIntoTheProfileOnBack() {
        AppsProxyActivity screen = open(SelectedAppsHandling.SELECTED_APPS_DISABLE);
        RecyclerView list = screen.findViewById(R.id.apps_recycler_view);
        CheckBox all = screen.findViewById(R.id.select_all_checkbox);
        assertNotNull(Tunnel.row(list, "Browser"));
        assertNull(Tunnel.row(list, "Offline Game"));
        assertNull(Tunnel.row(list, "Play services"));
        // In SELECTED_APPS_DISABLE mode every listed app starts ticked, so select-all is checked.
        // Play services is absent even though it requests INTERNET.
        assertTrue(all.isChecked());

        Tunnel.row(list, "Browser").performClick();
        assertFalse(all.isChecked());
        // Back is what saves. With Browser unticked, the profile is stored as SELECTED_APPS_ONLY,
        // holding Notes but not Browser, and the result carries proxy_changed.
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("proxy_changed", false));
        VpnProfile profile = savedProfile();
        assertEquals(SelectedAppsHandling.SELECTED_APPS_ONLY, profile.getSelectedAppsHandling());
        assertTrue(profile.getSelectedAppsSet().contains("org.example.notes"));
        assertFalse(profile.getSelectedAppsSet().contains("org.example.browser"));
    }

    @Test
    public void onlySelectedWithNoAppKeepsTheScreenWithADialog() {
        AppsProxyActivity screen = open(SelectedAppsHandling.SELECTED_APPS_ONLY, "org.example.notes");
        RecyclerView list = screen.findViewById(R.id.apps_recycler_view);
        Tunnel.row(list, "Notes").performClick();
        // Notes was the only selected app, so unticking it leaves nothing selected. Back then
        // shows the "No app selected" dialog, keeps the screen open and writes no profile.
        screen.onBackPressed();

        assertFalse(screen.isFinishing());
        assertEquals("No app selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(savedProfile());
    }

    @Test
    public void tickingTheLastUntickedAppAgainSavesAllAppsMode() {
        AppsProxyActivity screen = open(SelectedAppsHandling.SELECTED_APPS_DISABLE);
        RecyclerView list = screen.findViewById(R.id.apps_recycler_view);
        CheckBox all = screen.findViewById(R.id.select_all_checkbox);
        Tunnel.row(list, "Browser").performClick();
        assertFalse(all.isChecked());
        Tunnel.row(list, "Browser").performClick();
        // Re-ticking Browser makes every app ticked again, which turns select-all back on. The
        // saved mode then returns to SELECTED_APPS_DISABLE, with the browser package still present
        // in the saved set.
        assertTrue(all.isChecked());
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        VpnProfile profile = savedProfile();
        assertEquals(SelectedAppsHandling.SELECTED_APPS_DISABLE, profile.getSelectedAppsHandling());
        assertTrue(profile.getSelectedAppsSet().contains("org.example.browser"));
    }
}
