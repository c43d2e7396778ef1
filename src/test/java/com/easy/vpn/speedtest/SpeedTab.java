package com.easy.vpn.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bradania.android.sdk.config.SpeedTestManager;
import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import io.reactivex.schedulers.Schedulers;

import app.speedtest.SpeedTestViewModel;
import data.testresult.TestResult;
import com.easy.vpn.persistence.AppDatabase;

/** Main's speed-test tab, as the user opens it, and what the tests read from it. */
final class SpeedTab {
    /** The two stand-in servers both answer on loopback, so either may ping fastest. */
    static final String SERVER_LOCATION = "Frankfurt, Germany|Amsterdam, Netherlands";

    private SpeedTab() {}

    static MainActivity open() {
        StandIns.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_speed_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static SpeedTestViewModel viewModel(MainActivity main) {
        return new ViewModelProvider(main).get(SpeedTestViewModel.class);
    }

    /** Presses Start and runs the main looper until the run has ended; onPoll gets the footer on each turn. */
    static void start(MainActivity main, Consumer<String> onPoll) {
        View button = main.findViewById(R.id.start_button);
        button.performClick();
        SpeedTestViewModel vm = viewModel(main);
        StandIns.waitFor(() -> {
            onPoll.accept(text(main, R.id.status_text));
            SpeedTestViewModel.State state = vm.getStateLive().getValue();
            return button.getVisibility() == View.VISIBLE && (state instanceof SpeedTestViewModel.State.TestFinished
                    || state instanceof SpeedTestViewModel.State.ServerFailed
                    || state instanceof SpeedTestViewModel.State.SpeedTestFatalError
                    || state instanceof SpeedTestViewModel.State.Interrupted);
        }, 55000);
    }

    /** Gives the location providers a fix (the SDK asks for one while the test runs). */
    static void locate(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(20f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
    }

    /** A finished test from the tab, then the results API's user-info callback as the SDK would call it. */
    static Intent runAndReport(MainActivity main, String ip, String isp) {
        grantLocation();
        start(main, footer -> locate(50.1109, 8.6821));
        SpeedTestManager.getUserInfo().getUserInfoCallback(ip, isp);
        StandIns.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null && !history().isEmpty(), 5000);
        return shadowOf(main).getNextStartedActivity();
    }

    static List<TestResult> history() {
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).testResultDao().getAll().subscribeOn(Schedulers.io()).blockingGet();
    }
}
