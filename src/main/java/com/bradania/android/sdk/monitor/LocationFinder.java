/*
 * For a given location, or a freshly fetched one, loads the config from LocationInfoFetcher and
 * decides for each job which commands may run here. Run history is a Gson list in PrefsStore; it
 * is loaded once per call, appended to by runJob, and written back after all jobs. Only PING
 * commands are executed, through PingUtil, and every run becomes a "logC" row in the Room
 * database. The callback fires in finally whatever happened.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.data.GeofenceTestAction;
import com.bradania.android.sdk.data.config.CircleArea;
import com.bradania.android.sdk.data.config.Command;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.data.config.GeoCircle;
import com.bradania.android.sdk.data.config.Job;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.PingUtil;

/**
 * The config job engine: takes a location (given or fresh), loads the config for it and runs the
 * commands of the jobs that apply here, once per area/grid interval.
 */
public class LocationFinder {

    public interface LocationCallback {
        void onComplete();
    }

    /**
     * PrefsStore key under which the run history is kept between calls.
     */
    private static final String ACTIONS_KEY = "geofenceTestActions";
    /**
     * Mean Earth radius used by the flat-earth offset helpers below.
     */
    private static final double EARTH_RADIUS_M = 6371000d;

    private LocationCallback callback;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /** Blocks (network, location); call it off the main thread. onComplete is called in every case. */
    public void findLocation(Context context, Location location) {
        try {
            Context appContext = context.getApplicationContext();
            if (location == null) {
                // When no location is passed, one is fetched through LocationHelper. If that also
                // returns null, nothing runs but the callback still fires.
                location = LocationHelper.getLocation(appContext, 60000L);
            }
            if (location != null) {
                Config config = LocationInfoFetcher.getLocationInfo(appContext, location, SdkUtils.getPackageCode());
                if (config != null && config.getJobs() != null) {
                    List<GeofenceTestAction> actions = loadActions();
                    for (Job job : config.getJobs()) {
                        runJob(appContext, job, location, actions);
                    }
                    // The whole list is saved, old entries included, and only when the config had
                    // jobs. It grows by one entry per command run.
                    PrefsStore.put(ACTIONS_KEY, new Gson().toJson(actions));
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void runJob(Context context, Job job, Location location, List<GeofenceTestAction> actions) {
        // A null app or version list means no restriction; otherwise this package and this SDK
        // version must be listed.
        if (job.getAppIds() != null && !job.getAppIds().contains(context.getPackageName())) return;
        if (job.getSdkVersions() != null && !job.getSdkVersions().contains("4.2.142-demo")) return;
        if (job.getCommands() == null) return;

        GeoCircle area = null;
        // When test areas are given, the location must lie inside one of them; the first match
        // becomes the grid origin. With no test areas the job applies anywhere and the grid index
        // stays "0_0".
        if (job.getTestAreas() != null) {
            for (GeoCircle circle : job.getTestAreas()) {
                if (distance(circle.getLatitude(), circle.getLongitude(), location) <= circle.getRadius()) {
                    area = circle;
                    break;
                }
            }
            if (area == null) return;
        }
        // Being inside any ignore area cancels the job.
        if (job.getIgnoreAreas() != null) {
            for (CircleArea circle : job.getIgnoreAreas()) {
                if (distance(circle.getLatitude(), circle.getLongitude(), location) <= circle.getRadius()) return;
            }
        }

        String gridIndex = "0_0";
        if (area != null && job.getGridSize() > 0) {
            long[] offset = getOffsetInMeters(area.getLatitude(), area.getLongitude(), location.getLatitude(), location.getLongitude());
            // floorDiv rounds toward negative infinity, so cells west or south of the centre get
            // negative indices. For example, with grid size 100 and offset {250, −30}, the index
            // is "2_-1".
            gridIndex = Math.floorDiv(offset[0], job.getGridSize()) + "_" + Math.floorDiv(offset[1], job.getGridSize());
        }

        boolean wifi = SdkUtils.isWifiConnected(context);
        long now = System.currentTimeMillis();
        for (Command command : job.getCommands()) {
            // "WIFI" requires Wi-Fi, any other non-null value requires a connection other than
            // Wi-Fi, and null runs on either.
            if (command.getConnectionType() != null
                    && command.getConnectionType().equalsIgnoreCase("WIFI") != wifi) continue;
            if (!command.getRunInRoaming() && isRoaming(context)) continue;

            int inArea = 0;
            int inGrid = 0;
            long lastInArea = 0;
            long lastInGrid = 0;
            // Counts earlier runs of this job and command in every cell (inArea) and in this cell
            // (inGrid), and keeps the latest timestamp of each.
            for (GeofenceTestAction action : actions) {
                if (!Objects.equals(job.getId(), action.getIdJob()) || !Objects.equals(command.getId(), action.getIdCommand())) continue;
                inArea++;
                lastInArea = Math.max(lastInArea, action.getTimestamp());
                if (gridIndex.equals(action.getGridIndex())) {
                    inGrid++;
                    lastInGrid = Math.max(lastInGrid, action.getTimestamp());
                }
            }
            // count caps the runs per cell; a value of 0 or less means no cap.
            if (command.getCount() > 0 && inGrid >= command.getCount()) continue;
            // Intervals are in seconds: an areaInterval of 600 needs at least 600000 ms since the
            // last run of this command in any cell.
            if (inArea > 0 && now - lastInArea < command.getAreaInterval() * 1000L) continue;
            if (inGrid > 0 && now - lastInGrid < command.getGridInterval() * 1000L) continue;

            runCommand(context, job, command, gridIndex, location);
            // The action is recorded with the same now used for the checks, even if runCommand
            // failed.
            actions.add(new GeofenceTestAction(job.getId(), gridIndex, command.getId(), now));
        }
    }

    /** PING|host[|count] is run here; the result (or "unsupported") is queued as a logC row. */
    private void runCommand(Context context, Job job, Command command, String gridIndex, Location location) {
        try {
            JSONObject log = new JSONObject();
            log.put("idJ", job.getId());
            log.put("idC", command.getId());
            log.put("gInd", gridIndex);
            log.put("Command", command.getCommand());
            log.put("Timestamp", System.currentTimeMillis());
            log.put("Location", LocationHelper.toJson(location));
            log.put("App", context.getPackageName() + "|" + CommandExecutor.getAppVersionName(context));
            log.put("SDK", "4.2.142-demo");
            // Splits on a literal | because split takes a regex. Any other command, or PING
            // without a host, is logged as "unsupported".
            String[] parts = command.getCommand() == null ? new String[0] : command.getCommand().split("\\|");
            if (parts.length > 1 && parts[0].equals("PING")) {
                log.put("Result", PingUtil.ping(parts[1], -1));
            } else {
                log.put("Result", "unsupported");
            }
            LogEntry entry = new LogEntry();
            entry.timestamp = System.currentTimeMillis();
            entry.type = "logC";
            entry.data = log.toString();
            // Any failure while building or inserting the row drops this log without notice.
            AppDatabase.getDatabase(context).backupDao().insert(entry);
        } catch (Exception ignored) {
        }
    }

    private static boolean isRoaming(Context context) {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.isNetworkRoaming();
        } catch (Exception e) {
            return false;
        }
    }

    private static List<GeofenceTestAction> loadActions() {
        try {
            String json = PrefsStore.get(ACTIONS_KEY);
            if (json != null) {
                // The TypeToken keeps the element type, so Gson builds GeofenceTestAction items.
                // Unreadable JSON gives an empty list, which drops the stored history.
                List<GeofenceTestAction> list = new Gson().fromJson(json, new TypeToken<List<GeofenceTestAction>>() {}.getType());
                if (list != null) return list;
            }
        } catch (Exception ignored) {
        }
        return new ArrayList<>();
    }

    private static float distance(double lat, double lon, Location location) {
        float[] results = new float[1];
        // distanceBetween writes the ellipsoidal distance in metres into results[0].
        Location.distanceBetween(lat, lon, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    /** Offset of point 1 from point 0 in metres: {east, north}. */
    public static long[] getOffsetInMeters(double lat0, double lon0, double lat1, double lon1) {
        // Uses an equirectangular approximation: 0.001° of latitude is 1.745e-5 rad × 6371000 ≈
        // 111 m. East is scaled by cos(lat0), and both values are rounded to whole metres.
        double north = Math.toRadians(lat1 - lat0) * EARTH_RADIUS_M;
        double east = Math.toRadians(lon1 - lon0) * EARTH_RADIUS_M * Math.cos(Math.toRadians(lat0));
        return new long[] { Math.round(east), Math.round(north) };
    }

    /** The point dxM metres east and dyM metres north of (lat, lon): {lat, lon}. */
    public static double[] applyOffsetInMeters(double lat, double lon, double dxM, double dyM) {
        // The inverse of getOffsetInMeters, with the longitude step scaled by the cosine of the
        // starting latitude.
        double newLat = lat + Math.toDegrees(dyM / EARTH_RADIUS_M);
        double newLon = lon + Math.toDegrees(dxM / (EARTH_RADIUS_M * Math.cos(Math.toRadians(lat))));
        return new double[] { newLat, newLon };
    }
}
