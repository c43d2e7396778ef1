package com.bradania.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.config.SpeedTestManager;

import androidx.core.content.ContextCompat;

/**
 * Public facade of the SDK.
 */
public final class BradaniaSDK {

    public static final class SpeedTest {

        public static void setOnSpeedTestListener(SpeedTestListener listener) {
            SpeedTestManager.setListener(listener);
        }

        public static void setAfterTestUserInfoListener(SpeedTestListener.AfterTestUserInfo userInfoListener) {
            SpeedTestManager.setUserInfo(userInfoListener);
        }

        /**
         * A null activity only logs an error; no test starts and nothing is thrown.
         */
        public static void startTest(Activity activity) {
            if (activity != null) {
                // Runs with default options.
                SpeedTestManager.start(activity, null, new SpeedTestOptions());
            } else Log.e("BRADANIA_SDK_LOG", "SpeedTest::startTest(): activity != null");
        }

        public static void startTest(Activity activity, SpeedTestOptions options) {
            if (activity != null) {
                SpeedTestManager.start(activity, null, options);
            } else Log.e("BRADANIA_SDK_LOG", "SpeedTest::startTest(): activity != null");
        }

        public static void interruptTest() {
            SpeedTestManager.stop();
        }

    }

    /**
     * Requests the location permissions the app lacks; a null activity is ignored. All requests
     * share request code 9876, so a result handler cannot tell them apart by code.
     */
    public static final void askPermissions(Activity activity) {
        if (activity == null)
            return;

        // From Android 11, background location must be asked for in its own request, apart from
        // the coarse and fine pair.
        // It is asked for only once that pair is held (a later call): a request made while the first
        // dialog is still open is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 9876);
                return;
            }

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 9876);
            }
            return;
        }

        // Android 10 allows all three permissions in a single request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 9876);
            }
            return;
        }

        // Before Android 10, background location is not a separate permission, so only coarse and
        // fine are requested.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 9876);
        }
    }

    /**
     * Init SDK. Should be called first, when app started.
     * This call not block main thread.
     */
    public static final void init(Context context) {
        // A null context is ignored without any log.
        if (context == null)
            return;
        // The application context is passed so that the background thread and registered receiver
        // do not hold the caller's Activity.
        BaseProbe.initSdk(context.getApplicationContext());
    }
}
