/*
 * Shows how many mobile and Wi-Fi bytes the device used on each of the last 30 or 7 days, plus the
 * totals. Each time the screen resumes it checks the usage-stats app op. Without it, a dialog
 * offers the usage access settings or closes the screen. With it, loading starts directly on API
 * 29 and above, and goes through PhoneStatePermissions below that. loadUsageStats builds one
 * DailyUsage per day on an io thread with NetworkStatsManager, then on the main thread refills
 * usageList, the adapter and the totals. The thirtyDayRange flag, set from the popup menu, picks
 * the range; changing it cancels the pending load and reloads.
 */
package com.easy.vpn.ui.tools;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.easy.vpn.R;

import logging.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import j5.SizeFormatter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import data.DailyUsage;
import app.ui.binding.DataUsageBinding;
import v4.UsageAdapter;
import app.activity.ToolbarActivity;
import io.reactivex.schedulers.Schedulers;
import z4.UsageAccessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataUsageActivity extends ToolbarActivity
{
    private UsageAccessDialog accessDialog;
    private DataUsageBinding binding;
    /**
     * The same list instance is handed to UsageAdapter in onCreate, so onNext refills it in place
     * instead of assigning a new list.
     */
    private ArrayList<DailyUsage> usageList = new ArrayList<>();
    private UsageAdapter usageAdapter;
    /**
     * Holds each load's subscription so it can be cancelled. It is created in onCreate, cleared by
     * setRangeMode and disposed in onDestroy.
     */
    private CompositeDisposable disposable;
    /**
     * true means a 30-day range and false a 7-day range. It starts true, so the first load covers
     * 30 days and menu item 0 is shown checked.
     */
    private boolean thirtyDayRange = true;

    /**
     * On API 29 and above this returns null, so the mobile query runs without a subscriber id.
     * Below that the id is read from TelephonyManager, which needs the phone state permission that
     * onResume obtains before loading.
     */
    private String getSubscriberId() {
        if (Build.VERSION.SDK_INT >= 29) {
            return null;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(TELEPHONY_SERVICE);
            return telephonyManager.getSubscriberId();
        }
    }

    /**
     * Counts as granted only when the usage-stats op mode is MODE_ALLOWED; ignored, errored or
     * default modes all count as denied. The two branches run the same check through the call that
     * matches the API level.
     */
    private boolean hasUsageAccess() {
        boolean granted = false;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), getPackageName());
        }

        if (mode == AppOpsManager.MODE_ALLOWED) {
            granted = true;
        }
        return granted;
    }

    /**
     * Marks the clicked item checked and maps the 30-day and 7-day ids to setRangeMode. It returns
     * true only for those two ids, so any other item is reported as not handled.
     */
    private boolean handleRangeMenuItem(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        item.setChecked(true);
        if (id == R.id.menu_range_30_item) {
            setRangeMode(true);
            handled = true;
        } else if (id == R.id.menu_range_7_item) {
            setRangeMode(false);
            handled = true;
        }
        return handled;
    }

    /**
     * Has the DialogInterface.OnClickListener signature so it can serve as the negative button
     * handler. Its arguments are ignored.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * Sums over every row, so the totals always match the list on screen. For example, rows with
     * 1000 and 2500 mobile bytes and 500 Wi-Fi bytes give mobile 3500, Wi-Fi 500 and total 4000
     * before formatting. An empty list shows zero for all three.
     */
    private void updateTotals(List<DailyUsage> usageList) {
        long mobile = 0;
        long wifi = 0;
        for (DailyUsage usage : usageList) {
            mobile += usage.getMobileBytes();
            wifi += usage.getWifiBytes();
        }
        binding.mobileText.setText(SizeFormatter.format(mobile));
        binding.wifiText.setText(SizeFormatter.format(wifi));
        binding.totalText.setText(SizeFormatter.format(mobile+wifi));
    }

    private void showRangeMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_data_usage_activity, popupMenu.getMenu());
        // Index 0 is taken as the 30-day item and index 1 as the 7-day item, so the check mark
        // follows the current flag.
        int checked = (thirtyDayRange) ? 0 : 1;
        popupMenu.getMenu().getItem(checked).setChecked(true);
        popupMenu.setOnMenuItemClickListener(item -> handleRangeMenuItem(item));
        popupMenu.show();
    }

    /**
     * OK asks PhoneStatePermissions for the permission directly, and Later closes the activity.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.permission_req_title)
                .setMessage(R.string.permission_req_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PhoneStatePermissions.requestPhoneStatePermissionDirect(DataUsageActivity.this);
                    }
                }
                )
                .setNegativeButton(R.string.later, (dialog, which) -> onExitConfirmed(dialog, which));
        builder.create().show();
    }

    private void showUsageAccessPrompt() {
        // No second dialog is created while the existing one reports true from isAdded().
        if (accessDialog != null && accessDialog.isAdded()) {
            return;
        }

        // A new dialog is built each time. Open settings launches the system usage access screen,
        // and on return onResume checks access again. Close finishes the activity.
        accessDialog = UsageAccessDialog.newInstance();
        accessDialog.setCallback(new UsageAccessDialog.Callback() {
            @Override
            public void onOpenSettings() {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }

            @Override
            public void onClose() {
                finish();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        accessDialog.show(fragmentManager, null);
    }

    private void setRangeMode(boolean thirtyDay) {
        // Do not perform same operation twice.
        if (thirtyDayRange == thirtyDay) {
            return;
        }

        thirtyDayRange = thirtyDay;

        // Disposing the pending load first stops a slower result for the old range from
        // overwriting the list for the new one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.clear();
        }

        loadUsageStats();
    }

    /**
     * Shows only the explanation dialog; the permission request itself happens in that dialog's OK
     * button.
     */
    void requestUsageAccess() {
        showPermissionDialog();
    }

    public void onClickDaysColText(View v) {
        showRangeMenu(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataUsageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created before any load can run, because loadUsageStats adds each subscription to it and
        // onResume only follows onCreate.
        disposable = new CompositeDisposable();

        usageAdapter = new UsageAdapter(usageList);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(usageAdapter);
        // Disable change animations so updated rows don't flicker.
        RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing drops any pending result, so onNext does not update views after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the settings screen checks access again and
        // reloads.
        if (!hasUsageAccess()) {
            showUsageAccessPrompt();
        } else {
            // Below API 29 the mobile query reads the subscriber id, so loading goes through
            // PhoneStatePermissions there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                loadUsageStats();
            } else {
                PhoneStatePermissions.requestPhoneStatePermission(this);
            }
        }
    }

    /**
     * Load data usage in the background thread, get mobile/wifi tx rx bytes.
     */
    public void loadUsageStats() {
        NetworkStatsManager statsManager = (NetworkStatsManager)
                getSystemService(NETWORK_STATS_SERVICE);
        if (statsManager == null) {
            return;
        }

        // The flag's current value is captured here. The worker reads its parameter, not the
        // field, so a range change during loading does not affect this run.
        Observable.just(thirtyDayRange)
                .map(new Function<Boolean, ArrayList<DailyUsage>>() {
                    @Override
                    public ArrayList<DailyUsage> apply(Boolean thirtyDayRange) throws RemoteException {
                        int daysRange = (!thirtyDayRange) ? 7 : 30;
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());

                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.US);
                        ArrayList<DailyUsage> dailies = new ArrayList<>();

                        // Walks backward from today. Day 0 runs from today's midnight to now; each
                        // later day runs from 00:00:00 to 23:59:59 of the previous calendar day.
                        // At 15:00 on the 10th, i=0 covers the 10th from 00:00 to 15:00, and i=1
                        // covers the 9th from 00:00:00 to 23:59:59.
                        for (int i = 0; i < daysRange; ++i) {
                            long start;
                            long end;
                            if (i == 0) {
                                end = System.currentTimeMillis();
                                cal.set(Calendar.HOUR_OF_DAY, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                start = cal.getTimeInMillis();
                            } else {
                                cal.add(Calendar.DAY_OF_MONTH, -1);
                                cal.set(Calendar.HOUR_OF_DAY, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                start = cal.getTimeInMillis();
                                cal.set(Calendar.HOUR_OF_DAY, 23);
                                cal.set(Calendar.MINUTE, 59);
                                cal.set(Calendar.SECOND, 59);
                                end = cal.getTimeInMillis();
                            }

                            long mobile = 0;
                            long wifi = 0;
                            // The mobile query sits in its own try, so a failure there, such as a
                            // SecurityException, leaves that day's mobile count at 0 and the load
                            // continues.
                            try {
                                String subscriberId = getSubscriberId();
                                Logger.debug("jdoe subsId " + subscriberId);
                                NetworkStats.Bucket mobileBucket = statsManager.querySummaryForDevice(
                                        ConnectivityManager.TYPE_MOBILE,
                                        subscriberId,
                                        start,
                                        end);
                                if (mobileBucket != null) {
                                    mobile = mobileBucket.getTxBytes() + mobileBucket.getRxBytes();
                                }
                            } catch (Exception e) {
                                Logger.error(e.getMessage());
                            }

                            // Wi-Fi is queried without a subscriber id. An exception here is not
                            // caught inside the loop, so it ends the whole load and reaches
                            // onError.
                            NetworkStats.Bucket wifiBucket = statsManager.querySummaryForDevice(
                                    ConnectivityManager.TYPE_WIFI,
                                    null,
                                    start,
                                    end);
                            if (wifiBucket != null) {
                                wifi = wifiBucket.getTxBytes() + wifiBucket.getRxBytes();
                            }

                            // cal was last moved to this iteration's day, so each row gets its own
                            // date as MM-dd, for example 03-09. Rows run newest first.
                            String date = dateFormat.format(cal.getTime());
                            DailyUsage usage = new DailyUsage(date, mobile, wifi);
                            dailies.add(usage);
                        }
                        return dailies;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DailyUsage>>() {
                    @Override
                    public void onNext(ArrayList<DailyUsage> dailies) {
                        // Refilled in place because the adapter holds this same list; the totals
                        // are then computed from the same rows.
                        usageList.clear();
                        usageList.addAll(dailies);
                        usageAdapter.setItems(usageList, true);
                        updateTotals(usageList);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets setRangeMode and onDestroy cancel this
                        // load.
                        disposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the list and totals keep their previous values.
                        Logger.error(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
