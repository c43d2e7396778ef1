/*
 * Lets the user choose which installed apps use the VPN and saves that choice into a stored VPN
 * profile. An AsyncTaskLoader lists apps that hold the INTERNET permission and pre-ticks them from
 * the selection mode and package set passed in the starting intent, or from saved state. The
 * select-all checkbox and per-item ticks keep the handling mode in step with the list. Back and
 * Home save the profile and return a "proxy_changed" flag, unless the mode is "selected only" with
 * nothing ticked, in which case a dialog is shown and nothing is saved.
 */
package com.easy.vpn.ui.vpn;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ToolbarActivity;
import app.adapter.AppsAdapter;
import com.easy.vpn.vpn.VpnAppManager;

import data.AppInfoItem;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import com.easy.vpn.R;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

public class AppsProxyActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Pair<List<AppInfoItem>, List<String>>> {
    /**
     * Builds the app list off the main thread and caches the result so a restarted loader can
     * redeliver it without querying the package manager again.
     */
    public static class AppListLoader extends AsyncTaskLoader<Pair<List<AppInfoItem>, List<String>>> {
        private final PackageManager mPackageManager;
        /**
         * Together with mSelectedApps, captured when the loader is created; later changes in the
         * activity do not reach a loader that already exists.
         */
        private final VpnProfile.SelectedAppsHandling mSelectionMode;
        private final SortedSet<String> mSelectedApps;
        /**
         * Holds the last delivered result; null means nothing is cached yet, or the loader was
         * reset.
         */
        private Pair<List<AppInfoItem>, List<String>> mApps;

        public AppListLoader(Context context, VpnProfile.SelectedAppsHandling selectionMode,
                             SortedSet<String> selectedApps) {
            super(context);

            mPackageManager = context.getPackageManager();
            mSelectionMode = selectionMode;
            mSelectedApps = selectedApps;
        }

        /**
         * Drops the result when isReset() holds. Otherwise it caches the result in mApps so
         * onStartLoading() can redeliver it, and forwards it only when isStarted() holds.
         */
        @Override
        public void deliverResult(Pair<List<AppInfoItem>, List<String>> result) {
            if (isReset()) {
                return;
            }

            mApps = result;

            if (isStarted()) {
                super.deliverResult(result);
            }
        }

        /**
         * Returns the sorted app items plus the selected packages that were not among the loaded
         * apps. Example: selected {a, b}, with a installed and granted INTERNET and b not
         * installed, gives items containing a and an uninstalled list [b].
         */
        @Override
        public Pair<List<AppInfoItem>, List<String>> loadInBackground() {
            // keep track of all applications we loaded to check later which ones are not installed
            SortedSet<String> apps = new TreeSet<>();
            List<AppInfoItem> items = new ArrayList<>();

            for (ApplicationInfo app : mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA))
            {
                // check if the app uses the INTERNET permission
                if (mPackageManager.checkPermission(Manifest.permission.INTERNET, app.packageName) !=
                    PackageManager.PERMISSION_GRANTED)
                {
                    continue;
                }

                AppInfoItem item = new AppInfoItem(mPackageManager, app);

                // One fixed package is left out even when it holds INTERNET; since it never enters
                // apps, it lands in the uninstalled list if it was selected.
                if (app.packageName.equals("com.google.android.gms"))
                {
                    continue;
                }
                // In "selected only" mode an app is ticked only when its package is in the saved
                // set; in any other mode every listed app starts ticked.
                item.setSelected(mSelectionMode == VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY ?
                    mSelectedApps.contains(app.packageName) : true);
                items.add(item);
                apps.add(app.packageName);
            }

            // Relies on AppInfoItem's natural ordering.
            Collections.sort(items);
            List<String> uninstalled = new ArrayList<>();
            for (String packageName : mSelectedApps) {
                if (!apps.contains(packageName)) {
                    // if the application is not installed anymore, we add it to a special
                    // list that is returned separately
                    uninstalled.add(packageName);
                }
            }
            return new Pair<>(items, uninstalled);
        }

        /**
         * Clears the cached result before calling super, so a later onStartLoading() does not redeliver stale
         * data.
         */
        @Override
        protected void onReset() {
            mApps = null;

            super.onReset();
        }

