/*
 * Runs one network speed test at a time on a background thread. It finds or fetches a server,
 * measures ping and jitter, then measures download and upload throughput with a pool of transfer
 * threads that can grow during each stage. While the transfers run, side threads sample Wi-Fi link
 * speed and RSSI, ping the gateway, poll cell info and record phone-state changes. Progress
 * reaches the listener through numeric message codes posted to a main-looper Handler. At the end
 * it estimates cross traffic from router counters, stores a SpeedTestResult in the static
 * lastResult, and on another thread saves and posts a JSON log, backing it up to the database
 * after repeated failures.
 */
package com.bradania.android.sdk.server.request;

import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.SparseIntArray;

import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.Public.SpeedTestResult;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.monitor.NetworkScanThread;
import com.bradania.android.sdk.monitor.IndoorDetector;
import com.bradania.android.sdk.monitor.RegionChecker;
import com.bradania.android.sdk.network.location.LocationCallback;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.metadata.PingTester;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.command.ReportState;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.worker.SubscriptionManager;
import com.bradania.android.sdk.telephony.analysis.CellInfoWriter;
import com.bradania.android.sdk.data.DebugCounters;
import com.bradania.android.sdk.tracking.cell.CellInfo2;
import com.bradania.android.sdk.tracking.cell.Measurement;
import com.bradania.android.sdk.transfer.DownloadThread;
import com.bradania.android.sdk.transfer.UploadThread;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its run() executes on the thread that startTest creates. Most per-run scalar fields are reset in
 * startTest, and the sample collections are recreated at the start of run(), so one instance can
 * be reused for later runs once thread is back to null.
 */
public class SpeedTestRunner implements Runnable {

    /**
     * Static, so it is shared by all instances. It is assigned by run() after a completed test and
     * read again by the thread that saves and logs the result.
     */
    public static SpeedTestResult lastResult;
    /**
     * Megabytes counted by the upload transfer threads, rounded to four decimals. run() compares
     * it with the TrafficStats delta and uses the larger value when estimating cross traffic.
     */
    private double uploadMb;
    /**
     * Download counterpart of uploadMb. It is set at the end of runDownloadStage.
     */
    private double downloadMb;
    /**
     * Number of threads that were running when the download stage ended. It is copied into the
     * result and the log.
     */
    private int downloadThreadsUsed;
    private int uploadThreadsUsed;
    /**
     * setOptions copies values into this instance rather than replacing it. The stage loops read
     * timing, thread counts and sliding-window settings from it.
     */
    private SpeedTestOptions options = new SpeedTestOptions();

    private Context context;
    private Server server;
    private SpeedTestListener listener;

    /**
     * Holds the code of the last message posted. It uses the same numbering that notifyListener
     * maps to callbacks, for example 4 for download started and 9 for interrupted.
     */
    private int stage;
    private int progress;
    /**
     * In megabits per second. The transfer threads report bytes, and 8 × bytes ÷ ms gives kbit/s,
     * which the stage then divides by 1000. During the stage this holds the smoothed value; at the
     * end of the stage it is replaced by the unsmoothed final speed.
     */
    private double downloadSpeed;
    private double uploadSpeed;
    /**
     * Set to -1 when the ping stage got no samples.
     */
    private int pingMs;

    /**
     * startTime is set just before the ping stage and endTime after the upload stage, so the
     * reported length covers ping, download and upload.
     */
    private long startTime;
    private long endTime;
    /**
     * Filled asynchronously by the location callback registered in run(). A value of 0 means no
     * fix arrived, and the city lookup and log treat it that way.
     */
    private double latitude;
    private double longitude;
    private double accuracy;
    private float locationSpeed;
    private double altitude;

    /**
     * Maps a sample timestamp in ms to that sample's kbit/s when the sliding window is enabled.
     * Entries older than the window are evicted. Two samples taken in the same millisecond share
     * one key, so the later sample overwrites the earlier one.
     */
    TreeMap<Long, Long> downloadSamplesMap = new TreeMap<>();
    TreeMap<Long, Long> uploadSamplesMap = new TreeMap<>();
    /**
     * Volatile because stopTest sets it on the caller's thread while the worker thread reads it in
     * the stage loops.
     */
    private volatile boolean stopRequested = false;
    /**
     * These three lists are filled by the Wi-Fi and gateway-ping threads and read in run() after
     * those threads are stopped.
     */
    private ArrayList<Double> linkSpeedSamples;
    private ArrayList<Double> pingToRouterSamples;
    private ArrayList<Integer> rssiSamples;

    /**
     * Compared against the variation of the link-speed samples and of the RSSI-level samples.
     * Exceeding it in either marks the Wi-Fi as unstable and posts a warning.
     */
    private double unstableWifiThreshold = 15;
    private ArrayList<Integer> downloadUsedThreadSamples;
    private ArrayList<Integer> uploadUsedThreadSamples;
    private double jitter;
    private List<Float> preTestPingSamples;
    private Thread thread;
    /**
     * These two fields hold the hash of the last recorded service-state and signal-strength text.
     * A callback is stored only when its hash differs from the cached one.
     */
    private String serviceStateCache = "";
    private String signalStrengthCache = "";
    /**
     * A one-element array, so the Runnable in startPhoneStateListening can publish its Looper and
     * stopPhoneStateListening can quit it from another thread.
     */
    final Looper[] loopers = new Looper[1];

    private Integer subscriptionId;
    private TelephonyManager telephonyManager;
    /**
     * Router byte counters. Slots 0 and 1 are read before and after the download stage, and slots
     * 2 and 3 before and after the upload stage. They stay 0 when not on Wi-Fi, because
     * startTrafficCounter returns early in that case.
     */
    private long[] trafficCounters = new long[4];
    /**
     * Error text from the network scanner's stage-300 events, appended with no separator and
     * copied into the result.
     */
    private String crossTrafficErrors = "";
    private boolean wifiRunning;
    private boolean pingMonitorRunning;
    private Thread wifiThread;
    private Thread pingThread;
    private Handler handler;
    /**
     * Static, so a scan started by one run can be reused by the next. run() replaces it only when
     * it is absent or finished without valid results.
     */
    public static NetworkScanThread networkScanner;
    private boolean isUnstableWifi = false;
    private boolean isCrossTraffic = false;
    private ServiceState serviceState = null;
    /**
     * Filled every second by CellInfoWriter.record on the cell-info thread. A clone is passed to
     * the log, and it is written only when non-empty.
     */
    private SparseIntArray poorDominance;
    /**
     * Keyed by System.currentTimeMillis() at the moment of the callback, with the state's text as
     * the value. Written on the phone-state looper thread.
     */
    private HashMap<Long, String> serviceStateMap;
    private HashMap<Long, String> signalStrengthsMap;
    private Thread looperThread;
    private Thread cellInfoThread;

    /**
     * With no server given, run() fetches the server list before testing.
     */
    public SpeedTestRunner() {
        server = null;
        thread = null;
        stage = 0;
    }

    /**
     * A server given here means run() skips the server fetch and tests against it directly.
     */
    public SpeedTestRunner(Server server) {
        this.server = server;
        thread = null;
        stage = 0;
    }

    /**
     * Smooth speed to prevent quick-changing in short times
     */
    private double smoothSpeed(double oldSpeed, double newSpeed) {
        // Limits each update to within 10% of the previous value. For example, old 100 and new 150
        // gives 110, old 100 and new 80 gives 90, and old 100 and new 105 gives 105. An old value
        // of 0 or below, as on the first sample of a stage, passes the new value through
        // unchanged.
        if (oldSpeed <= 0) return newSpeed;
        if (newSpeed > oldSpeed * 1.1) return oldSpeed * 1.1;
        if (newSpeed < oldSpeed * 0.9) return oldSpeed * 0.9;
        return newSpeed;
    }

    /**
     * Asks the shared network scanner for router traffic counters and stores the reply in
     * trafficCounters at index. Only Wi-Fi connections are handled, and networkScanner must
     * already have been set by run().
     */
    private void startTrafficCounter(final int index) {
        if (!SdkUtils.isWifi(context)) return;

        // 100: counter for the download stage, 200: counter for the upload stage, 300: error text
        NetworkScanThread.UpnpListener callback = new NetworkScanThread.UpnpListener() {
            @Override
            public void onEvent(int stage, Object value) {
                // Stage 100 replies are stored only for the download-stage slots 0 and 1, and
                // stage 200 replies only for the upload-stage slots 2 and 3. The value's text is
                // parsed as a long byte count.
                if ((index == 0 || index == 1) && stage == 100) {
                    trafficCounters[index] = Long.valueOf(value.toString());
                } else if ((index == 2 || index == 3) && stage == 200) {
                    trafficCounters[index] = Long.valueOf(value.toString());
                } else if (stage == 300) {
                    crossTrafficErrors += value;
                }
            }
        };

        networkScanner.setListener(callback);
        networkScanner.requestCounters();
    }

