/*
 * Runs the passive background mode: when the SDK is enabled, location is available, and the run is
 * either forced or the service status reports enabled, it binds to a passive measurement service
 * found by intent action. It then sends that service the client identifiers and keeps it alive,
 * sleeping in ten-second steps and pinging it, until a lifetime deadline passes or a ping cannot
 * be sent. The lifetimes live in static fields that are seeded from the stored config and can be
 * changed by a state broadcast, with a separate lifetime used while charging. A receiver
 * registered for the run reacts to those broadcasts and can enqueue a forced config worker.
 * sendLogPm is a standalone static helper that posts an encoded JSON payload to the log endpoint.
 */
package com.bradania.android.sdk.Workers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.command.PayloadEncoder;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.DebugCounters;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.AesCrypto;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.monitor.CrashHandler;
import com.bradania.android.sdk.worker.ServiceLocator;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

/**
 * Passive background mode worker. It binds to the passive measurement service and keeps it alive,
 * pinging it periodically, until the configured lifetime has elapsed.
 */
public class PassiveWorker extends Worker {

    /**
     * Lifetime in seconds (540 s is nine minutes); static, so a value set by config or broadcast
     * in one run carries into later runs of any instance.
     */
    private static int defaultLifetime = 540;
    /**
     * Lifetime in seconds used instead of defaultLifetime while SdkUtils.isCharging reports true.
     */
    private static int chargingLifetime = 540;