        /**
         * Redelivers any cached result first, then calls forceLoad() when nothing is cached or
         * takeContentChanged() holds.
         */
        @Override
        protected void onStartLoading() {
            if (mApps != null) {
                deliverResult(mApps);
            }

            if (takeContentChanged() || mApps == null) {
                forceLoad();
            }
        }

    }
    private RecyclerView recyclerView;
    private AppsAdapter appsAdapter;
    private SortedSet<String> selectedApps;
    private VpnProfileDataSource dataSource;
    private ProgressBar progressBar;
    private ViewGroup listContainer;
    private TextView headerText;
    private CheckBox selectAllCheckBox;

    /**
     * Defaults to "disabled", meaning no per-app selection, until onCreate reads the intent or the
     * saved state.
     */
    private VpnProfile.SelectedAppsHandling handling = VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE;
    /**
     * Set by any checkbox change or item tick, and returned to the caller as "proxy_changed".
     */
    private boolean proxyChanged = false;

    /**
     * On the first call the checked state is set before the change listener is attached, so the
     * initial state is not counted as a user change.
     */
    private void updateViews() {
        listContainer.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.VISIBLE);
        /* checked when no app selection is applied, i.e. all apps are proxied */
        selectAllCheckBox.setChecked(handling == VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE);
        selectAllCheckBox.setOnCheckedChangeListener((b,c)->onSelectionChanged(b,c));
        progressBar.setVisibility(View.GONE);
    }

    private void hideTitle()
    {
        TextView title = findViewById(R.id.toolbar_title);
        title.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs only on a user tap. Programmatic setChecked calls from the item listener do not fire
     * click listeners, so they never select or deselect the whole list.
     */
    private void onSelectAllClicked(View v) {
        if (selectAllCheckBox.isChecked()) {
            handling = VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE;
            appsAdapter.selectAll();
        } else {
            handling = VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY;
            appsAdapter.deselectAll();
        }
    }

    private static void ignoreDialogClick(DialogInterface dialog, int id) {
    }

    /**
     * Returning false lets SearchView run its default close behaviour after the title is restored.
     */
    private boolean onSearchClosed() {
        showTitle();
        return false;
    }

    private void onSearchClick(View v) {
        hideTitle();
    }

    private void onSelectionChanged(CompoundButton buttonView, boolean isChecked) {
        proxyChanged = true;
    }

    /**
     * Saves before the result intent is built; the caller reads "proxy_changed" from it. Closing
     * the screen is left to the caller, as onBackPressed does after this.
     */
    private void saveAndFinish() {
        saveProfile();

        Intent result = new Intent();
        result.putExtra("proxy_changed", proxyChanged);
        setResult(RESULT_OK, result);
    }

    /**
     * Stores the ticked packages as a new sorted, duplicate-free set. With no stored profile for
     * the current id a new profile is created and inserted; otherwise the existing one is updated
     * in place.
     */
    private void saveProfile() {
        ArrayList<String> selected = appsAdapter.getSelectedPackages();
        VpnProfile profile;

        profile = dataSource.getVpnProfile(VpnAppManager.getProfileUuid());
        if (profile == null) {
            // not saved yet
            profile = VpnAppManager.getInstance().createDummyProfile();
            profile.setSelectedAppsHandling(handling);
            profile.setSelectedApps(new TreeSet<>(selected));
            dataSource.insertProfile(profile);
            return;
        }

        profile.setSelectedAppsHandling(handling);
        profile.setSelectedApps(new TreeSet<>(selected));
        dataSource.updateVpnProfile(profile);
    }

    /**
     * The only button does nothing beyond dismissing the dialog, so the user stays on the screen
     * to tick at least one app.
     */
    private void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeOverlay_AppCompat_Dialog_Alert);

        builder.setTitle(R.string.apps_proxy_unsaved_title);
        builder.setMessage(R.string.apps_proxy_unsaved_message);
        builder.setPositiveButton(R.string.continue_not_saved,
                                  (dialog, id) -> ignoreDialogClick(dialog, id));
        builder.create().show();
    }

    private void showTitle() {
        TextView title = findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Pair<List<AppInfoItem>, List<String>>> loader) {
        // Clears the list when the loader's data is no longer valid.
        appsAdapter.setItems(null, true);
    }

    @Override
    public Loader<Pair<List<AppInfoItem>, List<String>>> onCreateLoader(int id, Bundle args) {
        // Shows the spinner until onLoadFinished calls updateViews, which hides it again.
        progressBar.setVisibility(View.VISIBLE);
        return new AppListLoader(this, handling, selectedApps);
    }

    @Override
    public void onBackPressed() {
        // Blocks leaving with "selected only" and zero apps ticked; any other state is saved
        // before the default back handling runs.
        if (handling == VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY &&
            appsAdapter.getSelectedPackages().size() == 0)
        {
            showUnsavedDialog();
        }
        else {
            saveAndFinish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        progressBar = findViewById(R.id.progress);
        listContainer = findViewById(R.id.list_container);
        headerText = findViewById(R.id.header_text);
        selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        selectAllCheckBox.setOnClickListener((v)->onSelectAllClicked(v));

        // Saved state wins after a recreation, so the user's unsaved ticks survive; otherwise the
        // intent must carry both the mode and the package list.
        if (savedInstanceState == null || !savedInstanceState.containsKey("selected_apps_list")) {
            handling = (VpnProfile.SelectedAppsHandling) getIntent().getSerializableExtra("selected_apps");
            selectedApps = new TreeSet<>(getIntent().getStringArrayListExtra("selected_apps_list"));
        }
        else {
            handling = (VpnProfile.SelectedAppsHandling)savedInstanceState.getSerializable("selected_apps");
            selectedApps = new TreeSet<>(savedInstanceState.getStringArrayList("selected_apps_list"));
        }

        recyclerView = findViewById(R.id.apps_recycler_view);
        recyclerView.setHasFixedSize(true);
        // The adapter and progressBar must exist before initLoader, because onCreateLoader and a
        // cached result passed to onLoadFinished use them.
        appsAdapter = new AppsAdapter(new ArrayList<AppInfoItem>());
        appsAdapter.setHasStableIds(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(appsAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // Unticking any app switches to "selected only" and clears select-all; ticking the last
        // unticked app switches back to "disabled".
        appsAdapter.setOnItemCheckedListener(new AppsAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(AppInfoItem appInfoItem) {
                if (appInfoItem.isSelected()) {
                    if (appsAdapter.isAllSelected()) {
                        // All apps ticked again means all apps use the VPN, as the ticked box says.
                        handling = VpnProfile.SelectedAppsHandling.SELECTED_APPS_DISABLE;
                        selectAllCheckBox.setChecked(true);
                    }
                } else {
                    handling = VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY;
                    selectAllCheckBox.setChecked(false);
                }
                proxyChanged = true;
            }
        });
        // Called after handling and selectedApps are set, because onCreateLoader passes them into
        // the loader.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        /* open the profile store */
        dataSource = new VpnProfileDataSource(this);
        // Opened here and closed in onDestroy; saveProfile relies on it being open.
        dataSource.open();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(R.string.search);
        searchItem.setIcon(android.R.drawable.ic_menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query becomes a null filter, which the adapter's filter receives in
                // place of an empty string.
                String filter = TextUtils.isEmpty(query) ? null : query;
                appsAdapter.getFilter().filter(filter, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count)
                    {
                    }
                });
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });
        searchView.setOnCloseListener(()->onSearchClosed());
        searchView.setOnSearchClickListener((v)->onSearchClick(v));
        searchItem.setActionView(searchView);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dataSource != null) {
            dataSource.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed, so it gets the same empty-selection check and save.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current ticks, not the list first received, so a recreated loader pre-ticks
        // what the user had chosen.
        outState.putStringArrayList("selected_apps_list", appsAdapter.getSelectedPackages());
        outState.putSerializable("selected_apps", handling);
    }

    @Override
    public void onLoadFinished(Loader<Pair<List<AppInfoItem>, List<String>>> loader,
                               Pair<List<AppInfoItem>, List<String>> data) {
        // Only the item list is shown; the adapter's second argument is passed as true here and in
        // onLoaderReset.
        appsAdapter.setItems(data.first, true);
        updateViews();
    }

}
