/*
 * Estimates how likely the device is indoors from a snapshot of location, Wi-Fi, cell signal,
 * charging state and recognised activity, and reports each score as an event. The single instance
 * registers activity transition updates, which go to ActivityTransitionReceiver. updateTestState,
 * given a TestState and a location, gathers the snapshot on a new thread, scores it with
 * computeProbability, and stores the score together with the time. getIndoorProbability returns
 * the score only while it is under one minute old, and it re-registers activity updates when they
 * are not marked started and a context was saved earlier. The running flag lets one snapshot run
 * at a time, and calls that arrive meanwhile are dropped.
 */
package com.bradania.android.sdk.monitor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.BroadcastReceivers.ActivityTransitionReceiver;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.data.IndoorOutdoor;
import com.bradania.android.sdk.data.TestState;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.worker.SubscriptionManager;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class IndoorDetector {
    /**
     * Created lazily by getInstance, which checks again under the class lock so concurrent first
     * calls get one object.
     */
    private static IndoorDetector instance = null;

    public static IndoorDetector getInstance() {
        if (instance == null) {
            synchronized (IndoorDetector.class) {
                if (instance == null) {
                    instance = new IndoorDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Cached so that stopActivityUpdates removes the same registration that startActivityUpdates
     * made.
     */
    private PendingIntent activityPendingIntent = null;
    private volatile boolean running = false;
    private AppDatabase database = null;
    private Location lastLocation = null;
    private boolean started = false;
    private Context appContext;

    // Keep last computed indoor probability and timestamp to expire older results
    private Integer lastProbability = null;
    /**
     * -1 marks that no score exists yet; the one-minute window is then long past, so
     * getIndoorProbability returns null.
     */
    private long lastTimestamp = -1;

    private void recordIndoorData(final IndoorOutdoor indoorOutdoor, Context context) {
    }

    /**
     * The event name carries the score, so 80 gives "IndoorProbability_80" and a null score gives
     * "IndoorProbability_null".
     */
    private void logProbability(Integer probability, Context context) {
        try {
            SdkUtils.reportEvent(context, "IndoorProbability_" + probability);
        } catch (Exception ignore) {}
    }

    /**
     * The rules are tried in order and the first match wins. Examples: activity 3 with Wi-Fi
     * connected and accuracy 15 m gives 80. Activity 3 without Wi-Fi and accuracy 25 m gives 70.
     * Activity 7 without Wi-Fi and accuracy 15 m gives 30, and with accuracy 5 m gives 20.
     * Activity 7 with Wi-Fi and accuracy 5 m matches no rule and gives -2. The method returns null
     * for a null snapshot, a null activity type (checked before charging) or an exception.
     */
    private Integer computeProbability(IndoorOutdoor indoorOutdoor, Context context) {
        if (indoorOutdoor == null) {
            return null;
        }
        Integer indoorProbability = null;

        try {
            Integer currentActivityType = indoorOutdoor.getActivityType();

            if (currentActivityType == null) {
                return null;
            }

            // Charging or a 5 GHz link alone gives 100, whatever the activity or accuracy.
            if ((indoorOutdoor.isCharging() != null && indoorOutdoor.isCharging())
                    || (indoorOutdoor.isWifi5Ghz() != null && indoorOutdoor.isWifi5Ghz())) {
                indoorProbability = 100;
            } else if ((currentActivityType == 7 || currentActivityType == 3)
                    && indoorOutdoor.isWifiConnected() != null && indoorOutdoor.isWifiConnected()
                    && indoorOutdoor.getLocationAccuracy() != null && indoorOutdoor.getLocationAccuracy() > 10f) {
                indoorProbability = 80;
            } else if (currentActivityType == 3
                    && indoorOutdoor.getLocationAccuracy() != null && indoorOutdoor.getLocationAccuracy() > 20f) {
                indoorProbability = 70;
            } else if ((currentActivityType == 7 || currentActivityType == 3)
                    && indoorOutdoor.isWifiConnected() != null && !indoorOutdoor.isWifiConnected()
                    && indoorOutdoor.getLocationAccuracy() != null && indoorOutdoor.getLocationAccuracy() < 20f
                    && indoorOutdoor.getLocationAccuracy() >= 10f) {
                indoorProbability = 30;
            } else if ((currentActivityType == 7 || currentActivityType == 3)
                    && indoorOutdoor.isWifiConnected() != null && !indoorOutdoor.isWifiConnected()
                    && indoorOutdoor.getLocationAccuracy() != null && indoorOutdoor.getLocationAccuracy() < 10f) {
                indoorProbability = 20;
            } else if (currentActivityType == 0
                    || currentActivityType == 1
                    || currentActivityType == 8) {
                // Activities 0, 1 and 8 score 0 only after every Wi-Fi and accuracy rule above has
                // failed.
                indoorProbability = 0;
            } else {
                indoorProbability = -2;
            }
        } catch (Exception ex) {

        }

        return indoorProbability;
    }

    private PendingIntent getActivityPendingIntent(Context context) {
        if (activityPendingIntent != null) {
            return activityPendingIntent;
        }

        Intent intent = new Intent(context, ActivityTransitionReceiver.class);
        activityPendingIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return activityPendingIntent;
    }

    /**
     * Reports the activity permission as an event: 1 when granted and -1 when denied (together
     * with IndoorProbability_-1), or 0 below Android Q. It then subscribes to ENTER transitions
     * for activities 0, 7, 1, 8 and 3, the same types that computeProbability tests.
     */
    public void startActivityUpdates(final Context context) {
        try {
            appContext = context.getApplicationContext();
            // Must be set before use, because the parser field below has no initializer.
            parser = new Gson();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(appContext, "android.permission.ACTIVITY_RECOGNITION") == PackageManager.PERMISSION_GRANTED) {
                    SdkUtils.reportEvent(appContext, "ActivityRecPerm_1");
                } else {
                    SdkUtils.reportEvent(appContext, "ActivityRecPerm_-1");
                    SdkUtils.reportEvent(appContext, "IndoorProbability_-1");
                }
            } else {
                SdkUtils.reportEvent(appContext, "ActivityRecPerm_0");
            }

            List<ActivityTransition> transitions = new ArrayList<>();

            transitions.add(
                    new ActivityTransition.Builder()
                            .setActivityType(0)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());
            transitions.add(
                    new ActivityTransition.Builder()
                            .setActivityType(7)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());
            transitions.add(
                    new ActivityTransition.Builder()
                            .setActivityType(1)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());
            transitions.add(
                    new ActivityTransition.Builder()
                            .setActivityType(8)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());
            transitions.add(
                    new ActivityTransition.Builder()
                            .setActivityType(3)
                            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                            .build());

            // Subscribe to updates
            ActivityTransitionRequest request =
                    new ActivityTransitionRequest(transitions);

            Task<Void> task = ActivityRecognition.getClient(appContext).requestActivityTransitionUpdates(request,
                    getActivityPendingIntent(appContext));

            task.addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });

            // Set as soon as the request is issued; the success and failure listeners are empty,
            // so a failed subscription still counts as started.
            started = true;
        } catch (Exception ex) {

        }
    }

    private Gson parser;

    /**
     * Drops the call while a snapshot is running. With a null state, the movement check measures
     * from lastLocation, which this branch never updates.
     */
    public void updateTestState(TestState state, Location location, Context context) {
        // Without a state only report that the device moved more than 100 m
        if (state == null) {
            if (lastLocation != null && location != null
                    && lastLocation.distanceTo(location) > 100f) {
                SdkUtils.reportEvent(context, "IndoorProbability_-3");
            }

            return;
        }

        if (running) {
            return;
        }
        // Set here, not only in the new thread, so a call right after this one is dropped.
        running = true;

        // Saved before the thread starts, so that later null-state calls measure movement from
        // this point.
        lastLocation = location;

        new Thread(new Runnable() {
            @Override
            public void run() {
                running = true;

                Location actualLocation = location;

                // Prepare location
                String locationProvider = null;
                Float locationAccuracy = null, locationSpeedAccuracy = null, locationSpeed = null;

                // Wi-Fi
                Integer wifiFrequency = null;
                Integer wifiLastRssi = null;
                Boolean wifi5Ghz = null;

                // Cell
                Integer gsmLastRssi = null;
                Integer lteLastRssi = null;
                Integer maxCellRssi = null;
                Integer maxLteRssi = null;

                Boolean isCharging = null;
                boolean isWifiConnected = false;

                try {
                    isCharging = SdkUtils.isCharging(context);
                    isWifiConnected = SdkUtils.isWifiConnected(context);

                    // Prepare location info
                    if (actualLocation != null
                            && !isWifiConnected
                            && actualLocation.getProvider().contains("_DB")) {
                        actualLocation = null;
                    }

                    if (actualLocation != null
                            && !actualLocation.getProvider().contains("_DB")
                            && System.currentTimeMillis() - actualLocation.getTime() > 60_000) {
                        actualLocation = null;
                    }

                    if (actualLocation != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            locationSpeedAccuracy = actualLocation.getSpeedAccuracyMetersPerSecond();
                        }

                        locationSpeed = actualLocation.getSpeed();
                        locationAccuracy = actualLocation.getAccuracy();
                        locationProvider = actualLocation.getProvider();
                    }

                    // Prepare Wi-Fi info
                    WifiInfo wifiInfo = SdkUtils.getWifiInfo(context);

                    if (wifiInfo != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wifiFrequency = wifiInfo.getFrequency();
                        }

                        wifiLastRssi = wifiInfo.getRssi();

                        // A reading of -127 is stored as no reading.
                        if (wifiLastRssi == -127) {
                            wifiLastRssi = null;
                        }
                    }

                    // The frequency is in MHz, so 2437 gives false and 5180 gives true; a negative
                    // frequency leaves wifi5Ghz null.
                    if (wifiFrequency != null && wifiFrequency >= 0) {
                        wifi5Ghz = wifiFrequency > 5000;
                    }
                } catch (Exception ignore) {
                    // This block's failure ends the run, and clearing the flag first lets the next
                    // call start a new snapshot.
                    running = false;
                    return;
                }

                // Prepare phone service info
                try {
                    TelephonyManager telephonyManager =
                            SubscriptionManager.getInstance().getTelephonyManager(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // A null list throws inside the loop and is caught, leaving all four cell
                        // fields null.
                        List<CellInfo> infoList = telephonyManager.getAllCellInfo();

                        // Values keep those of the previous cell when the current one does not set them
                        Integer rssi = null;
                        Integer rsrp = null;
                        // GSM and CDMA readings go to rssi, and LTE, WCDMA, NR and TD-SCDMA
                        // readings go to rsrp, all in dBm.
                        for (CellInfo info : infoList) {
                            if (info instanceof CellInfoGsm) {
                                rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                            } else if (info instanceof CellInfoCdma) {
                                rssi = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                            } else if (info instanceof CellInfoLte) {
                                rsrp = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                    && info instanceof CellInfoWcdma) {
                                rsrp = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                    && info instanceof CellInfoNr) {
                                rsrp = ((CellInfoNr) info).getCellSignalStrength().getDbm();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                    && info instanceof CellInfoTdscdma) {
                                rsrp = ((CellInfoTdscdma) info).getCellSignalStrength().getDbm();
                            }

                            // Parse registered signal
                            if (info.isRegistered()) {
                                // Only the first registered cell is taken
                                if (gsmLastRssi == null && lteLastRssi == null) {
                                    gsmLastRssi = rssi;
                                    lteLastRssi = rsrp;
                                }
                            }

                            // Parse most strong signal
                            if (maxCellRssi == null)
                                maxCellRssi = rssi;
                            if (maxLteRssi == null)
                                maxLteRssi = rsrp;

                            if (maxCellRssi != null
                                    && rssi != null && rssi > maxCellRssi)
                                maxCellRssi = rssi;

                            if (maxLteRssi != null
                                    && rsrp != null && rsrp > maxLteRssi) {
                                maxLteRssi = rsrp;
                            }
                        }
                    }
                } catch (Exception ignore) {

                }

                try {
                    // Store obtained set
                    final IndoorOutdoor indoorOutdoor = new IndoorOutdoor();
                    indoorOutdoor.setSpeedAccuracy(locationSpeedAccuracy);
                    indoorOutdoor.setSpeed(locationSpeed);
                    indoorOutdoor.setWifiRssi(wifiLastRssi);
                    indoorOutdoor.setCellRssi(gsmLastRssi);
                    indoorOutdoor.setLteRssi(lteLastRssi);
                    indoorOutdoor.setMaxCellRssi(maxCellRssi);
                    indoorOutdoor.setMaxLteRssi(maxLteRssi);
                    indoorOutdoor.setLocationProvider(locationProvider);
                    indoorOutdoor.setLocationAccuracy(locationAccuracy);
                    indoorOutdoor.setWifiFrequency(wifiFrequency);
                    indoorOutdoor.setCharging(isCharging);
                    indoorOutdoor.setWifi5Ghz(wifi5Ghz);
                    indoorOutdoor.setWifiConnected(isWifiConnected);

                    indoorOutdoor.setTimestamp(System.currentTimeMillis());
                    // Activity type, transition and event time come from the TestState; the other
                    // fields come from the snapshot gathered above.
                    indoorOutdoor.setActivityType(state.activityType);
                    indoorOutdoor.setTransitionType(state.transitionType);
                    indoorOutdoor.setElapsedRealtimeNanos(state.elapsedRealTimeNanos);

                    // Persist computed indoor probability
                    lastProbability = computeProbability(indoorOutdoor, context);
                    // The time is stored even when the score is null, so a null result also hides
                    // an older score.
                    lastTimestamp = System.currentTimeMillis();
                    logProbability(lastProbability, context);

                    recordIndoorData(indoorOutdoor, context);
                } catch (Exception ignore) {

                }

                // The cell and storage blocks catch their exceptions and fall through to here, so
                // the flag is cleared on those paths too.
                running = false;
            }
        }).start();
    }

    /**
     * A score stored at time T is returned at T + 59 s and becomes null at T + 61 s.
     */
    public Integer getIndoorProbability() {
        // Re-registers only when a context was saved by an earlier startActivityUpdates and the
        // updates have since been stopped or failed to start.
        if (!started && this.appContext != null) {
            startActivityUpdates(this.appContext);
        }

        // Return probability only if time is within 1 minute
        if (System.currentTimeMillis() - lastTimestamp < 60_000L) {
            return lastProbability;
        } else {
            return null;
        }
    }

    public void stopActivityUpdates(Context context) {
        try {
            // Uses the cached PendingIntent from getActivityPendingIntent, the one the
            // subscription was made with.
            ActivityRecognition.getClient(context).removeActivityTransitionUpdates(activityPendingIntent)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });

            // Cleared so that the next getIndoorProbability call subscribes again.
            started = false;
        } catch (Exception ex) {

        }
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private IndoorDetector() {}
}