    public PassiveWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
        ErrorLogger.init(context);
    }

    /**
     * Null until onServiceConnected and again after a disconnect; the senders check isBound before
     * using it.
     */
    Messenger serviceMessenger = null;
    /**
     * Passed as replyTo, so the service's answers reach ReplyHandler.
     */
    private Messenger replyMessenger = null;
    private ServiceConnection serviceConnection;

    boolean isBound;
    /**
     * Volatile because the ReplyHandler writes it on the main looper while the doWork loop reads
     * it on the worker thread.
     */
    private volatile boolean running = false;

    /**
     * Ends the keep-alive loop at its next check when the service is unbound or the send fails.
     */
    private void sendPing() {
        if (!this.isBound) {
            this.running = false;
            return;
        }

        try {
            // 4: keep-alive ping, answered by the service with the same code
            Message msg = Message.obtain(null, 4);
            msg.replyTo = this.replyMessenger;
            this.serviceMessenger.send(msg);
        } catch (Exception ignored) {
            this.running = false;
        }
    }

    private void enqueueConfigWorker(String location) {
        // Skips enqueueing while either the periodic or the one-time config worker is running, so
        // broadcasts cannot stack config runs.
        if (!SdkUtils.isWorkerRunning(getApplicationContext(), "CONFIG_COMMAND_WORKER") && !SdkUtils.isWorkerRunning(getApplicationContext(), "CONFIG_COMMAND_WORKER_ONE_TIME")) {

            Data.Builder data = new Data.Builder().putBoolean("IS_FORCE_KEY", true);
            if (location != null && !location.isEmpty()) {

                data.putString("LOCATION_KEY", location);
            }

            Analytics.getInstance().track(getApplicationContext(), Analytics.EventType.PASSIVE_WORKER_START_CONFIG_WORKER);

            final OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                    .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                    .setInputData(data.build())
                    .build();
            // Cancelling by tag first also stops tagged work queued under another name; REPLACE
            // then swaps out any pending unique work of the same name.
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, worker);
        }
    }

    /**
     * Message code 1 carries the identifiers and location in a Bundle; a RemoteException is
     * dropped, so a dead service just misses them.
     */
    private void sendClientInfo(String uniqueId, String location, String customerTag, String customerId) {
        if (!isBound) return;
        try {
            Bundle bundle = new Bundle();

            bundle.putString("uniqueID", uniqueId);
            bundle.putString("customerTag", customerTag);
            bundle.putString("customerID", customerId);
            bundle.putString("locationStr", location);

            Message msg = Message.obtain(null, 1, bundle);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Returns true only for HTTP 200; any exception, including a null info, yields false after
     * logging an error event. The URL is the API URL from LocationInfoFetcher, or the config base
     * URL when that is null, with "/logPM" appended.
     */
    public static boolean sendLogPm(Context ctx, String info) {
        HttpURLConnection conn = null;
        int responseCode = -1;
        boolean sent = false;
        try {
            SdkConfig.ConfigOptions config = SdkConfig.load(ctx);
            String baseApiUrl = config.getBaseUrl();

            String customUrl = LocationInfoFetcher.getApiUrl(ctx);
            if (customUrl == null) {
                customUrl = baseApiUrl;
            }
            URL url = new URL(customUrl + "/logPM");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // A chunk length of 0 selects the default chunk size, so the body streams without a
            // known length.
            conn.setChunkedStreamingMode(0);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            String encoded = PayloadEncoder.encode(info.replace("\\\\u", "\\u"));
            out.writeBytes(encoded);
            out.flush();
            out.close();
            responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                Analytics.getInstance().track(ctx, Analytics.EventType.LOG_PM_SENT_RESULT_FROM_DB);
                try {
                    // The count is taken from the raw info; if it is not a JSON array, only this
                    // counter is skipped and the send still counts as successful.
                    JSONArray samples = new JSONArray(info);
                    Analytics.getInstance().track(ctx, DebugCounters.CounterType.SENT_LOG_PM, samples.length());
                } catch (Exception ignored) {
                }
            }
            // The event name carries the status, e.g. "BW_SendToLogPM_404" for a not-found
            // response.
            SdkUtils.logEvent(ctx, "BW_SendToLogPM_" + responseCode);
            sent = responseCode == 200;
        } catch (Exception ignored) {
            SdkUtils.logEvent(ctx, "BW_SendToLogPM_error");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sent;
    }

    /**
     * Message code 2 with zero args; when never bound the null messenger throws inside the try and
     * the failure is ignored.
     */
    private void sendStop() {
        Message msg = Message.obtain(null, 2, 0, 0);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (Exception ignored) {
        }
    }

    BroadcastReceiver stateReceiver = null;

    /**
     * Listens for the package's own state action with RECEIVER_NOT_EXPORTED, so other apps cannot
     * deliver it.
     */
    private void registerStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent != null && intent.getExtras() != null) {
                        String state = null;
                        if (intent.getExtras().getString("state", null) != null) {
                            state = intent.getExtras().getString("state", "");
                        }
                        if (state != null) {
                            if (state.contentEquals("PM_CLT")) {
                                // "lt" is in milliseconds: 300000 gives 300 s for both lifetimes.
                                // The int cast applies before the division. The raw value is
                                // forwarded to the service as message code 6. The loop recomputes
                                // its deadline from startTime each pass, so the new lifetime
                                // counts from the start of the run.
                                long lt = intent.getExtras().getLong("lt", 0);
                                if (lt > 0) {
                                    defaultLifetime = (int) lt / 1000;
                                    chargingLifetime = (int) lt / 1000;
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("serviceLivingTime", lt);
                                    Message msg = Message.obtain(null, 6, bundle);
                                    // If the service is not bound, this throws into the outer
                                    // catch, but the lifetimes above have already changed.
                                    serviceMessenger.send(msg);
                                }
                            } else if (state.contentEquals("UT_DETECTED")) {
                                String loc = null;
                                try {
                                    // Errors while reading or decrypting the location are
                                    // swallowed, so the config worker is enqueued regardless.
                                    loc = intent.getExtras().getString("l", null);
                                    if (loc != null) {
                                        loc = AesCrypto.decrypt(loc);
                                    }
                                } catch (Exception ignored) {
                                }
                                enqueueConfigWorker(loc);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
        ContextCompat.registerReceiver(getApplicationContext(), stateReceiver, new IntentFilter("com.bradania.android.sdk.STATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public Result doWork() {
        try {
            final Context ctx = getApplicationContext();
            // Replaces the process-wide default handler for uncaught exceptions on every thread.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ctx));
            SdkConfig.ConfigOptions config = SdkConfig.load(ctx);
            if (!config.isEnabled()) {
                SdkUtils.logEvent(ctx, "PW_do_work_disabled_feature");
                return Result.success();
            }
            if (!LocationHelper.isLocationAvailable(ctx)) {
                return Result.success();
            }
            // A forced run bypasses only the service-status check; the enabled and location gates
            // above still apply.
            boolean forced = getInputData().getBoolean("IS_FORCE_KEY", false);
            boolean serviceEnabled = ServiceLocator.getInstance().getStatus(getApplicationContext()).enabled;
            if (!forced && !serviceEnabled) {
                return Result.success();
            }
            Config localConfig = LocationInfoFetcher.getLocationInfo(getApplicationContext(), null, SdkUtils.getDeviceId());
            if (localConfig != null && localConfig.getSettings() != null && localConfig.getSettings().getGeneral() != null) {
                // The stored config can switch passive mode off for this package only.
                if (localConfig.getSettings().getGeneral().isPassiveDisabledForApp(getApplicationContext().getPackageName())) {
                    return Result.success();
                }
            }
            // Registered once the run goes ahead; the early returns above pass the unregistering below.
            registerStateReceiver();
            Analytics.getInstance().track(getApplicationContext(), Analytics.EventType.PASSIVE_WORKER_START);
            SdkUtils.logEvent(ctx, "PW_do_work");
            // Last-run time is stamped here at the start and again at the end of the run.
            ConfigProvider.getInstance(ctx).setLastRun(System.currentTimeMillis());
            long startTime = System.currentTimeMillis();
            try {
                if (localConfig != null) {
                    if (localConfig.getSettings() != null) {
                        if (localConfig.getSettings().getPassiveMeasurement() != null) {
                            // On any failure the lifetimes keep their previous static values,
                            // which may come from an earlier run or broadcast.
                            defaultLifetime = localConfig.getSettings().getPassiveMeasurement().getMaxWorkerSessionTime(ctx);
                            chargingLifetime = localConfig.getSettings().getPassiveMeasurement().getMaxWorkerSessionTimeInCharging(ctx);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Initial deadline from the default lifetime: 540 s gives startTime + 540000 ms.
            long finishTime = startTime + defaultLifetime * 1000L;
            final String uniqueId = ConfigProvider.getInstance(ctx).getUniqueId();
            final String customerTag = ConfigProvider.getInstance(ctx).getCustomerTag();
            final String customerId = ConfigProvider.getInstance(ctx).getCustomerId();

            final String location = getInputData().getString("LOCATION_KEY");

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    // Created on the main thread, where connection callbacks arrive, so
                    // ReplyHandler runs on the main looper.
                    replyMessenger = new Messenger(new ReplyHandler());
                    serviceMessenger = new Messenger(service);
                    isBound = true;
                    sendClientInfo(uniqueId, location, customerTag, customerId);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    serviceMessenger = null;
                    isBound = false;
                }
            };


            Intent serviceIntent = new Intent("com.bradania.android.sdk.passive.START_SERVICE");
            // Every service answering the action is considered, possibly from several packages.
            List<ResolveInfo> services = ctx.getPackageManager().queryIntentServices(serviceIntent, PackageManager.GET_META_DATA);
            ResolveInfo target = null;
            int targetVersion = 0;
            // Prefer the service with the highest declared "version" meta-data
            if (!services.isEmpty()) {
                for (ResolveInfo info : services) {
                    // Keeps the highest positive "version"; on a tie the first one listed wins,
                    // e.g. versions 2, 5, 5 pick the first 5.
                    if (info.serviceInfo.metaData != null && info.serviceInfo.metaData.containsKey("version") && info.serviceInfo.metaData.getInt("version") > targetVersion) {
                        target = info;
                        targetVersion = info.serviceInfo.metaData.getInt("version");
                    }
                }
            }

            // Falls back to the first result when none declares a positive version.
            if (target == null && !services.isEmpty()) {
                target = services.get(0);
            }

            if (target != null) {
                final ComponentName componentName = new ComponentName(

                        target.serviceInfo.packageName, target.serviceInfo.name);

                // The copy gets an explicit component; if nothing matched, the intent stays
                // implicit, which bindService rejects on recent Android, and the throw skips to
                // cleanup.
                serviceIntent = new Intent(serviceIntent);

                serviceIntent.setComponent(componentName);
            }


            ctx.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            SdkUtils.setTimeout(getApplicationContext(), 300000L);
            // Set before the loop; the first ping comes after the first 10 s sleep, and if the
            // service has not connected by then the loop ends.
            running = true;
            long lastAlive = finishTime;
            // The deadline is re-evaluated each pass, so charging can extend or shorten the run.
            // With 540 s default and 1800 s charging, plugging in at minute eight extends the run
            // to 30 minutes after start. The loop can overrun a deadline by up to one sleep.
            while (System.currentTimeMillis() <= lastAlive && running) {
                SdkUtils.sleep(10000);
                Boolean isCharging = SdkUtils.isCharging(ctx);
                if (isCharging != null && isCharging) {
                    lastAlive = startTime + chargingLifetime * 1000L;
                } else {
                    lastAlive = startTime + defaultLifetime * 1000L;
                }
                sendPing();
            }
            // Broadcast only when the loop finishes normally, not after a thrown exception.
            Bundle stateData = new Bundle();
            stateData.putString("state", "PW_FINISHED");
            SdkUtils.broadcastState(getApplicationContext(), stateData);

        } catch (Exception ignored) {
        }
        try {
            // Unbinding when never bound throws, and the throw is ignored.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception ignored) {
        }
        try {
            if (stateReceiver != null) {
                getApplicationContext().unregisterReceiver(stateReceiver);
            }
        } catch (Exception ignored) {
        }
        // Runs even after an exception in the main block, so the stamp marks the real end.
        ConfigProvider.getInstance(getApplicationContext()).setLastRun(System.currentTimeMillis());
        return Result.success();
    }

    @Override
    public void onStopped() {
        try {
            getApplicationContext().unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }
        sendStop();
        try {
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception ignored) {
        }
        isBound = false;
        super.

                onStopped();
    }

    /**
     * Code 4, the ping answer, re-arms running; code 3 is accepted without action and other codes
     * are ignored.
     */
    private class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    break;
                case 4:
                    // Service answered the keep-alive ping
                    running = true;
                    break;
            }

        }
    }
}