    /**
     * Every listener callback is routed through the main-looper handler. Stages post from the
     * worker thread, and the listener is therefore called on the main thread.
     */
    private void postMessage(int code, Object value) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = value;
        // Messages posted before startTest has created the handler are dropped.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds one JSON log from the result plus device, location, network, subscription and
     * phone-state data, then hands it to postLog with retry 0. An exception while building stores
     * its message under "ERROR", and the partly filled object is still posted.
     */
    private void sendResultLog(Context context, SpeedTestResult result,
                               SparseIntArray dominance,
                               HashMap<Long, String> serviceStateMap,
                               HashMap<Long, String> signalStrengthsMap) {
        JSONObject logObject = new JSONObject();
        try {

            Location location = null;
            // The result's own position is used only when latitude, longitude and accuracy are all
            // nonzero.
            if (result.getLocationLatitude() != 0 &&
                    result.getLocationLongitude() != 0 &&
                    result.getLocationAccuracy() != 0) {
                location = new Location("fused");
                location.setLatitude(result.getLocationLatitude());
                location.setLongitude(result.getLocationLongitude());
                location.setAccuracy(result.getLocationAccuracy());
                location.setAltitude(result.getLocationAltitude());
                location.setSpeed(result.getLocationSpeed());
            } else {
                // Otherwise a location is requested from LocationHelper. When one is returned it
                // is written back into the result, as floats for the coordinates, so the log's
                // location fields come from the same fix.
                location = LocationHelper.getLocation(context, 8000L);
                if (location != null) {
                    result.setLocationLatitude((float) location.getLatitude());
                    result.setLocationLongitude((float) location.getLongitude());
                    result.setLocationAccuracy(location.getAccuracy());
                    result.setLocationAltitude(location.getAltitude());
                    result.setLocationSpeed(location.getSpeed());
                }
            }

            // OS release string, joined by "-" to the security patch level on API 23 and above.
            String os = android.os.Build.VERSION.RELEASE;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                os = os + "-" + android.os.Build.VERSION.SECURITY_PATCH;
            }
            String countryCode = LocationHelper.getCountryCode(context, location);
            String cityName = LocationHelper.getCityName(context, location, true);
            String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL;
            String bundleId = context.getPackageName();
            String wifiRssi = CommandExecutor.getWifiRssi(context);
            String bssid = ReportState.getBssid(context);
            Integer linkSpeed = ReportState.getLinkSpeed(context);
            Boolean charging = SdkUtils.isCharging(context);
            String activeNetwork = SdkUtils.getActiveConnection(context, telephonyManager);

            if (charging != null) logObject.put("Charging", charging ? 1 : 0);
            if (location != null) {
                JSONObject locationObject = new JSONObject();
                locationObject.put("Latitude", SdkUtils.round(location.getLatitude(), 5));
                locationObject.put("Longitude", SdkUtils.round(location.getLongitude(), 5));
                locationObject.put("Accuracy", SdkUtils.round((double) location.getAccuracy(), 2));
                locationObject.put("Provider", location.getProvider());
                locationObject.put("Altitude", SdkUtils.round(location.getAltitude(), 5));
                locationObject.put("Speed", SdkUtils.round((double) location.getSpeed(), 2));
                logObject.put("Location", locationObject);
            }
            if (countryCode != null && !countryCode.isEmpty()) logObject.put("CountryCode", countryCode);
            if (cityName != null && !cityName.isEmpty()) logObject.put("CityName", cityName);
            if (wifiRssi != null && !wifiRssi.isEmpty()) logObject.put("WifiRSSI", wifiRssi);
            if (linkSpeed != null) logObject.put("WifiLinkSpeed", linkSpeed);
            // bssid is dereferenced without a null test, so any exception here falls to the outer
            // catch.
            if (!bssid.isEmpty()) logObject.put("BSSID", bssid);
            if (!ReportState.cfData.isEmpty()) logObject.put("CF", ReportState.cfData);
            if (isUnstableWifi) logObject.put("isUnstableWifi", true);
            if (isCrossTraffic) logObject.put("isCrossTraffic", true);

            // The phone-state maps are attached only to the entry for the default data
            // subscription, which is keyed "subId_" plus its id; for example, id 2 gives
            // "subId_2". Each attach has its own try, so one failed conversion does not drop the
            // other map or the rest of the log.
            JSONObject subscriptions = SubscriptionManager.getSubscriptionsJson(context);
            if (subscriptions != null && subscriptions.length() > 0) {
                Integer subId = SubscriptionManager.getInstance().getDefaultDataSubId();
                if (subId != null && subscriptions.has("subId_" + subId)) {
                    JSONObject dataSubscription = (JSONObject) subscriptions.get("subId_" + subId);
                    try {
                        if (!serviceStateMap.isEmpty()) {
                            // The map is copied into a new HashMap before conversion. By this
                            // point the listener thread that wrote it has been stopped in run().
                            dataSubscription.put("ServiceStateMap", SdkUtils.toJson(new HashMap<>(serviceStateMap)));
                        }
                    } catch (Exception ignore) {}
                    try {
                        if (!signalStrengthsMap.isEmpty()) {
                            dataSubscription.put("SignalStrengthsMap", SdkUtils.toJson(new HashMap<>(signalStrengthsMap)));
                        }
                    } catch (Exception ignore) {}
                }
                logObject.put("Subscriptions", subscriptions);
            }

            // UniqueID is "NONE" when RegionChecker places the country code in the EU. Otherwise
            // it is the configured unique id.
            final String uuid = RegionChecker.isInEuByCountry(context, countryCode) ? "NONE" : ConfigProvider.getInstance(context).getUniqueId();
            // The core result is packed into one pipe-delimited key=value string, such as
            // "Time=...|Domain=...|Ping=...", in a fixed field order.
            final String testResult = "Time=" + result.getDate().getTime() +
                    "|Domain=" + result.getServer().Domain +
                    "|Server=" + result.getServer().printInfo() +
                    "|ServerID=" + result.getServer().Id +
                    "|Ping=" + result.getPing() +
                    "|Jitter=" + result.getJitter() +
                    "|DownloadSpeed=" + result.getDownloadSpeed() +
                    "|UploadSpeed=" + result.getUploadSpeed() +
                    "|TestLength=" + result.getLength();
            logObject.put("DownloadTransferredMb", result.getDownloadTransferredMb());
            logObject.put("UploadTransferredMb", result.getUploadTransferredMb());
            if (result.getServer().CustomDownloadURL != null) logObject.put("CustomServerDownloadURL", result.getServer().CustomDownloadURL);
            if (result.getServer().CustomUploadURL != null) logObject.put("CustomServerUploadURL", result.getServer().CustomUploadURL);
            if (result.getDownloadCrossTrafficSpeed() != null) logObject.put("DownloadCrossTrafficSpeed", result.getDownloadCrossTrafficSpeed());
            if (result.getUploadCrossTrafficSpeed() != null) logObject.put("UploadCrossTrafficSpeed", result.getUploadCrossTrafficSpeed());
            if (result.getDownloadCrossTrafficTransferredMb() != null) logObject.put("DownloadCrossTrafficMb", result.getDownloadCrossTrafficTransferredMb());
            if (result.getUploadCrossTrafficTransferredMb() != null) logObject.put("UploadCrossTrafficMb", result.getUploadCrossTrafficTransferredMb());
            if (result.getCrossTrafficStatsErrors() != null && !result.getCrossTrafficStatsErrors().isEmpty()) logObject.put("CrossTrafficStatsErrors", result.getCrossTrafficStatsErrors());
            logObject.put("DownloadThreadsUsed", result.getDownloadThreadsUsed());
            logObject.put("UploadThreadsUsed", result.getUploadThreadsUsed());
            if (dominance.size() > 0) logObject.put("PoorDominance", SdkUtils.toJson(dominance));
            try {
                // Has its own try, so a failure in the indoor detector leaves the rest of the log
                // intact.
                Integer indoorProbability = IndoorDetector.getInstance().getIndoorProbability();
                if (indoorProbability != null) {
                    logObject.put("IndoorProbability", indoorProbability);
                }
            } catch (Exception e) {}

            // Each sample list becomes a string of values, each followed by "|". For example,
            // samples 12 and 15 give "12|15|". An empty list gives "", and the matching key is
            // then left out below.
            String preTestPingSamplesStr = "";
            for (Float item : result.getPreTestPingSamples()) {
                preTestPingSamplesStr += item + "|";
            }
            String downloadSamplesStr = "";
            for (Long item : result.getDownloadSamples()) {
                downloadSamplesStr += item + "|";
            }
            String uploadSamplesStr = "";
            for (Long item : result.getUploadSamples()) {
                uploadSamplesStr += item + "|";
            }
            String linkSpeedSamplesStr = "";
            for (Double item : result.getLinkSpeedSamples()) {
                linkSpeedSamplesStr += item + "|";
            }
            String pingToRouterSamplesStr = "";
            for (Double item : result.getPingToRouterSamples()) {
                pingToRouterSamplesStr += item + "|";
            }
            String downloadUsedThreadSamplesStr = "";
            for (Integer item : result.getDownloadUsedThreadSamples()) {
                downloadUsedThreadSamplesStr += item + "|";
            }
            String uploadUsedThreadSamplesStr = "";
            for (Integer item : result.getUploadUsedThreadSamples()) {
                uploadUsedThreadSamplesStr += item + "|";
            }
            String RSSISamplesStr = "";
            String RSSILevelsSamplesStr = "";
            for (int item : result.getRSSISamples()) {
                RSSISamplesStr += item + "|";
                // Converts each RSSI to one of 11 levels, 0 to 10, alongside the raw value.
                RSSILevelsSamplesStr += WifiManager.calculateSignalLevel(item, 11) + "|";
            }

            if (!downloadUsedThreadSamplesStr.isEmpty()) logObject.put("DownloadUsedThreadSamples", downloadUsedThreadSamplesStr);
            if (!uploadUsedThreadSamplesStr.isEmpty()) logObject.put("UploadUsedThreadSamples", uploadUsedThreadSamplesStr);
            if (!preTestPingSamplesStr.isEmpty()) logObject.put("PreTestPingSamples", preTestPingSamplesStr);
            if (!downloadSamplesStr.isEmpty()) logObject.put("DownloadSamples2", downloadSamplesStr);
            if (!uploadSamplesStr.isEmpty()) logObject.put("UploadSamples2", uploadSamplesStr);
            if (!linkSpeedSamplesStr.isEmpty()) logObject.put("WifiLinkSpeedSamples", linkSpeedSamplesStr);
            if (!pingToRouterSamplesStr.isEmpty()) logObject.put("PingToRouterSamples", pingToRouterSamplesStr);
            if (!RSSISamplesStr.isEmpty()) logObject.put("WifiRSSISamples", RSSISamplesStr);
            if (!RSSILevelsSamplesStr.isEmpty()) logObject.put("WifiRSSISamplesLevels", RSSILevelsSamplesStr);
            // Test options are logged only when their JSON has at least one key.
            if (result.getTestOptions() != null && result.getTestOptions().getJsonObject().length() > 0) logObject.put("TestOptions", result.getTestOptions().getJsonObject());
            String tag = ConfigProvider.getInstance(context).getCustomerTag();
            if (tag != null && !tag.isEmpty()) logObject.put("CustomerTag", tag);
            String customerID = ConfigProvider.getInstance(context).getCustomerId();
            if (customerID != null && !customerID.isEmpty()) logObject.put("CustomerID", customerID);

            // Subscription ids and phone count are added only when SubscriptionManager returns
            // them.
            Integer defaultSubId = SubscriptionManager.getInstance().getDefaultSubId();
            if (defaultSubId != null) logObject.put("DefaultSubId", defaultSubId);
            Integer defaultDataSubId = SubscriptionManager.getInstance().getDefaultDataSubId();
            if (defaultDataSubId != null) logObject.put("DefaultDataSubId", defaultDataSubId);
            Integer phoneCount = SubscriptionManager.getInstance().getPhoneCount(context);
            if (phoneCount != null) logObject.put("PhoneCount", phoneCount);
            logObject.put("Timestamp", System.currentTimeMillis());
            logObject.put("Brand", Build.BRAND);
            logObject.put("Device", Build.DEVICE);
            logObject.put("Hardware", Build.HARDWARE);
            logObject.put("BuildId", Build.ID);
            logObject.put("ActiveConnection", activeNetwork);
            logObject.put("DeviceInfo", deviceInfo);
            logObject.put("PackageName", bundleId);
            logObject.put("TestResult", testResult);
            logObject.put("UniqueID", uuid);
            // Joins the SDK's version constant and the host app's version name with "|".
            logObject.put("Version", "4.2.142-demo" + "|" + CommandExecutor.getAppVersionName(context));
            logObject.put("OSVersion", android.os.Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE);

            if (os != null && !os.isEmpty()) logObject.put("OS", os);
        } catch (Exception ex) {
            try {
                logObject.put("ERROR", ex.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        postLog(context, logObject, 0);
    }

    /**
     * Posts the log as JSON to the "/logs" path of a base URL. The base URL is the region URL from
     * LocationInfoFetcher when that is non-null, and otherwise the configured server URL. Both
     * timeouts are 60 s.
     */
    private void postLog(Context context, JSONObject logObject, int retryN) {
        HttpURLConnection connection = null;
        int rspCode = -1;
        try {
            String domain = SdkConfig.load(context).getServerUrl();
            String domainByRegion = LocationInfoFetcher.getApiUrl(context);

            if (domainByRegion != null) {
                domain = domainByRegion;
            }
            // The attempt number is written before prepareLog. Each retry receives the prepared
            // object from the previous attempt and overwrites Retry with its own number.
            logObject.put("Retry", String.valueOf(retryN));
            logObject = SdkUtils.prepareLog(logObject);
            URL url = new URL(domain + "/logs");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the body
            // length need not be known in advance.
            connection.setChunkedStreamingMode(0);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            String jsonStr = logObject.toString().replace("\\\\u", "\\u");
            dataOutputStream.writeBytes(jsonStr);
            dataOutputStream.flush();
            dataOutputStream.close();

            // If anything above throws, rspCode stays -1, and the attempt is then treated like any
            // non-200 response.
            rspCode = connection.getResponseCode();
            connection.getResponseMessage();
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // A 200 publishes an ST_SENT state bundle and tracks the sent event. The full JSON is
        // added to the bundle only in debug mode.
        if (rspCode == 200) {
            Bundle bundle = new Bundle();
            bundle.putString("state", "ST_SENT");
            if (SdkUtils.isDebugMode(context)) bundle.putString("data", logObject.toString());

            Analytics.getInstance().track(context, Analytics.EventType.LOG_S_SENT_RESULT);
            Analytics.getInstance().track(context, DebugCounters.CounterType.SENT_LOG_S);

            SdkUtils.publishState(context, bundle);
        }

        // Up to three immediate retries with no delay, so four attempts in all (Retry 0 to 3).
        // After the fourth failure the log is stored in the database as type "logS" with a Backup
        // timestamp, for later sending through postLogFromDb.
        if (rspCode != 200 && retryN < 3) {
            postLog(context, logObject, ++retryN);
        } else if (rspCode != 200 && retryN == 3) {
            try {
                // The Backup timestamp is added to the JSON before it is stored, so a log later
                // re-sent from the database carries it.
                logObject.put("Backup", System.currentTimeMillis());
                LogEntry entry = new LogEntry();
                entry.timestamp = System.currentTimeMillis();
                entry.type = "logS";
                entry.data = logObject.toString();
                AppDatabase.getDatabase(context).backupDao().insert(new LogEntry[]{entry});

                Analytics.getInstance().track(context, Analytics.EventType.LOG_S_BACKUP_RESULT);
                Analytics.getInstance().track(context, DebugCounters.CounterType.DB_LOG_S);
            } catch (Exception e) {}
        }
    }

    /**
     * Sends a stored log string once to the same "/logs" endpoint, without adding a Retry field
     * and without calling prepareLog. It returns true only for a 200 response. Any exception
     * returns false, meaning the entry was not delivered.
     */
    public static boolean postLogFromDb(Context context, String storedLog) {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            String domain = SdkConfig.load(context).getServerUrl();
            String domainByRegion = LocationInfoFetcher.getApiUrl(context);

            if (domainByRegion != null) {
                domain = domainByRegion;
            }
            URL url = new URL(domain + "/logs");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setChunkedStreamingMode(0);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            String jsonStr = storedLog.replace("\\\\u", "\\u");
            dataOutputStream.writeBytes(jsonStr);
            dataOutputStream.flush();
            dataOutputStream.close();
            int rspCode = connection.getResponseCode();

            if (rspCode == 200) {
                success = true;

                Analytics.getInstance().track(context, Analytics.EventType.LOG_S_SENT_RESULT_FROM_DB);
                Analytics.getInstance().track(context, DebugCounters.CounterType.SENT_LOG_S);
            }
        } catch (Exception ex) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return success;
    }

    /**
     * Unregisters the listener with LISTEN_NONE and quits the looper, so Looper.loop() on the
     * listener thread returns and that thread can end. The two steps have separate tries, so a
     * failure in the first, for example when the listener was never created, does not skip the
     * interrupt.
     */
    private void stopPhoneStateListening() {
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            loopers[0].quit();
        } catch (Exception ignore) { }
        try {
            if (looperThread != null) looperThread.interrupt();
        } catch (Exception ignore) { }
    }

    /**
     * Creates the listener on its own thread with a prepared Looper, because a PhoneStateListener
     * delivers its callbacks on the Looper of the thread that created it. The service-state and
     * signal-strength maps are therefore written on this thread.
     */
    private void startPhoneStateListening() {
        looperThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // The Looper is published before the listener is created and registered, so
                // stopPhoneStateListening can quit it once the thread has reached this point.
                loopers[0] = Looper.myLooper();

                phoneStateListener = new PhoneStateListener() {

                    @Override
                    public void onServiceStateChanged(ServiceState serviceState) {
                        super.onServiceStateChanged(serviceState);

                        if (serviceState != null) {
                            try {
                                // As with signal strengths: recorded only when its text differs from
                                // the last recorded service state.
                                String serviceCache = SdkUtils.hash(serviceState.toString());
                                if (!serviceCache.contentEquals(serviceStateCache)) {
                                    serviceStateMap.put(System.currentTimeMillis(), serviceState.toString());
                                    serviceStateCache = SdkUtils.hash(serviceState.toString());
                                }
                            } catch (Exception ignore) {}
                        }
                    }

                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);

                        if (signalStrength != null) {
                            try {
                                String signalCache = SdkUtils.hash(signalStrength.toString());
                                if (!signalCache.contentEquals(signalStrengthCache)) {
                                    signalStrengthsMap.put(System.currentTimeMillis(), signalStrength.toString());
                                    signalStrengthCache = SdkUtils.hash(signalStrength.toString());
                                }
                            } catch (Exception ignore) {}
                        }
                    }

                };
                telephonyManager.listen(phoneStateListener,
                        PhoneStateListener.LISTEN_SERVICE_STATE |
                                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                // Blocks here, dispatching callbacks, until stopPhoneStateListening quits the
                // Looper.
                Looper.loop();
            }
        });
        looperThread.start();
    }
    /**
     * Assigned on the looper thread in startPhoneStateListening. It is read by
     * stopPhoneStateListening for unregistering.
     */
    PhoneStateListener phoneStateListener;

    /**
     * Once a second, collects cell info and records it into poorDominance until the thread is
     * interrupted. An interrupt during the sleep throws, and the catch ends the thread.
     */
    private void startCellInfoPolling() {
        cellInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.interrupted()) {
                        CellInfoWriter.record(CellInfo2.collect(context, telephonyManager), poorDominance);
                        Thread.sleep(1000);
                    }
                } catch (Exception ignore) { }
            }
        });
        cellInfoThread.start();
    }

    /**
     * Runs only on Wi-Fi. Once a second it adds the link speed, when available, and the RSSI to
     * the shared sample lists, until stopWifiPolling clears wifiRunning or interrupts the sleep.
     */
    private void startWifiPolling() {
        if (!SdkUtils.isWifi(context)) return;

        wifiThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    wifiRunning = true;
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    while (wifiRunning) {
                        // The connection info is read anew for each RSSI sample.
                        wifiInfo = wifiManager.getConnectionInfo();
                        Integer linkSpeed = ReportState.getLinkSpeed(context);
                        if (linkSpeed != null) {
                            linkSpeedSamples.add(linkSpeed.doubleValue());
                        }
                        rssiSamples.add(wifiInfo.getRssi());

                        Thread.sleep(1000);
                    }
                } catch (Exception ignore) { }
            }
        });
        wifiThread.start();
    }

    /**
     * Used on the failure paths of run(). It ends all four monitors started before the download
     * stage.
     */
    private void stopAllThreads() {
        stopWifiPolling();
        stopPingMonitor();
        stopCellInfoPolling();
        stopPhoneStateListening();
    }

    private void stopPingMonitor() {
        // The flag is checked by the read loop in startPingMonitor only after each output line, so
        // the monitor may end up to one ping reply later.
        pingMonitorRunning = false;
        if (pingThread != null) pingThread.interrupt();
    }

    private void stopCellInfoPolling() {
        if (cellInfoThread != null) cellInfoThread.interrupt();
    }

    private void stopWifiPolling() {
        wifiRunning = false;
        if (wifiThread != null) wifiThread.interrupt();
    }

    /**
     * Runs the system ping against the Wi-Fi gateway and stores each reply's round-trip time in
     * ms. The deadline covers both transfer stages plus 2 s; for example, 10000 ms download and
     * 10000 ms upload give (10000 + 10000 + 2000) / 1000 = 22 s.
     */
    private void startPingMonitor() {
        if (!SdkUtils.isWifi(context)) return;

        pingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pingMonitorRunning = true;
                int pingIntervalSec = 1;
                int deadlineSec = (options.getDownloadTimeMs() + options.getUploadTimeMs() + 2000) / 1000;
                String bytesCount = String.valueOf(32);
                String ttl = String.valueOf(128);
                String replyWaitSec = String.valueOf(10);
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The DHCP gateway address is an int, which formatIpAddress turns into dotted form
                // for the command line.
                String address = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
                try {
                    // The options set a 1 s interval, numeric output, a 32-byte payload, TTL 128,
                    // an overall deadline of deadlineSec, a 10 s wait per reply, and verbose
                    // output.
                    String command = "ping -i " + pingIntervalSec + " -n -s " + bytesCount + " -t " + ttl + " -w " + deadlineSec + " -W " + replyWaitSec + " -v " + address;

                    Process ping = Runtime.getRuntime().exec(command);
                    long deadlineMillis = System.currentTimeMillis() + (deadlineSec * 1000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(ping.getInputStream()));
                    String line;
                    // readLine blocks, so the deadline and the pingMonitorRunning flag are checked
                    // only after each line arrives.
                    while ((line = in.readLine()) != null &&
                            System.currentTimeMillis() < deadlineMillis &&
                            pingMonitorRunning) {
                        try {
                            // Header, summary and statistics lines are skipped. Only reply lines
                            // carrying "time=" yield a sample.
                            if (!line.isEmpty() &&
                                    !line.contains("statistics") &&
                                    !line.contains("min/avg/max/mdev") &&
                                    !line.contains("bytes of data.") &&
                                    !line.contains(" packets transmitted, ")) {
                                if (line.contains("time=")) {
                                    // For a reply ending "... time=3.21 ms", the text between
                                    // "time=" and the last "ms" is "3.21 ". Double.valueOf
                                    // tolerates the trailing space, so the sample is 3.21.
                                    int start = line.lastIndexOf("time=") + 5;
                                    int end = line.lastIndexOf("ms");
                                    if (start >= 0 && end >= 0) {
                                        String value = line.substring(start, end);
                                        pingToRouterSamples.add(Double.valueOf(value));
                                    }
                                }
                            }
                        } catch (Exception ignore) {}
                    }
                } catch (Exception ignore) {
                } finally {
                    // Cleared in finally so the flag reads false whether the loop ended by
                    // deadline, end of output, stop or exception.
                    pingMonitorRunning = false;
                }
            }
        });
        pingThread.start();
    }

    /**
     * Bytes received by this app's UID, in MiB; for example, 5,242,880 bytes gives 5.0. It returns
     * 0 if TrafficStats throws. run() uses the difference of two readings.
     */
    private double getRxMb() {
        try {
            return TrafficStats.getUidRxBytes(android.os.Process.myUid()) / 1024.0 / 1024.0;
        } catch (Exception ignore) {}
        return 0;
    }

    private double getTxMb() {
        try {
            return TrafficStats.getUidTxBytes(android.os.Process.myUid()) / 1024.0 / 1024.0;
        } catch (Exception ignore) {}
        return 0;
    }

    /**
     * Only sets the flag. The test stops when run() checks it before or after ping, or when a
     * stage loop checks it, so stopping is not immediate.
     */
    public void stopTest() {
        stopRequested = true;
    }

    public void startTest(Context context) {

        // Telephony manager, application context and handler are replaced on every call, even when
        // the call returns early below because a run is already in progress.
        telephonyManager = SubscriptionManager.getInstance().getTelephonyManager(context);
        subscriptionId = SubscriptionManager.getInstance().getDefaultDataSubId();

        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object data = msg.obj;
                notifyListener(msg.what, data);
            }
        };

        // One run per instance at a time. thread is reset to null when a run ends, which allows
        // the next startTest.
        if (thread != null) {
            return;
        }

        // ReportState.cfData is cleared at the start of each run, so the log only includes CF data
        // gathered during this run.
        ReportState.cfData = "";
        stopRequested = false;
        stage = 1;
        // Posted before the worker starts, so onTestStarted is queued ahead of every stage
        // callback.
        postMessage(1, true);
        progress = 0;
        pingMs = 0;
        jitter = 0;
        downloadSpeed = 0;
        uploadSpeed = 0;
        startTime = 0;
        endTime = 0;
        downloadMb = 0;
        uploadMb = 0;
        downloadThreadsUsed = 0;
        uploadThreadsUsed = 0;
        latitude = 0;
        longitude = 0;
        accuracy = 0;
        altitude = 0;
        locationSpeed = 0;

        // run() executes on this new thread. Every exit path of run() sets thread back to null.
        thread = new Thread(this);
        thread.start();
    }

    public void setListener(SpeedTestListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument falls back to a fresh default options object. Values are copied with copy()
     * into the instance's own options.
     */
    public void setOptions(SpeedTestOptions options) {
        if (options == null) options = new SpeedTestOptions();
        this.options.copy(options);
    }

    /**
     * Runs on the main thread from the handler and maps message codes to listener callbacks.
     * Payloads by code: 3 is Integer[]{ping, jitter}, 5 and 7 are speeds parsed from their text, 8
     * is the SpeedTestResult, and 10 and 11 are Double[]{percent, Mbps, MB}. Any Throwable,
     * including a wrong payload type or an exception thrown by the listener, is swallowed.
     */
    private void notifyListener(int code, Object value) {
        try {
            if (listener == null) return;
            String msg = String.valueOf(value);
            double speed;

            switch (code) {
                case 1:
                    listener.onTestStarted();
                    break;
                case 2:
                    listener.onPingStarted();
                    break;
                case 3:
                    Integer[] pingAndJitter = (Integer[]) value;
                    Integer pingMs = pingAndJitter[0];
                    Integer jitterMs = pingAndJitter[1];
                    listener.onPingFinished(pingMs, jitterMs);
                    break;
                case 4:
                    listener.onDownloadTestStarted();
                    break;
                case 5:
                    speed = Double.parseDouble(msg);
                    listener.onDownloadTestFinished(speed);
                    break;
                case 6:
                    listener.onUploadTestStarted();
                    break;
                case 7:
                    speed = Double.parseDouble(msg);
                    listener.onUploadTestFinished(speed);
                    break;
                case 8:
                    SpeedTestResult result = (SpeedTestResult) value;
                    listener.onTestFinished(result);
                    break;
                case 9:
                    listener.onTestInterrupted(msg);
                    break;
                case 12:
                    listener.onFetchServerFailed();
                    break;
                case 13:
                    listener.onFindingBestServerStarted();
                    break;
                case 14:
                    listener.onTestFatalError(msg);
                    break;
                case 15:
                    listener.onTestWarning(msg);
                    break;
                case 10:
                    Double[] downProgress = (Double[]) value;
                    // The percent is truncated to an int and capped at 100, so 104.7 becomes 100.
                    // The speed is rounded to two decimals before the callback.
                    int downProgressPercents = downProgress[0].intValue();
                    double downSpeed = downProgress[1];
                    downSpeed = SdkUtils.round(downSpeed, 2);
                    if (downProgressPercents > 100) downProgressPercents = 100;
                    double downTransferredMb = downProgress[2];
                    listener.onDownloadTestProgress(downProgressPercents, downSpeed, downTransferredMb);
                    break;
                case 11:
                    Double[] upProgress = (Double[]) value;
                    int upProgressPercents = upProgress[0].intValue();
                    double upSpeed = upProgress[1];
                    upSpeed = SdkUtils.round(upSpeed, 2);
                    if (upProgressPercents > 100) upProgressPercents = 100;
                    double upTransferredMb = upProgress[2];
                    listener.onUploadTestProgress(upProgressPercents, upSpeed, upTransferredMb);
                    break;
            }
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Measures download throughput and appends each sample's byte delta to totalTransfered. It
     * returns false after posting code 9 on a connection timeout, lost connectivity or stop
     * request. Otherwise it sets downloadSpeed, downloadMb and downloadThreadsUsed, posts code 5
     * and returns true.
     */
    protected boolean runDownloadStage(int minThreads, List<Long> totalTransfered) {
        List<Long> speedSamples = new ArrayList<>();
        stage = 4;
        postMessage(4, true);

        String url;
        // A server whose id equals CUSTOM_SERVER_ID uses its custom download URL. Any other server
        // gets a URL built from its scheme, domain and download folder plus a fixed file name.
        if (server.Id != null && server.Id.intValue() == Server.CUSTOM_SERVER_ID) {
            url = server.CustomDownloadURL;
        } else {
            url = server.Scheme + "://" + server.Domain + server.DownloadFolderPath + "image31" + ".jpg";
        }
        // A probe result from 0 up to but not including 5.0 makes the stage start with one thread.
        // A negative probe result leaves minThreads unchanged.
        double probeSpeed = DownloadThread.measureDownloadSpeed(url + "?getId=" + UUID.randomUUID().toString());

        if (probeSpeed >= 0 && probeSpeed < 5.0) {
            minThreads = 1;
        }

        // All slots are created up front, but only minThreads are started. For example, minThreads
        // 4 with 3 additional threads creates 7 threads and starts 4.
        int maxThreads = options.getAdditionalThreadsCount() + minThreads;
        int currentThreads = minThreads;
        DownloadThread[] threads = new DownloadThread[maxThreads];
        for (int i = 0; i < maxThreads; i++) {
            // Each thread gets its own random getId value, so every request URL is distinct.
            DownloadThread thread = new DownloadThread(i, url + "?getId=" + UUID.randomUUID().toString());
            threads[i] = thread;
        }
        for (int i = 0; i < currentThreads; i++) {
            threads[i].start();
        }
        // wait for transfered bytes
        boolean isConnected = false;
        // Spins until any started thread reports transferred bytes. Once the connection timeout
        // passes, it stops every slot, including unstarted ones, and fails the stage.
        long timeout = System.currentTimeMillis() + options.getConnectionTimeoutMs();
        while (!isConnected) {
            for (int i = 0; i < currentThreads; i++) {
                if (threads[i].getTransferredBytes() != 0) {
                    isConnected = true;
                    break;
                }
                if (System.currentTimeMillis() > timeout) {
                    // stop all threads
                    for (int t = 0; t < maxThreads; t++) {
                        threads[t].stopRequested = true;
                    }
                    stage = 9;
                    postMessage(9, "Connection timeout. DOWNLOAD stage");
                    return false;
                }
            }
        }

        // measure
        downloadSamplesMap.clear();
        long startTime = System.currentTimeMillis();
        long lastTime = startTime;
        long totalTime = 0;
        long totalTransferedBytes = 0;
        long lastTotalTransferedBytes = totalTransferedBytes;
        long currSpeed = 0;
        double totalSpeed = 0;

        while (true) {
            try {

                // Connectivity and the stop flag are checked only when the integer percent is a
                // multiple of 19, such as 0, 19, 38, 57, 76 or 95. The first pass always checks,
                // because totalTime is 0 there.
                int stagePercent = (int) ((totalTime * 100) / options.getDownloadTimeMs());
                if (stagePercent % 19 == 0) {
                    if (!SdkUtils.isConnected(context) || stopRequested) {
                        // stop all threads
                        for (int t = 0; t < maxThreads; t++) {
                            threads[t].stopRequested = true;
                        }
                        stage = 9;
                        postMessage(9, "No connection or 'stop threads' action. DOWNLOAD stage");
                        return false;
                    }
                }

                SdkUtils.sleep(options.getDownloadSampleTimeMs());
                long now = System.currentTimeMillis();
                totalTransferedBytes = 0;
                boolean finish = true;
                for (int i = 0; i < currentThreads; i++) {

                    // finish ends up true only when every running thread reports finished. One
                    // unfinished thread makes it false for the rest of the loop.
                    if (finish && threads[i].isFinished()) {
                        finish = true;
                    } else {
                        finish = false;
                    }

                    totalTransferedBytes += threads[i].getTransferredBytes();
                }

                totalTime = (now - startTime);
                // 8 × bytes ÷ ms gives kbit/s. For example, 2,500,000 bytes over 2000 ms is 10,000
                // kbit/s, which the division by 1000 below turns into 10 Mbps.
                long overallSpeed = 8 * totalTransferedBytes / totalTime;

                long sampleTransfered = totalTransferedBytes - lastTotalTransferedBytes;
                // Speed over this sample interval only. For example, 500,000 new bytes in 400 ms
                // gives 10,000 kbit/s.
                currSpeed = (8 * sampleTransfered / (now - lastTime));
                speedSamples.add(currSpeed);

                lastTime = now;
                lastTotalTransferedBytes = totalTransferedBytes;
                // totalTransfered gets per-sample byte deltas, not running totals. These lists
                // become the result's download and upload samples.
                totalTransfered.add(sampleTransfered);

                if (options.isValidSlidingWindow()) {
                    // Samples older than the window are evicted before the new one is added, so
                    // the window always includes the current sample.
                    while (!downloadSamplesMap.isEmpty() && System.currentTimeMillis() - downloadSamplesMap.firstKey() > options.getDownloadValidSlidingWindowTimeMs()) {
                        downloadSamplesMap.remove(downloadSamplesMap.firstKey());
                    }
                    downloadSamplesMap.put(System.currentTimeMillis(), currSpeed);
                }

                long samplesSpeedTotal = 0;
                for (int i = 0; i < speedSamples.size(); i++) {
                    samplesSpeedTotal += speedSamples.get(i);
                }

                // the larger of the overall rate and the mean of the sample rates
                totalSpeed = Math.max(overallSpeed, samplesSpeedTotal / speedSamples.size());
                totalSpeed /= 1000;

                // average of the samples inside the sliding window
                if (options.isValidSlidingWindow()) {
                    long avgSpeed = 0;
                    for (Long time : downloadSamplesMap.keySet()) {
                        avgSpeed += downloadSamplesMap.get(time);
                    }
                    // With the window enabled, this long-division average of the windowed samples
                    // replaces the value above. For example, 8000, 9000 and 10000 give 9000, which
                    // becomes 9.0 Mbps.
                    totalSpeed = avgSpeed / downloadSamplesMap.size();
                    totalSpeed /= 1000;
                }

                // add a thread when the speed per running thread exceeds the limit
                if (totalSpeed / options.getSpeedLimitForAdditionalThreadsMbps() > currentThreads && (currentThreads + 1) < maxThreads) {
                    currentThreads++;
                    for (int i = 0; i < currentThreads; i++) {
                        // Only threads still in the NEW state are started, because starting a
                        // Thread twice throws IllegalThreadStateException.
                        if (threads[i].getState() == Thread.State.NEW) {
                            threads[i].start();
                        }
                    }
                }
                downloadUsedThreadSamples.add(currentThreads);

                // progress can exceed 100 on the last samples. notifyListener caps the value it
                // reports.
                progress = (int) ((totalTime * 100) / options.getDownloadTimeMs());
                downloadSpeed = smoothSpeed(downloadSpeed, totalSpeed);

                Double[] values = new Double[]{Double.valueOf(progress), Double.valueOf(downloadSpeed), Double.valueOf((totalTransferedBytes * 1.0 / (1024L * 1024L)))};
                postMessage(10, values);

                // Sampling repeats while time remains and at least one thread is still running.
                // Any exception in a sample also skips this continue and ends the stage through
                // the finishing block below.
                if ((totalTime < options.getDownloadTimeMs() && !finish)) continue;
            } catch (Exception ignore) {
            }

            totalTransferedBytes = 0;
            for (int i = 0; i < currentThreads; i++) {
                // Final bytes are summed over the running threads only, and each of them is
                // stopped.
                totalTransferedBytes += threads[i].getTransferredBytes();
                // Setting stopRequested is how a DownloadThread is told to stop. The timeout and stop
                // paths use the same flag on every slot.
                threads[i].stopRequested = true;
            }
            progress = 100;
            // Rounded to four decimals. For example, 12,582,912 bytes gives 12.0 MB.
            downloadMb = SdkUtils.round(((double) totalTransferedBytes) / (1024L * 1024L), 4);
            // The final value is the unsmoothed totalSpeed of the last sample, not the smoothed
            // display value.
            downloadSpeed = totalSpeed;
            stage = 5;
            postMessage(5, totalSpeed);
            break;
        }
        downloadThreadsUsed = currentThreads;
        SdkUtils.sleep(500L);
        return true;
    }

    /**
     * Measures ping and jitter to the server domain with PingTester. It returns false only when
     * connectivity is lost after measuring. An exception returns true, so the test continues with
     * pingMs and jitter left as they were.
     */
    protected boolean runPingStage() {
        try {
            stage = 2;
            postMessage(2, true);

            PingTester.PingResult pingResult = PingTester.measure(server.Domain, 10, 5, 0.2);
            preTestPingSamples = new ArrayList<>(pingResult.samples);

            List<Float> pingJitterDifferenceSamples = new ArrayList<>();
            // -1 marks that no previous sample exists yet, so the first sample produces no
            // difference.
            Float previousSample = -1F;
            float jitterSum = 0F;
            for (Float sample : preTestPingSamples) {
                if (previousSample != -1F) {
                    // Jitter is the mean absolute difference between consecutive samples. For
                    // example, samples 20, 24 and 22 give differences 4 and 2, so jitter is 3.0.
                    // With fewer than two samples, jitter is -1.
                    float jitter = Math.abs(sample - previousSample);
                    pingJitterDifferenceSamples.add(jitter);
                    jitterSum += jitter;
                }
                previousSample = sample;
            }
            if (preTestPingSamples.isEmpty()) {
                pingMs = -1;
            } else {
                pingMs = (int) pingResult.latency;
            }

            if (pingJitterDifferenceSamples.isEmpty()) {
                jitter = -1;
            } else {
                jitter = jitterSum / pingJitterDifferenceSamples.size();
            }

            if (SdkUtils.isConnected(context)) {
                stage = 3;
                // The listener gets ping and jitter truncated to ints, so a jitter of 3.7 is
                // reported as 3.
                Integer[] values = new Integer[]{pingMs, (int) jitter};
                postMessage(stage, values);
                return true;
            } else {
                stage = 9;
                postMessage(9, "No connection. PING stage");
                return false;
            }
        } catch (Exception e) { }
        return true;
    }


    /**
     * Same measuring scheme as runDownloadStage, with four differences: threads must report
     * started before uploading is switched on, extra threads are added only from 40% of the stage,
     * progress is held at 99 until all threads finish, and when time runs out the threads are
     * stopped and the loop waits for them to finish.
     */
    protected boolean runUploadStage(int minThreads, List<Long> totalTransfered) {

        List<Long> speedSamples = new ArrayList<>();

        stage = 6;
        postMessage(6, true);

        String url;
        // The custom server id takes the custom upload URL. Any other server gets its upload
        // folder plus "upload." and the server's script extension.
        if (server.Id != null && server.Id.intValue() == Server.CUSTOM_SERVER_ID) {
            url = server.CustomUploadURL;
        } else {
            url = server.Scheme + "://" + server.Domain + server.UploadFolderPath + "upload" + "." + server.Script;
        }

        long uploadBytesCount = UploadThread.postData(url + "?getId=" + UUID.randomUUID().toString(), null, System.currentTimeMillis());
        // A probe that reports 128,000 bytes or fewer starts the stage with one thread.
        if (uploadBytesCount <= 128000) {
            minThreads = 1;
        }

        int maxThreads = options.getAdditionalThreadsCount() + minThreads;
        int currentThreads = minThreads;
        UploadThread[] threads = new UploadThread[maxThreads];
        // create threads
        for (int i = 0; i < maxThreads; i++) {
            UploadThread thread = new UploadThread(i, url + "?getId=" + UUID.randomUUID().toString());
            threads[i] = thread;
        }
        // start the first threads and wait until they are ready
        for (int i = 0; i < currentThreads; i++) {
            threads[i].start();
        }
        // wait stays true once any started thread reports not started, so the loop spins until all
        // of them are ready.
        boolean wait = true;
        while (wait) {
            wait = false;
            for (int i = 0; i < currentThreads; i++) {
                if (wait || !threads[i].isStarted()) {
                    wait = true;
                } else {
                    wait = false;
                }
            }
        }
        // start uploading
        for (int i = 0; i < currentThreads; i++) {
            threads[i].setUploading(true);
        }

        // wait for transfered bytes
        boolean isConnected = false;
        long timeout = System.currentTimeMillis() + options.getConnectionTimeoutMs();
        while (!isConnected) {
            for (int i = 0; i < currentThreads; i++) {
                if (threads[i].getTransferredBytes() != 0) {
                    isConnected = true;
                    break;
                }
                if (System.currentTimeMillis() > timeout) {
                    // stop all threads
                    for (int t = 0; t < maxThreads; t++) {
                        threads[t].stopUpload();
                    }
                    stage = 9;
                    postMessage(9, "Connection timeout. UPLOAD stage");
                    return false;
                }
            }
        }

        // measure
        uploadSamplesMap.clear();
        long startTime = System.currentTimeMillis();
        long lastTime = startTime;
        long totalTime = 0;
        long totalTransferedBytes = 0;
        long lastTotalTransferedBytes = totalTransferedBytes;
        long currSpeed = 0;
        double totalSpeed = 0;

        while (true) {
            try {
                // As in the download stage, connectivity and the stop flag are checked only when
                // the integer percent is a multiple of 19.
                int stagePercent = (int) ((totalTime * 100) / options.getUploadTimeMs());
                if (stagePercent % 19 == 0) {
                    if (!SdkUtils.isConnected(context) || stopRequested) {
                        // stop all threads
                        for (int t = 0; t < maxThreads; t++) {
                            threads[t].stopUpload();
                        }
                        stage = 9;
                        postMessage(9, "No connection or 'stop threads' action. UPLOAD stage");
                        return false;
                    }
                }

                SdkUtils.sleep(options.getUploadSampleTimeMs());

                long now = System.currentTimeMillis();
                totalTransferedBytes = 0;
                boolean finish = true;
                for (int i = 0; i < currentThreads; i++) {
                    if (finish && threads[i].isFinished()) {
                        finish = true;
                    } else {
                        finish = false;
                    }

                    totalTransferedBytes += threads[i].getTransferredBytes();
                }

                totalTime = (now - startTime);
                // Same kbit/s arithmetic as the download stage. For example, 1,250,000 bytes over
                // 1000 ms is 10,000 kbit/s.
                long overallSpeed = (totalTransferedBytes * 8L) / totalTime;

                long sampleTransfered = totalTransferedBytes - lastTotalTransferedBytes;
                currSpeed = (8 * sampleTransfered / (now - lastTime));

                speedSamples.add(currSpeed);
                totalTransfered.add(sampleTransfered);

                // keep only the samples inside the sliding window
                if (options.isValidSlidingWindow()) {
                    while (!uploadSamplesMap.isEmpty() && System.currentTimeMillis() - uploadSamplesMap.firstKey() > options.getUploadValidSlidingWindowTimeMs()) {
                        uploadSamplesMap.remove(uploadSamplesMap.firstKey());
                    }
                    uploadSamplesMap.put(System.currentTimeMillis(), currSpeed);
                }

                long samplesSpeedTotal = 0;
                for (int i = 0; i < speedSamples.size(); i++) {
                    samplesSpeedTotal += speedSamples.get(i);
                }

                // the larger of the overall rate and the mean of the sample rates
                totalSpeed = Math.max(overallSpeed, samplesSpeedTotal / speedSamples.size());
                totalSpeed /= 1000;

                // average of the samples inside the sliding window
                if (options.isValidSlidingWindow()) {
                    long avgSpeed = 0;
                    for (Long time : uploadSamplesMap.keySet()) {
                        avgSpeed += uploadSamplesMap.get(time);
                    }
                    totalSpeed = avgSpeed / uploadSamplesMap.size();
                    totalSpeed /= 1000;
                }

                // after 40% of the stage, add a thread when the speed per running thread exceeds the limit
                if (stagePercent >= 40 && (totalSpeed / options.getSpeedLimitForAdditionalThreadsMbps() > currentThreads) && (currentThreads + 1) < maxThreads) {
                    currentThreads++;
                    for (int i = 0; i < currentThreads; i++) {
                        if (threads[i].getState() == Thread.State.NEW) {
                            threads[i].start();
                            // A thread added during the stage is switched to uploading as soon as
                            // it starts, since it misses the initial switch above.
                            threads[i].setUploading(true);
                        }
                    }
                }
                uploadUsedThreadSamples.add(currentThreads);

                progress = (int) ((totalTime * 100) / options.getUploadTimeMs());
                uploadSpeed = smoothSpeed(uploadSpeed, totalSpeed);

                // Capped at 99 so 100 is reported only by the final message once all threads have
                // finished.
                if (progress > 99) progress = 99;
                double transferredMb = totalTransferedBytes * 1.0 / (1024L * 1024L);
                Double[] values = new Double[]{Double.valueOf(progress), uploadSpeed, transferredMb};
                postMessage(11, values);

                // time is over: stop the threads and wait until they finish
                if (totalTime >= options.getUploadTimeMs()) {
                    for (int i = 0; i < maxThreads; i++) {
                        threads[i].stopUpload();
                    }
                }

                // lastTime and the last byte count move forward only on this path. Every sample
                // that continues the loop updates them here.
                if (!finish) {
                    lastTime = now;
                    lastTotalTransferedBytes = totalTransferedBytes;
                    continue;
                }

                // Reached only when every running thread reports finished, after the stop calls
                // issued once time ran out.
                Double[] finalValues = new Double[]{100.0, uploadSpeed, transferredMb};
                postMessage(11, finalValues);
            } catch (Exception e) {}

            // Leaves the loop after the final report, or after any exception in a sample, which
            // then takes the normal finishing path below.
            break;
        }

        totalTransferedBytes = 0;
        // Bytes are summed over every slot, including threads that were never started, and
        // stopUpload is called on each one.
        for (int i = 0; i < maxThreads; i++) {
            totalTransferedBytes += threads[i].getTransferredBytes();
            threads[i].stopUpload();
        }
        progress = 100;
        uploadMb = SdkUtils.round(((double) totalTransferedBytes) / (1024L * 1024L), 4);
        // Replaced by the unsmoothed final speed, as in the download stage.
        uploadSpeed = totalSpeed;
        stage = 7;
        postMessage(7, totalSpeed);

        uploadThreadsUsed = currentThreads;
        SdkUtils.sleep(500L);
        return true;
    }

    @Override
    public void run() {
        try {
            // On API 28 and above, a callback keeps the latest ServiceState in the serviceState
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SdkUtils.listenServiceState(context, new SdkUtils.ServiceStateCallback() {
                    @Override
                    public void onServiceState(ServiceState state) {
                        serviceState = state;
                    }
                });
            }
            try {
                IndoorDetector.getInstance().startActivityUpdates(context);
            } catch (Exception ignore) {}

            // This listener only collects error text. Counter replies are handled by the listeners
            // that startTrafficCounter installs later.
            NetworkScanThread.UpnpListener scanListener = new NetworkScanThread.UpnpListener() {
                @Override
                public void onEvent(int stage, Object value) {
                    if (stage == 300) {
                        crossTrafficErrors += value;
                    }
                }
            };
            // A scanner still scanning gets the new listener. A missing scanner, or one that
            // finished without valid results, is replaced and started. A finished scanner with
            // valid results is reused as is.
            if (networkScanner != null && !networkScanner.isScanFinished()) {
                networkScanner.setListener(scanListener);
            } else if (networkScanner == null || !networkScanner.hasValidResults()) {
                networkScanner = new NetworkScanThread(context, scanListener);
                networkScanner.start();
            }

            // The position arrives asynchronously. Until then the location fields stay 0, and the
            // result and city lookup use whatever has arrived by the time they are built.
            LocationHelper.requestLocation(context, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        accuracy = location.getAccuracy();
                        altitude = location.getAltitude();
                        locationSpeed = location.getSpeed();
                    }
                }

                @Override
                public void onError(String errorMsg) {}
            });

            // Fresh collections for this run are made before any side thread that writes to them
            // is started.
            linkSpeedSamples = new ArrayList<>();
            pingToRouterSamples = new ArrayList<>();
            rssiSamples = new ArrayList<>();
            downloadUsedThreadSamples = new ArrayList<>();
            uploadUsedThreadSamples = new ArrayList<>();
            poorDominance = new SparseIntArray();
            serviceStateMap = new HashMap<>();
            signalStrengthsMap = new HashMap<>();

            stage = 13;
            postMessage(13, true);
            // Without a preset server, the list is fetched and the callback fills server or posts
            // code 12. If server is still null after the call, the run ends without code 9, and
            // thread is cleared so startTest can run again.
            if (server == null) {
                ServerRequests.fetchServerList(context, new ServerFetchCallback() {
                    @Override
                    public void onServerFound(Server foundServer) {
                        server = foundServer;
                        if (server == null) {
                            postMessage(12, "Success request but null server");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        postMessage(12, error);
                    }

                }, false);
                if (server == null) {
                    thread = null;
                    return;
                }
            }

            if (stopRequested) {
                stage = 9;
                postMessage(9, "'stop threads' action. before PING stage");
                thread = null;
                return;
            }

            // Taken before the ping stage, so the reported test length includes ping as well as
            // both transfer stages.
            startTime = System.currentTimeMillis();

            boolean success = runPingStage();
            if (!success) {
                thread = null;
                return;
            }

            if (stopRequested) {
                stage = 9;
                postMessage(9, "'stop threads' action. after PING stage");
                thread = null;
                return;
            }

            // Marked before the transfer stages. Each failure return below clears the flag again.
            SdkUtils.setTestRunning(context, true);

            int tryCount = 0;
            // Waits at most 25 × 100 ms = 2.5 s for the network scan to finish, then continues
            // regardless.
            while (tryCount < 25) {
                if (networkScanner.isScanFinished()) break;
                SdkUtils.sleep(100L);
                ErrorLogger.log("SpeedTest", "Waiting UPNP devices...");
                tryCount++;
            }

            // The monitors start after ping, so their samples cover the two transfer stages.
            startWifiPolling();
            startPingMonitor();
            startCellInfoPolling();
            startPhoneStateListening();

            SdkUtils.sleep(500L);

            // startRx is the app's received-bytes baseline, and router counter slot 0 is requested
            // just before the download stage.
            double startRx = getRxMb();
            startTrafficCounter(0);
            long downloadStartTime = System.currentTimeMillis();
            ArrayList<Long> downloadSamples = new ArrayList<>();
            // A network that SdkUtils reports as single-thread gets one starting thread. Otherwise
            // the count comes from the options.
            if (!runDownloadStage(SdkUtils.isSingleThreadNetwork(context, telephonyManager) ? 1 : options.getDownloadThreadsCount(), downloadSamples)) {
                thread = null;
                SdkUtils.setTestRunning(context, false);
                stopAllThreads();
                return;
            }
            long downloadTestLength = System.currentTimeMillis() - downloadStartTime;

            // MiB received by the whole app during the stage, according to TrafficStats.
            double downloadDeltaMb = getRxMb() - startRx;
            startTrafficCounter(1);

            SdkUtils.sleep(500L);
            double startTx = getTxMb();
            startTrafficCounter(2);
            long uploadStartTime = System.currentTimeMillis();
            ArrayList<Long> uploadSamples = new ArrayList<>();
            if (!runUploadStage(SdkUtils.isSingleThreadNetwork(context, telephonyManager) ? 1 : options.getUploadThreadsCount(), uploadSamples)) {
                thread = null;
                SdkUtils.setTestRunning(context, false);
                stopAllThreads();
                return;
            }
            long uploadTestLength = System.currentTimeMillis() - uploadStartTime;
            double uploadDeltaMb = getTxMb() - startTx;
            startTrafficCounter(3);

            // All monitors are stopped, then the run waits 500 ms before the sample lists are read
            // below.
            stopWifiPolling();
            stopPingMonitor();
            stopCellInfoPolling();
            stopPhoneStateListening();
            SdkUtils.sleep(500L);

            List<Double> rssiSignalLevelSamples = new ArrayList<>();
            for (Integer rssi : rssiSamples) {
                // RSSI is mapped to 11 levels, 0 to 10, before its variation is compared with the
                // link-speed variation against unstableWifiThreshold.
                int level = WifiManager.calculateSignalLevel(rssi, 11);
                rssiSignalLevelSamples.add((double) level);
            }
            double linkSpeedVariation = SdkUtils.calculateVariation(linkSpeedSamples);
            double rssiSignalLevelVariation = SdkUtils.calculateVariation(rssiSignalLevelSamples);

            if (linkSpeedVariation > unstableWifiThreshold || rssiSignalLevelVariation > unstableWifiThreshold) {
                isUnstableWifi = true;
                postMessage(15, "Your wi-fi is unstable at the moment");
            }

            endTime = System.currentTimeMillis();

            Float crossTrafficDownloadTransferedMb = null;
            Float crossTrafficUploadTransferedMb = null;
            Float crossTrafficDownloadSpeed = null;
            Float crossTrafficUploadSpeed = null;
            try {
                // The router counter difference in MiB, minus this app's own traffic, times 8 and
                // divided by the stage seconds gives other devices' rate in Mbps. For example, 20
                // MiB counted by the router, 15 MiB of own traffic and a 10,000 ms stage give (5 ×
                // 8) / 10 = 4.0.
                crossTrafficDownloadTransferedMb = (float) (trafficCounters[1] - trafficCounters[0]) / 1024L / 1024L;
                crossTrafficUploadTransferedMb = (float) (trafficCounters[3] - trafficCounters[2]) / 1024L / 1024L;

                // Own traffic is the larger of the bytes counted by the transfer threads and the
                // TrafficStats delta.
                double downloadTransferedMb = Math.max(downloadMb, downloadDeltaMb);
                double uploadTransferedMb = Math.max(uploadMb, uploadDeltaMb);

                crossTrafficDownloadSpeed = (float) (((crossTrafficDownloadTransferedMb - downloadTransferedMb) * 8) / (downloadTestLength / 1000.0));
                crossTrafficUploadSpeed = (float) (((crossTrafficUploadTransferedMb - uploadTransferedMb) * 8) / (uploadTestLength / 1000.0));

                crossTrafficDownloadSpeed = SdkUtils.round(crossTrafficDownloadSpeed, 2);
                crossTrafficUploadSpeed = SdkUtils.round(crossTrafficUploadSpeed, 2);
                crossTrafficDownloadTransferedMb = SdkUtils.round(crossTrafficDownloadTransferedMb, 4);
                crossTrafficUploadTransferedMb = SdkUtils.round(crossTrafficUploadTransferedMb, 4);
            } catch (Exception ignore) {}

            // warn when cross traffic is higher than 10% of the speed
            if (crossTrafficDownloadSpeed != null && crossTrafficDownloadSpeed < 0) {
                // A negative estimate means the router counted less than the app's own traffic.
                // This is the case when no counters were read and all slots are 0, and the speed
                // is then dropped.
                crossTrafficDownloadSpeed = null;
            }
            if (crossTrafficUploadSpeed != null && crossTrafficUploadSpeed < 0) {
                crossTrafficUploadSpeed = null;
            }
            // The warning threshold is 10% of the measured speed. For example, with a download
            // speed of 50 Mbps, cross traffic above 5.0 Mbps sets isCrossTraffic and posts code
            // 15.
            if (crossTrafficDownloadSpeed != null && crossTrafficDownloadSpeed > (downloadSpeed * 0.10)) {
                isCrossTraffic = true;
                postMessage(15, "Heavy use on your local network (download)");
            }
            if (crossTrafficUploadSpeed != null && crossTrafficUploadSpeed > (uploadSpeed * 0.10)) {
                isCrossTraffic = true;
                postMessage(15, "Heavy use on your local network (upload)");
            }

            Date date = new Date();
            String deviceInfo = Build.MANUFACTURER + "|" + Build.MODEL;
            Measurement measurement = new Measurement(telephonyManager, subscriptionId);
            measurement.collect(context);
            CellInfo2 cellInfo = measurement.cellInfo;
            String activeNetwork = measurement.connectionTypeHuman;

            // Wi-Fi is reported as connection type -1. Otherwise the measurement's connection type
            // is used.
            int connectionType = SdkUtils.isWifi(context) ? -1 : measurement.connectionType;

            // Without cell info, the cell id and signal stay -1 and the area and operator codes
            // stay Integer.MAX_VALUE. The signal is taken from the first non-null of preferred,
            // secondary, tertiary and fallback.
            long cellId = -1;
            int lac = Integer.MAX_VALUE;
            int tac = Integer.MAX_VALUE;
            int mcc = Integer.MAX_VALUE;
            int mnc = Integer.MAX_VALUE;
            int cellSignalStrength = -1;
            if (cellInfo != null) {
                lac = cellInfo.getLac();
                tac = cellInfo.getTac();
                cellId = cellInfo.getCellId();
                mcc = cellInfo.getMcc();
                mnc = cellInfo.getMnc();
                if (cellInfo.getPreferredSignal() != null) {
                    cellSignalStrength = cellInfo.getPreferredSignal();
                } else if (cellInfo.getSecondarySignal() != null) {
                    cellSignalStrength = cellInfo.getSecondarySignal();
                } else if (cellInfo.getTertiarySignal() != null) {
                    cellSignalStrength = cellInfo.getTertiarySignal();
                } else if (cellInfo.getFallbackSignal() != null) {
                    cellSignalStrength = cellInfo.getFallbackSignal();
                }
            }

            String networkOperator = measurement.networkOperator;
            String networkName = measurement.networkOperatorName;

            String cityName = null;
            try {
                // The city is looked up only when the location callback delivered nonzero latitude
                // and longitude.
                if (latitude != 0 && longitude != 0) {
                    Location bestLocation = new Location("");
                    bestLocation.setLatitude(latitude);
                    bestLocation.setLongitude(longitude);
                    bestLocation.setAccuracy((float) accuracy);
                    cityName = LocationHelper.getCityName(context, bestLocation, true);
                }
            } catch (Exception ignore) {}

            // The result takes the final speeds, per-sample byte deltas, monitor samples and
            // cross-traffic estimates, with jitter truncated to an int.
            lastResult = new SpeedTestResult.Builder(context)
                    .date(date)
                    .targetServer(server)
                    .ping(pingMs)
                    .downloadSpeed((float) downloadSpeed)
                    .uploadSpeed((float) uploadSpeed)
                    .length(endTime - startTime)
                    .latitude(latitude)
                    .longitude(longitude)
                    .accuracy(accuracy)
                    .speed(locationSpeed)
                    .altitude(altitude)
                    .downloadTransferredMb(downloadMb)
                    .uploadTransferredMb(uploadMb)
                    .downloadSamples(downloadSamples)
                    .uploadSamples(uploadSamples)
                    .pingToRouterSamples(pingToRouterSamples)
                    .linkSpeedSamples(linkSpeedSamples)
                    .RSSISamples(rssiSamples)
                    .downloadCrossTrafficSpeed(crossTrafficDownloadSpeed)
                    .uploadCrossTrafficSpeed(crossTrafficUploadSpeed)
                    .downloadCrossTrafficTransferredMb(crossTrafficDownloadTransferedMb)
                    .uploadCrossTrafficTransferredMb(crossTrafficUploadTransferedMb)
                    .crossTrafficStatsErrors(crossTrafficErrors)
                    .downloadThreadsUsed(downloadThreadsUsed)
                    .uploadThreadsUsed(uploadThreadsUsed)
                    .testOptions(options)
                    .jitter((int) jitter)
                    .preTestPingSamples(preTestPingSamples)
                    .downloadUsedThreadSamples(downloadUsedThreadSamples)
                    .uploadUsedThreadSamples(uploadUsedThreadSamples)
                    .deviceInfo(deviceInfo)
                    .networkOperator(networkOperator)
                    .networkOperatorName(networkName)
                    .connectionType(connectionType)
                    .connectionTypeHuman(activeNetwork)
                    .cellId(cellId)
                    .cellSignalStrength(cellSignalStrength)
                    .cellLAC(lac)
                    .cellTAC(tac)
                    .cellMCC(mcc)
                    .cellMNC(mnc)
                    .cityName(cityName)
                    .build();

            stage = 8;
            // The listener receives the result before it is saved or logged.
            postMessage(8, lastResult);

            // Saving and logging run on their own thread, so run() can finish without waiting for
            // the network. Only valid results are processed, and results from the custom server
            // are logged but not saved through ServerRequests.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (lastResult != null && lastResult.isValid()) {
                            if (lastResult.getServer().Id.intValue() != Server.CUSTOM_SERVER_ID) {
                                ServerRequests.saveTestResult(context, lastResult, true);
                            }
                            sendResultLog(context, lastResult, poorDominance.clone(), serviceStateMap, signalStrengthsMap);
                        }
                    } catch (Exception ex) {}
                }
            }).start();
            // thread is cleared while the save and log thread may still be running, so a new
            // startTest can begin before that thread has finished.
            thread = null;

        } catch (Throwable t) {
            stopWifiPolling();
            stopPingMonitor();
            stopCellInfoPolling();
            stopPhoneStateListening();
            thread = null;
            postMessage(14, t.getMessage());
        }

        // Reached after success or after a Throwable. The early returns skip it, and the ones made
        // after setTestRunning(true) clear the flag themselves.
        SdkUtils.setTestRunning(context, false);
    }

}
