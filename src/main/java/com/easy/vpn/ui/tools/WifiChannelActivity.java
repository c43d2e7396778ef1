/*
 * Scans for nearby 2.4 GHz Wi-Fi networks, lists them and draws each one as a curve across its
 * channel on a line chart. onStart requests fine or coarse location permission depending on the
 * API level, or starts scanning directly on older releases. A scan runs only while a location
 * provider is on; otherwise an indefinite snackbar links to location settings, and a receiver for
 * provider changes resumes scanning. Each scan-results broadcast is merged into networks, matching
 * existing entries by SSID and BSSID, then sorted by the chosen mode, pushed to the adapter and
 * chart, and followed by a Timer that starts the next scan 30 seconds later. onStop cancels that
 * timer and unregisters both receivers.
 */
package com.easy.vpn.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.easy.vpn.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import data.WifiNetwork;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import app.ui.binding.ChartListBinding;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import v4.WifiAdapter;

import com.github.mikephil.charting.utils.ViewPortHandler;

import app.activity.ToolbarActivity;

public class WifiChannelActivity extends ToolbarActivity
{
    private ChartListBinding binding;
    private WifiManager wifiManager;
    private WifiAdapter wifiAdapter;
    /**
     * The adapter is built on this same list, and onScanResults edits it in place.
     */
    private List<WifiNetwork> networks = new ArrayList<>();
    /**
     * Only 1, 2 and 3 pick a comparator in sortNetworks; any other value leaves the order
     * unchanged.
     */
    private int sortMode = 1; // 1:ssid 2:channel 3:signal
    private Timer timer;
    private Snackbar snackbar;
    /**
     * Lets startWifiScan register the scan receiver once per start. onStop unregisters it only
     * when it is registered, because unregistering a receiver that is not registered throws.
     */
    private boolean scanReceiverRegistered;
    /**
     * On API 23 and above, an EXTRA_RESULTS_UPDATED of false means the results are stale, so the
     * list is left as is and a retry is scheduled. Below 23, every broadcast counts as a success.
     * The progress bar is hidden only on success.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean scanSuccess = true;
            if (Build.VERSION.SDK_INT >= 23) {
                scanSuccess = intent.getBooleanExtra(
                        WifiManager.EXTRA_RESULTS_UPDATED, false);
            }

            if (scanSuccess) {
                onScanResults();
                binding.scanProgress.setVisibility(View.GONE);
            } else {
                Logger.debug("WifiScanReceiver failed");
                scheduleScan();
            }
        }
    };

    /**
     * Handles location being switched while the screen is shown. Turning it on dismisses the
     * snackbar and starts scanning; turning it off shows the snackbar.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (isLocationEnabled()) {
                    dismissSnackbar();
                    startWifiScan();
                } else {
                    showLocationDisabledInfo(binding.includedPanel.anchorView);
                }
            }
        }
    };

    /**
     * Sorts strongest first. For levels of -40 and -70, b - a gives -70 - (-40) = -30, so the -40
     * network comes first.
     */
    private static int compareBySignal(WifiNetwork a, WifiNetwork b) {
        return b.getLevel() - a.getLevel();
    }

