/*
 * Runs a singleton handler thread that drives passive measurement. Once its looper is ready, it
 * opens the database, builds the module list, loads Measurement tasks and installs a handler that
 * turns start, stop and send messages into calls on that same thread. Starting launches a separate
 * worker thread that polls every measurement about once a second, updates all modules and triggers
 * a send when a measurement change calls for it. Sending assembles one JSON sample from the
 * measurements, module results, traffic totals and device fields, stores it in the database and
 * broadcasts its state. The sending flag keeps the worker idle while a sample is built.
 */
package com.bradania.android.sdk.worker;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.data.DebugCounters;
import com.bradania.android.sdk.data.measurement.Measurement;
import com.bradania.android.sdk.monitor.ActiveTimeTracker;
import com.bradania.android.sdk.monitor.IndoorDetector;
import com.bradania.android.sdk.monitor.RegionChecker;
import com.bradania.android.sdk.monitor.TrafficStats2;
import com.bradania.android.sdk.worker.modules.AlarmModule;
import com.bradania.android.sdk.worker.modules.BatteryModule;
import com.bradania.android.sdk.worker.modules.CellInfoWriter;
import com.bradania.android.sdk.worker.modules.ConnectivityModule;
import com.bradania.android.sdk.worker.modules.CoreModule;
import com.bradania.android.sdk.worker.modules.LocationModule;
import com.bradania.android.sdk.worker.modules.NetworkModule;
import com.bradania.android.sdk.worker.modules.PassiveModule;
import com.bradania.android.sdk.worker.modules.SensorModule;
import com.bradania.android.sdk.worker.modules.TelephonyModule;
import com.bradania.android.sdk.worker.modules.TrafficModule;
import com.bradania.android.sdk.worker.modules.WifiModule;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.command.PayloadEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainThread extends HandlerThread {
    /**
     * Shared by the worker loop and the send path; reloadTasks replaces this list with a freshly
     * loaded one rather than editing it in place.
     */
    public static List<Measurement> measurements = new ArrayList<Measurement>();
    /**
     * Keyed by measurement id; holds a separate Measurement per task that is refreshed each cycle
     * and compared with the live one to decide whether to send.
     */
    public static HashMap<Integer, Measurement> measurementMap = new HashMap<>();
    /**
     * Message codes handled by the handler built in onLooperPrepared; arg1 of a stop message
     * carries the source value.
     */
    private final int ACTION_START = 0;
    private final int ACTION_STOP = 1;
    private final int ACTION_SEND = 2;
    private AppDatabase database;
    private PassiveModule passiveModule;
    private Context context;
    private Handler handler = null;
    private List<BaseModule> modules;
    private Location location = null;
    private long startTimestamp;
    private String uniqueId = null;
    private String customerTag = null;
    private String customerId = null;
    /**
     * The polling worker; null when none has been started, or after stopMeasurements has waited
     * for it to end.
     */
    private Thread thread = null;
    /**
     * True for the length of sendResults; the worker loop reads it from its own thread and only
     * sleeps in 50 ms steps while it is set, so it does not poll mid-send.
     */
    private volatile boolean sending = false;
    private MainThread() {
        super("MainHandlerThread");
    }

    private static MainThread instance = null;

    /**
     * A terminated thread cannot be restarted, so its modules are stopped and cleared and a fresh
     * instance replaces it. The new instance's handler stays null until the thread runs and
     * onLooperPrepared completes.
     */
    public static MainThread getInstance() {
        if (instance == null) {
            instance = new MainThread();
        } else if (instance.getState() == State.TERMINATED) {
            if (instance.modules != null && !instance.modules.isEmpty()) {
                for (BaseModule module : instance.modules) {
                    module.stop();
                }
                instance.modules.clear();
            }
            instance = new MainThread();
        }
        return instance;
    }

    /**
     * Runs on the handler thread. A single interrupt can be consumed, because the worker's loop
     * test Thread.interrupted() clears the flag. So it interrupts again every 50 ms until the
     * worker reaches TERMINATED, then drops it.
     */
    private void stopMeasurements(int source) {
        try {
            if (thread != null) {
                thread.interrupt();
                while (thread.getState() != State.TERMINATED) {
                    thread.interrupt();
                    Thread.sleep(50);
                }
                thread = null;
            }
        } catch (Exception e) {}

        // Only source 1 also stops traffic monitoring; other sources leave it running.
        if (source == 1) {
            try {
                TrafficStats2.getInstance().stopMonitoring();
            } catch (Exception e) {}
        }

        // Stop everything
        for (BaseModule module : modules) {
            module.stop();
        }

        // After every module is stopped and a 100 ms pause, one last sample is sent with no module
        // filter.
        SdkUtils.sleep(100);
        sendResults(null);
    }

    /**
     * Synchronized, and also flagged through sending. data may carry a MODULES string list; when
     * it is present and non-empty, only modules with those names are collected. The cleanup after
     * the outer try runs even if building the sample failed: traffic counters reset,
     * startTimestamp moves to now and sending clears, so each sample covers the interval since the
     * previous send.
     */
    private synchronized void sendResults(Bundle data) {
        try {
            sending = true;
            Set<String> filterModules = null;
            JSONObject sample = new JSONObject();

            try {
                filterModules = (data != null && data.getStringArrayList("MODULES") != null)
                        ? new HashSet<>(data.getStringArrayList("MODULES"))
                        : null;
            } catch (Exception ignored) {}

            Location location = null;
            // Location comes from the first module, which initModules makes the CoreModule.
            if (!modules.isEmpty()) {
                location = modules.get(0).getLocation();
            }

            sample.put("StartTimestamp", startTimestamp);
            sample.put("FinishTimestamp", System.currentTimeMillis());
            // If toJson returns null, org.json's put removes the key instead of storing it, and
            // the has("Location") check below then skips saving.
            sample.put("Location", LocationHelper.toJson(location));
            JSONObject subs = new JSONObject();

            if (!measurements.isEmpty()) {
                for (Measurement measurement : measurements) {
                    if (measurement != null) {
                        measurement.appendTo(subs);
                        String network = measurement.networkType;

                        // Counts a valid-sample event for each measurement whose network type is
                        // not null, empty, "-", "?", WIFI or any UNKNOWN_ prefix.
                        if (network != null && !network.isEmpty() && !network.contentEquals("-")
                                && !network.contentEquals("?") && !network.contentEquals("WIFI") && !network.startsWith("UNKNOWN_")) {
                            SdkUtils.logEvent(context, "PW_valid_sample_CAC");
                        }
                    }
                }
            }
            for (BaseModule module : modules) {
                // Without a module filter every module is collected
                if (!(data != null && filterModules != null && !filterModules.isEmpty())
                        || filterModules.contains(module.getName())) {
                    // continue also skips the reset below, so a disabled module keeps its state,
                    // while modules excluded by the filter are still reset.
                    if (!module.isEnabled()) continue;

                    try {
                        // The Timer module writes into the top-level sample; all others write into
                        // subs.
                        if (module.getName().contentEquals("Timer")) {
                            module.collect(sample, false, false);
                        } else {
                            module.collect(subs, false, false);
                        }
                    } catch (Exception e) {}
                }

                module.reset();

            }
            // Indexes 0 and 1 are used as device-wide receive and transmit totals, 2 and 3 as
            // mobile ones; values of 0 or less are left out.
            Long[] totals = TrafficStats2.getInstance().getTotals();
            Integer subId = SimInfoProvider.getInstance().getDefaultDataSubId();

            // Mobile totals go only into the default data subscription's entry, e.g. subId 2
            // writes into subs["subId_2"] when that entry exists; otherwise they are dropped.
            if (subId != null) {
                if (subs.has("subId_" + subId)) {
                    JSONObject info = (JSONObject) subs.get("subId_" + subId);
                    try {
                        if (totals[2] > 0) {
                            info.put("MobileTotalRxBytes", totals[2]);
                        }
                        if (totals[3] > 0) {
                            info.put("MobileTotalTxBytes", totals[3]);
                        }
                    } catch (Exception ignored) {}
                }
            }

            // Subscriptions is added only when some measurement or module wrote into subs.
            if (subs.length() > 0) {
                sample.put("Subscriptions", subs);
            }

            if (sample.length() > 0) {
                try {
                    if (totals[0] > 0) {
                        sample.put("TotalRxBytes", totals[0]);
                    }
                    if (totals[1] > 0) {
                        sample.put("TotalTxBytes", totals[1]);
                    }
                } catch (Exception ignored) {}
                try {
                    Integer probability = IndoorDetector.getInstance().getIndoorProbability();
                    if (probability != null) {
                        sample.put("IndoorProbability", probability);
                    }
                } catch (Exception ignored) {}
                try {
                    // uniqueId is fetched from ConfigProvider once and kept; a missing or empty
                    // value is sent as ERROR.
                    if (uniqueId == null) {
                        ConfigProvider config = ConfigProvider.getInstance(context.getApplicationContext());
                        uniqueId = config.getUniqueId();
                    }
                } catch (Exception ignored) {}
                try {
                    if (uniqueId == null || uniqueId.isEmpty()) {
                        uniqueId = "ERROR";
                    }
                    // When RegionChecker places the sample's location in the EU, the id is sent as
                    // NONE instead of the stored id.
                    String sentId = RegionChecker.isInEuByLocation(context, location) ? "NONE" : uniqueId;
                    if (!(customerTag == null || customerTag.isEmpty())) {
                        sample.put("CustomerTag", customerTag);
                    }
                    if (!(customerId == null || customerId.isEmpty())) {
                        sample.put("CustomerID", customerId);
                    }
                    try {
                        Long activeTime = ActiveTimeTracker.getInstance().getTime(context, "F_PM_TOTAL_ACTIVE_TIME");
                        if (activeTime != null) {
                            // Milliseconds are rounded to whole seconds, e.g. 1499 ms gives 1, and
                            // 400 ms gives 0, which is then omitted.
                            int seconds = Math.round(activeTime / 1000f);
                            if (seconds > 0) {
                                sample.put("TotalActiveTime", seconds);
                            }
                        }
                    } catch (Exception ignored) {}
                    Integer phoneCount = SimInfoProvider.getInstance().getPhoneCount(context);
                    if (phoneCount != null) {
                        sample.put("PhoneCount", phoneCount);
                    }
                    Integer defaultSub = SimInfoProvider.getInstance().getDefaultSubId();
                    if (defaultSub != null) {
                        sample.put("DefaultSubId", defaultSub);
                    }
                    Integer defaultData = SimInfoProvider.getInstance().getDefaultDataSubId();
                    if (defaultData != null) {
                        sample.put("DefaultDataSubId", defaultData);
                    }
                    sample.put("SDK", "4.2.142-demo");
                    sample.put("App", context.getPackageName() + "|" + CommandExecutor.getAppVersionName(context));
                    sample.put("UniqueID", sentId);
                    sample.put("Brand", Build.BRAND);
                    sample.put("Device", Build.DEVICE);
                    sample.put("Hardware", Build.HARDWARE);
                    sample.put("BuildId", Build.ID);
                    sample.put("Manufacturer", Build.MANUFACTURER);
                    sample.put("Model", Build.MODEL);
                    int version = android.os.Build.VERSION.SDK_INT;
                    String versionRelease = android.os.Build.VERSION.RELEASE;
                    sample.put("OSVersion", version + "|" + versionRelease);
                    String os = versionRelease;
                    // From API 23 (M), the OS value appends the security patch level, e.g. release
                    // 10 becomes "10-" followed by the patch string.
                    if (version >= Build.VERSION_CODES.M) os+= "-" + android.os.Build.VERSION.SECURITY_PATCH;
                    sample.put("OS", os);
                } catch (Exception ignored) {}

                // Saved only when the Location key survived; the whole sample passes through
                // SdkUtils.wrap first.
                if (sample.has("Location")) {
                    saveSample(SdkUtils.wrap(sample).toString());
                }
            }
        } catch (Exception ignored) {}
        TrafficStats2.getInstance().reset();
        startTimestamp = System.currentTimeMillis();
        sending = false;
    }

    /**
     * Stores the sample as a logPassive row; with debug enabled, the same entry object is inserted
     * again with type logPassiveDebug. It then broadcasts MHT_VALID_SAMPLE, attaching the sample
     * text only if sample logging is enabled, and records an analytics event and counter. A null
     * or empty string only logs PW_empty_sample.
     */
    private synchronized void saveSample(String sample) {
        if (sample != null && !sample.isEmpty()) {
            try {
                LogEntry entry = new LogEntry();
                entry.timestamp = System.currentTimeMillis();
                entry.type = "logPassive";
                entry.data = sample;
                database.backupDao().insert(new LogEntry[]{entry});
                SdkUtils.logEvent(context, "PW_valid_sample");
                try {
                    if (SdkUtils.isDebugEnabled(context)) {
                        entry.type = "logPassiveDebug";
                        database.backupDao().insert(new LogEntry[]{entry});
                    }
                } catch (Exception ignored) {}
                Bundle data = new Bundle();
                data.putString("state", "MHT_VALID_SAMPLE");
                if (SdkUtils.isSampleLoggingEnabled(context)) {
                    data.putString("sample", sample);
                }
                SdkUtils.sendBroadcast(context, data);
                Analytics.getInstance().sendEvent(context, Analytics.EventType.LOG_PM_BACKUP_RESULT, ServiceLocator.getInstance().getSample(context).toString());
                Analytics.getInstance().incrementCounter(context, DebugCounters.CounterType.DB_LOG_PM);
            } catch (Exception ignored) {}
        } else {
            SdkUtils.logEvent(context, "PW_empty_sample");
        }
    }

    /**
     * Clears the baselines and reloads all tasks, then seeds measurementMap with a new Measurement
     * built from each one, so the next comparison starts from the loaded state.
     */
    private void reloadTasks() {
        measurementMap.clear();
        measurements = Measurement.loadAll(context);

        for (Measurement m : measurements) {
            measurementMap.put(m.id, new Measurement(m));
        }
    }

    private void initDatabase() { database = AppDatabase.getDatabase(context); }

    /**
     * Index 0 is CoreModule, the module whose location both send paths read. passiveModule is also
     * kept in a field so the worker can update it directly before a send.
     */
    private void initModules() {
        passiveModule = new PassiveModule(context);
        modules = new ArrayList<BaseModule>();
        modules.add(new CoreModule(context));
        modules.add(new TelephonyModule(context));
        modules.add(new CellInfoWriter(context));
        modules.add(new LocationModule(context));
        modules.add(new ConnectivityModule(context));
        modules.add(new WifiModule(context));
        modules.add(new BatteryModule(context));
        modules.add(new SensorModule(context));
        modules.add(new NetworkModule(context));
        modules.add(new AlarmModule(context));
        modules.add(new TrafficModule(context));
        modules.add(passiveModule);
    }

    /**
     * Traffic monitoring starts with the location last given through setLocation, which may still
     * be null.
     */
    private void startMeasurement() {
        TrafficStats2.getInstance().startMonitoring(context, location);
        startThread();
    }

    /**
     * Does nothing while a worker is alive, so repeated start messages do not spawn extra threads.
     */
    private void startThread() {
        if (thread == null || thread.getState() == State.TERMINATED) {
            Bundle data = new Bundle();
            data.putString("state", "MHT_IN_PROGRESS");
            SdkUtils.sendBroadcast(context, data);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrafficStats2.getInstance().reset();
                        startTimestamp = System.currentTimeMillis();
                        // On each pass, for every measurement it ensures a baseline exists,
                        // refreshes it and lets SimInfoProvider update the task list. It sends
                        // when a reload happened or when Measurement.shouldSend reports a change
                        // between the live measurement and its baseline. A send ends the scan with
                        // break, which also keeps the loop from going on over a list that
                        // reloadTasks has just replaced.
                        while(!Thread.interrupted()) {
                            if (!sending) {
                                for (Measurement measurement : measurements) {

                                    if (!measurementMap.containsKey(measurement.id)) {
                                        measurementMap.put(measurement.id, new Measurement(measurement));
                                    }

                                    Measurement prevMeasurement = measurementMap.get(measurement.id);
                                    prevMeasurement.refresh(context);

                                    boolean needReload = SimInfoProvider.getInstance().updateMeasurements(measurements);
                                    if (needReload) reloadTasks();

                                    boolean shouldSend = needReload || Measurement.shouldSend(context, measurement, prevMeasurement);
                                    if (shouldSend) {
                                        // passiveModule receives the stored location and the
                                        // refreshed baseline, and the 50 ms pause comes before
                                        // sendResults collects from it.
                                        passiveModule.update(location, prevMeasurement);
                                        Thread.sleep(50);
                                        sendResults(null);
                                        break;
                                    }
                                }
                                // After the scan, each live measurement merges its baseline; ids
                                // with no baseline are skipped.
                                for (Measurement measurement : measurements) {
                                    if (measurementMap.get(measurement.id) == null) continue;
                                    measurement.merge(measurementMap.get(measurement.id));
                                }
                                // All modules then get the location and a snapshot array of the
                                // current measurements.
                                for (BaseModule module : modules) {
                                    module.update(location, measurements.toArray(new Measurement[0]));
                                }
                                if (SdkUtils.isDebugEnabled(context) || SdkUtils.isSampleLoggingEnabled(context)) {
                                    sendDebugSample();
                                }
                                // The one-second sleep sets the polling rate; an interrupt here
                                // throws InterruptedException, which the catch swallows, ending
                                // the worker.
                                Thread.sleep(1000);
                            } else {
                                Thread.sleep(50);
                            }
                        }
                    } catch (Exception ignored) {}
                }
            });
            thread.start();
        }
    }

    /**
     * Builds a lighter debug sample that is broadcast, not stored. Unlike sendResults, it reads
     * each enabled module's getResult(0) as a JSON string and copies its per-key metrics into
     * matching subs entries. Keys that subs lacks are ignored, e.g. a module result
     * {"subId_1":{"a":1}} only adds a to an existing subId_1 entry.
     */
    private void sendDebugSample() {
        try {
            JSONObject sample = new JSONObject();
            Location location = null;
            if (!modules.isEmpty()) {
                location = modules.get(0).getLocation();
            }
            sample.put("Location", LocationHelper.toJson(location));
            JSONObject subs = new JSONObject();
            if (!measurements.isEmpty()) {
                for (Measurement m : measurements) {
                    if (m != null) {
                        m.appendTo(subs);
                    }
                }
            }
            for (BaseModule module : modules) {
                if (!module.isEnabled()) continue;

                try {
                    JSONObject moduleSample = new JSONObject((String) module.getResult(0));
                    JSONArray keys = moduleSample.names();
                    if (keys == null) continue; // an empty result adds nothing
                    for (int i = 0; i < keys.length(); ++i) {
                        String key = keys.getString(i);
                        if (subs.has(key)) {
                            JSONObject metric = (JSONObject) moduleSample.get(key);
                            JSONArray metricKeys = metric.names();
                            if (metricKeys != null) {
                                for (int k = 0; k < metricKeys.length(); ++k) {
                                    String metricKey = metricKeys.getString(k);
                                    ((JSONObject) subs.get(key)).put(metricKey, metric.get(metricKey));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {}

            }
            sample.put("Subscriptions", subs);
            if (sample.length() > 0) {
                try {
                    // Here all four traffic totals go to the top level, not into a subscription
                    // entry.
                    Long[] totals = TrafficStats2.getInstance().getTotals();
                    if (totals[0] > 0) {
                        sample.put("TotalRxBytes", totals[0]);
                    }
                    if (totals[1] > 0) {
                        sample.put("TotalTxBytes", totals[1]);
                    }
                    if (totals[2] > 0) {
                        sample.put("MobileTotalRxBytes", totals[2]);
                    }
                    if (totals[3] > 0) {
                        sample.put("MobileTotalTxBytes", totals[3]);
                    }
                } catch (Exception ignored) {}
                try {
                    Integer probability = IndoorDetector.getInstance().getIndoorProbability();
                    if (probability != null) {
                        sample.put("IndoorProbability", probability);
                    }
                } catch (Exception ignored) {}
                try {
                    if (uniqueId == null) {
                        ConfigProvider config = ConfigProvider.getInstance(context.getApplicationContext());
                        uniqueId = config.getUniqueId();
                    }
                } catch (Exception ignored) {}
                try {
                    if (uniqueId == null || uniqueId.isEmpty()) {
                        uniqueId = "ERROR";
                    }
                    // The EU check here uses the context only, not the sample's location as
                    // sendResults does.
                    String sentId = RegionChecker.isInEu(context) ? "NONE" : uniqueId;
                    Integer defaultSub = SimInfoProvider.getInstance().getDefaultSubId();
                    if (defaultSub != null) {
                        sample.put("DefaultSubId", defaultSub);
                    }
                    sample.put("SDK", "4.2.142-demo");
                    sample.put("App", context.getPackageName() + "|" + CommandExecutor.getAppVersionName(context));
                    sample.put("UniqueID", sentId);
                    sample.put("Brand", Build.BRAND);
                    sample.put("Device", Build.DEVICE);
                    sample.put("Hardware", Build.HARDWARE);
                    sample.put("BuildId", Build.ID);
                    sample.put("Manufacturer", Build.MANUFACTURER);
                    sample.put("Model", Build.MODEL);
                    int version = android.os.Build.VERSION.SDK_INT;
                    String versionRelease = android.os.Build.VERSION.RELEASE;
                    sample.put("OSVersion", version + "|" + versionRelease);
                    String os = versionRelease;
                    if (version >= Build.VERSION_CODES.M) os+= "-" + android.os.Build.VERSION.SECURITY_PATCH;
                    sample.put("OS", os);
                } catch (Exception ignored) {}

                // The sample passes through PayloadEncoder before being broadcast as
                // MHT_DEBUG_SAMPLE.
                String encodedSample = PayloadEncoder.encode(sample.toString());
                Bundle data = new Bundle();
                data.putString("state", "MHT_DEBUG_SAMPLE");
                data.putString("sample", encodedSample);
                SdkUtils.sendBroadcast(context, data);

            }
        } catch (Exception ignored) {}
    }

    /**
     * Like every request method, this posts to handler, which is null until onLooperPrepared runs,
     * so callers should check isReady first.
     */
    public void requestStop(int source) {
        Message message = new Message();
        message.what = ACTION_STOP;
        message.arg1 = source;
        handler.sendMessage(message);
    }

    public void setContext(Context context) { this.context = context; }

    public void setLocation(Location location) { this.location = location; }

    /**
     * data may be null, as requestResults passes; sendResults then collects every enabled module.
     */
    public void requestSend(Bundle data) {
        Message message = new Message();
        message.what = ACTION_SEND;
        message.setData(data);
        handler.sendMessage(message);
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCustomerTag(String customerTag) {
        this.customerTag = customerTag;
    }

    public boolean isReady() { return handler != null; }

    public void requestStart() {
        handler.sendEmptyMessage(ACTION_START);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void requestResults() {
        requestSend(null);
    }

    /**
     * Runs on this thread once its looper exists. The database, modules and tasks are set up
     * before handler is assigned, so isReady turns true only after they are in place. All three
     * actions then run on this thread in message order.
     */
    @Override
    protected void onLooperPrepared() {
        initDatabase();
        initModules();
        reloadTasks();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_START:
                        startMeasurement();
                        break;
                    case ACTION_STOP:
                        stopMeasurements(msg.arg1);
                        break;
                    case ACTION_SEND:
                        sendResults(msg.getData());
                }
            }
        };
    }
}
