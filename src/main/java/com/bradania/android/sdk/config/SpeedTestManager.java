/*
 * Starts and stops one speed test at a time for the host app. start makes sure the SDK is
 * initialised and refuses to run unless the loaded SdkConfig options allow upload and a listener
 * has been set. checkLocationAndStart then checks location permissions and the system location
 * settings asynchronously and reports through PermissionCallback. Only a true result creates a
 * SpeedTestRunner, stopping any previous one, while a false result or an exception reaches the
 * listener as a fatal error. The listener and the running test are static, so setListener must be
 * called before start, and it also applies to a test already running.
 */
package com.bradania.android.sdk.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bradania.android.sdk.BaseProbe;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.BradaniaSDK;
import com.bradania.android.sdk.server.request.SpeedTestRunner;
import com.bradania.android.sdk.metadata.Analytics;

public final class SpeedTestManager {
    /**
     * Held between setUserInfo and getUserInfo for callers to read back.
     */
    private static SpeedTestListener.AfterTestUserInfo userInfo;
    private static SpeedTestListener listener;
    /**
     * The current test, kept so stop and setListener can reach it. It is replaced rather than
     * cleared when a new test starts.
     */
    private static SpeedTestRunner runningTest;

    public static void stop() {
        // Does nothing when no test has been started yet.
        if (runningTest != null) {
            runningTest.stopTest();
        }
    }

    /**
     * Starts a speed test against the given server.
     * @param activity Activity used for permission and location checks
     * @param server Server to test against
     * @param options SpeedTestOptions for the test
     */
    public static void start(Activity activity, Server server, SpeedTestOptions options) {
        if(!BaseProbe.IS_INIT){
            // Initialises the SDK on demand with this activity, so start works even if the host
            // never called BradaniaSDK.init.
            BradaniaSDK.init(activity);
        }
        Context context = activity.getApplicationContext();
        try {
            // Options are recomputed on every start, which also reruns the AdTracker setup inside
            // load.
            SdkConfig.ConfigOptions conf = SdkConfig.load(context);
            // Upload is the flag that gates the whole test. Configurations without it return here
            // with only a log line and no listener call.
            if (!conf.isUploadEnabled()) {
                Log.d("NETMETER_SDK_LOG", "04 - permission denied! Please, contact us to get more information -> https://www.vendor.example");
                return;
            }

            // The start event is tracked before the listener check, so it is recorded even when
            // the test then refuses to run.
            Analytics.getInstance().trackEvent(context, Analytics.EventType.INTERNET_UI_SPEED_TEST_START);
            if(listener == null){
                Log.e("NETMETER_SDK_LOG", "Can't start Speedtest without SpeedTestListener. Please, override SpeedTestListener before.");
                return;
            }
            // The callback reads the static listener when it runs, not when start was called, so a
            // setListener call made in between takes effect.
            checkLocationAndStart(activity, new PermissionCallback() {
                @Override
                public void onResult(boolean allowed) {
                    try {
                        if(allowed){
                            // Keeps a single test at a time by stopping the previous runner before
                            // replacing it.
                            if(runningTest != null){
                                SpeedTestManager.stop();
                            }
                            runningTest = new SpeedTestRunner(server);
                            runningTest.setOptions(options);
                            runningTest.setListener(listener);
                            runningTest.startTest(context);
                        } else if (listener != null) {
                            listener.onTestFatalError("Please, enable Location and try again");
                        }
                    } catch (Exception e) {
                        if (listener != null) listener.onTestFatalError(e.getMessage());
                    }
                }
            });
        } catch (Throwable t) {
            // Catches any Throwable from setup, including failures inside SdkConfig.load, and
            // passes its message, which may be null, to the listener.
            if (listener != null) listener.onTestFatalError(t.getMessage());
        }
    }

    /**
     * Reports through the callback rather than a return value because the settings check finishes
     * asynchronously. It never requests permissions itself, so a missing permission reports false
     * immediately.
     */
    private static void checkLocationAndStart(Activity activity, PermissionCallback callback) {
        boolean locationEnabled;
        int apiversion = Build.VERSION.SDK_INT;
        // Both coarse and fine location must be granted, and on Android 10 (Q) and later
        // background location is required as well.
        locationEnabled =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (apiversion >= Build.VERSION_CODES.Q) {
            locationEnabled = locationEnabled
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        if (!locationEnabled) {
            Log.e("NETMETER_SDK_LOG", "Permissions not granted. Please, allow location permissions.");
            // Starts true so that below Android 6 (M), where the rationale call is not made, the
            // settings screen is not opened.
            boolean canAskAgain = true;
            if (apiversion >= Build.VERSION_CODES.M) {
                canAskAgain = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                if (apiversion >= Build.VERSION_CODES.Q) {
                    canAskAgain = canAskAgain
                            && activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            }
            // the system will not ask again, so send the user to the app settings
            if (!canAskAgain) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
            callback.onResult(false);
            return;
        }

        // This request is used only to ask whether the current location settings would satisfy it;
        // no locations are received here.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(3000L).setFastestInterval(100L).setSmallestDisplacement(0.0F).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build()).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    task.getResult(ApiException.class);
                    callback.onResult(true);
                } catch (ApiException exception) {
                    // False is reported before the resolution dialog is shown. The caller
                    // therefore sees a failed start even if the user then fixes the settings, and
                    // the test is not restarted from here.
                    callback.onResult(false);
                    // status 6: the location settings can be fixed by the user
                    if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        // The dialog's outcome returns to the activity under request code 9989,
                        // and any failure to show the dialog is ignored.
                        try {
                            ((ResolvableApiException) exception).startResolutionForResult(activity, 9989);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        });
    }

    public static void setUserInfo(SpeedTestListener.AfterTestUserInfo userInfo) {
        SpeedTestManager.userInfo = userInfo;
    }
    public static void setListener(SpeedTestListener listener) {
        // Also hands the new listener to a running test, so that test's later events go to it, and
        // a null listener is passed on as well.
        SpeedTestManager.listener = listener;
        if(runningTest != null){
            runningTest.setListener(listener);
        }
    }

    public static SpeedTestListener.AfterTestUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Result used by checkLocationAndStart, where true means the permissions are granted and the
     * location settings are satisfied.
     */
    public interface PermissionCallback{
        void onResult(boolean allowed);
    }
}