    /**
     * Each network becomes five points: -100 at both edges, and its getLevel() value at both
     * shoulders and the peak. The SSID is attached to the peak only.
     */
    private synchronized void updateChart(WifiNetwork selectedNetwork) {
        LineChart chart = binding.channelChart;
        ChartData<ILineDataSet> dataSets = new LineData();

        // Old values are cleared before the new data set is built and attached.
        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {
            chart.clearValues();
        }

        for (WifiNetwork network : networks) {
            ArrayList<Entry> entries = new ArrayList<>();
            int level = network.getLevel();

            // A network on channel 6 at -55 forms a trapezoid: it rises from -100 at the wide
            // lower bound to -55 at the narrow lower bound, stays flat through the labelled peak
            // at 6, and falls back to -100 at the wide upper bound.
            entries.add(new Entry(network.getWideLowerBound(), -100.0f));
            entries.add(new Entry(network.getNarrowLowerBound(), level));
            entries.add(new Entry(network.getChannel(), level, network.getSsid()));
            entries.add(new Entry(network.getNarrowUpperBound(), level));
            entries.add(new Entry(network.getWideUpperBound(), -100.0f));

            LineDataSet lineDataSet =
                    new LineDataSet(entries, network.getSsid());
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setLineWidth(1.0f);
            lineDataSet.setValueTextSize(10.0f);
            lineDataSet.setDrawVerticalHighlightIndicator(false);
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setDrawCircles(false);

            // Colouring depends on isConnected(), not on which network was selected. While a
            // selection exists, unconnected networks are grey and unfilled, with text colour 0,
            // which is fully transparent and hides their SSID. The connected one keeps its colour
            // with fill alpha 70. With no selection, every network keeps its colour with fill
            // alpha 60.
            if (selectedNetwork != null) {
                if (!network.isConnected()) {
                    int color = Color.GRAY;
                    lineDataSet.setColor(color);
                    lineDataSet.setFillColor(color);
                    lineDataSet.setDrawFilled(false);
                    lineDataSet.setValueTextColor(0);
                } else {
                    int color = ContextCompat.getColor(this, network.getColorId());
                    lineDataSet.setColor(color);
                    lineDataSet.setFillColor(color);
                    lineDataSet.setFillAlpha(70);
                    lineDataSet.setValueTextColor(color);
                }
            } else {
                int color = ContextCompat.getColor(this, network.getColorId());
                lineDataSet.setColor(color);
                lineDataSet.setFillColor(color);
                lineDataSet.setFillAlpha(60);
                lineDataSet.setValueTextColor(color);
            }

            // The fill reaches down to the left axis minimum, -100 as set in setupChart, so each
            // curve is shaded to the bottom of the chart.
            lineDataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet iLineDataSet, LineDataProvider provider) {
                    return chart.getAxisLeft().getAxisMinimum();
                }
            });
            dataSets.addDataSet(lineDataSet);
        }

        // Only the peak entry carries the SSID as data, so each curve shows a single label at its
        // channel; every other point gets an empty string.
        dataSets.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (entry.getData() != null) {
                    Logger.debug("found formatted value " + (String) entry.getData());
                    return (String) entry.getData();
                } else {
                    return "";
                }
            }
        });

        chart.setData(dataSets);
        chart.invalidate();
    }

    /**
     * oldNetworks is a snapshot, so the merge searches only networks kept from earlier scans and
     * never ones added in this loop. filteredList collects every network seen in this scan, both
     * updated and new, and retainAll then removes those that were not seen.
     */
    private synchronized void onScanResults() {
        List<ScanResult> results = wifiManager.getScanResults();
        List<WifiNetwork> filteredList = new ArrayList<>();
        final List<WifiNetwork> oldNetworks = new ArrayList<>(networks);
        for (ScanResult result : results) {
            Logger.debug("WifiScanner : BSSID " + result.BSSID + " capabilities " + result.capabilities);

            // Only 2.4Ghz frequencies (channel 1 to channel 14)
            if (result.frequency < 2412 || result.frequency > 2484) {
                continue;
            }
            // A match is updated in place and stays the same object. Only results without a match
            // create a new WifiNetwork.
            if (!mergeScanResult(result, oldNetworks, filteredList)) {
                WifiNetwork newNetwork = new WifiNetwork(result.SSID, result.BSSID);
                newNetwork.setSecurity(result.capabilities);
                newNetwork.setFrequency(result.frequency);
                newNetwork.setLevel(result.level);
                networks.add(newNetwork);
                filteredList.add(newNetwork);
            }
        }

        networks.retainAll(filteredList);
        filteredList.clear();
        oldNetworks.clear();
        // Sorting happens before the adapter and chart update, so both show the chosen order.
        // scheduleScan at the end keeps the 30-second cycle going.
        sortNetworks(networks, sortMode);
        if (wifiAdapter != null) {
            wifiAdapter.setItems(networks, true);
        }
        updateChart(wifiAdapter.getSelectedNetwork());
        scheduleScan();
    }

    private void sortNetworks(List<WifiNetwork> networks, int sortMode) {
        Comparator<WifiNetwork> comparator = null;
        switch (sortMode) {
            case 1:
                comparator = (a, b) -> compareBySsid(a, b);
                break;
            case 2:
                comparator = (a, b) -> compareByChannel(a, b);
                break;
            case 3:
                comparator = (a, b) -> compareBySignal(a, b);
                break;
            default:
                break;
        }

        if (comparator != null) {
            Collections.sort(networks, comparator);
        }
    }

    /**
     * Starts another scan after 30 seconds in the background.
     */
    private void scheduleScan() {
        // The task runs on the Timer's own thread. A pending scan is cancelled first, so only one
        // Timer exists and cancelScan reaches it.
        cancelScan();
        timer = new Timer();
        // The task runs once after 30000 ms. Repeated scanning comes from onScanResults or a
        // failed broadcast calling scheduleScan again.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                wifiManager.startScan();
            }
        }, 30000);
    }

    /**
     * Called on older releases straight from checkLocationPermission, and from the location
     * receiver and the register methods when location is on.
     */
    private void startWifiScan() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered once per start, however often location is switched back on; onStop
        // unregisters it.
        if (!scanReceiverRegistered) {
            registerReceiver(scanReceiver, filter);
            scanReceiverRegistered = true;
        }

        // The progress bar stays visible until a broadcast reports updated results.
        wifiManager.startScan();
        binding.scanProgress.setVisibility(View.VISIBLE);
    }

    /**
     * cancel stops any pending task, purge removes cancelled tasks from the queue, and null marks
     * that no timer exists, so a repeat call does nothing.
     */
    private void cancelScan() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Linear search that needs both SSID and BSSID to be equal. A matched network gets its
     * security, frequency and level from the result and is added to newWifiList, so it survives
     * retainAll. Returns false when nothing matches, and the caller then creates the entry.
     */
    private boolean mergeScanResult(ScanResult result,
                                    List<WifiNetwork> oldWifiList, List<WifiNetwork> newWifiList) {
        boolean exists = false;
        for (WifiNetwork network : oldWifiList) {
            // Old network already exists? update it and stop.
            if (result.SSID.equals(network.getSsid()) &&
                    result.BSSID.equals(network.getBssid())) {
                network.setSecurity(result.capabilities);
                network.setFrequency(result.frequency);
                network.setLevel(result.level);
                newWifiList.add(network);
                exists = true;
                break;
            }
        }
        return exists;
    }

    private void setupChart() {
        LineChart chart = binding.channelChart;
        // no description text
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // disable touch gestures
        chart.setTouchEnabled(false);
        // disable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);

        // The x range of -1 to 16 leaves room for curves that spread past channels 1 and 14.
        // Granularity 1 keeps labels on whole channel numbers.
        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(14, false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(-1.0f);
        xAxis.setGranularity(1.0f);
        xAxis.setAxisMaximum(16f);
        // label only channels 1 to 14
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values outside 1 to 14 get blank labels, so the margins at -1, 0, 15 and 16 stay
                // unlabelled.
                if (value < 1 || value > 14) {
                    return "";
                } else {
                    return "" + (int) value;
                }
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Colour 0 is fully transparent, which hides the left axis line.
        leftAxis.setAxisLineColor(0);
        leftAxis.setLabelCount(8);
        // The -100 floor matches the edge points in updateChart, so every curve starts and ends on
        // the bottom edge; -30 is the top of the range.
        leftAxis.setAxisMinimum(-100.0f);
        leftAxis.setAxisMaximum(-30.0f);

        chart.getAxisRight().setEnabled(false);

        chart.getLegend().setEnabled(false);

        chart.setNoDataText(getString(R.string.no_wireless_networks));
    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return (gpsEnabled | networkEnabled);
    }

    private void openLocationSettings(View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Orders by String.compareTo, which is case-sensitive, so uppercase SSIDs sort before
     * lowercase ones.
     */
    private static int compareBySsid(WifiNetwork a, WifiNetwork b) {
        return a.getSsid().compareTo(b.getSsid());
    }

    /**
     * Orders by channel ascending, for example 1 before 6 before 11.
     */
    private static int compareByChannel(WifiNetwork a, WifiNetwork b) {
        return a.getChannel() - b.getChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChartListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Stable ids are enabled on an adapter that shares networks. Picking a row redraws the
        // chart with that network as the selection.
        wifiAdapter = new WifiAdapter(networks);
        wifiAdapter.setHasStableIds(true);
        wifiAdapter.setListener(new WifiAdapter.Listener() {
            @Override
            public void onNetworkSelected(WifiNetwork network) {
                updateChart(network);
            }
        });

        binding.wifiList.setLayoutManager(new LinearLayoutManager(this));
        binding.wifiList.setAdapter(wifiAdapter);
        // Disable change animations so updated rows don't flicker.
        RecyclerView.ItemAnimator itemAnimator = binding.wifiList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        setupChart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wifi_channel_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        cancelScan();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the channel or signal item sets SSID order. The list is re-sorted
        // and pushed to the adapter only when the mode actually changes.
        int oldSortMode = sortMode;
        int id = item.getItemId();
        if (id == R.id.action_sort_channel) {
            sortMode = 2;
        } else if (id == R.id.action_sort_signal) {
            sortMode = 3;
        } else {
            sortMode = 1;
        }

        item.setChecked(true);
        if (oldSortMode != sortMode) {
            sortNetworks(networks, sortMode);
            if (wifiAdapter != null) {
                wifiAdapter.setItems(networks, true);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result handling is handed to LocationPermissions together with this activity.
        LocationPermissions.handleLocationPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen repeats the permission check and
        // restarts scanning.
        checkLocationPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart scans again, and registers the scan receiver again.
        cancelScan();
        if (scanReceiverRegistered) {
            unregisterReceiver(scanReceiver);
            scanReceiverRegistered = false;
        }

        // locationReceiver is registered only on the location permission path, so unregistering
        // may throw; the exception is caught and logged when it has a message.
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Logger.error(e.getMessage());
            }
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public void showLocationDisabledInfo(View anchorView) {
        // Built once and reused. show() is skipped while isShown() returns true.
        if (snackbar == null) {
            // The snackbar stays until dismissed, and its Settings action opens the system
            // location settings.
            snackbar = Snackbar.make(anchorView, R.string.location_disabled,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLocationSettings(v);
                        }
                    })
                    .setActionTextColor(getResources().getColor(android.R.color.white));
        }

        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }

    /**
     * Above API 28 this requests fine location and at API 28 coarse location. Below 28 it starts
     * scanning with no request and without checking whether location is on.
     */
    void checkLocationPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            LocationPermissions.requestFineLocation(this);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            LocationPermissions.requestCoarseLocation(this);
        } else {
            startWifiScan();
        }
    }

    /**
     * Starts a scan or shows the snackbar depending on the location state, then listens for
     * provider changes. A registration failure is logged and does not stop the scan.
     */
    void registerLocationReceiver() {
        if (isLocationEnabled()) {
            startWifiScan();
        } else {
            showLocationDisabledInfo(binding.includedPanel.anchorView);
        }

        try {
            IntentFilter locationIntentFilter = new IntentFilter();
            locationIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(locationReceiver, locationIntentFilter);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Same steps as registerLocationReceiver: scan or show the snackbar, then register the
     * provider-change receiver and log any failure.
     */
    void registerLocationReceiverOnStart() {
        if (isLocationEnabled()) {
            startWifiScan();
        } else {
            showLocationDisabledInfo(binding.includedPanel.anchorView);
        }

        try {
            IntentFilter locationIntentFilter = new IntentFilter();
            locationIntentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(locationReceiver, locationIntentFilter);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
