/*
 * Shows the outcome of a VPN connection for the server stored in preferences: its flag, country
 * and host, plus how long the connection has lasted. start() and onCreate each parse the stored
 * server JSON, and neither shows the screen when it is missing or fails to parse. When connected,
 * a Timer ticks every second on a background thread and posts the elapsed-time update to the UI
 * thread; onDestroy cancels it. A rating bar appears until the user has rated, and a native ad is
 * loaded on create.
 */
package com.easy.vpn.ui.vpn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.activity.ToolbarActivity;
import app.ads.AdManager;
import callback.AdCallback;
import util.FlagUtil;
import json.JsonUtil;
import toast.ToastUtil;
import feedback.AppUtil;
import com.easy.vpn.vpn.data.Server;
import com.free.ads.bean.AdObject;
import com.free.ads.fragment.BigCtaNativeAdView;

import data.PrefsStore;

import com.easy.vpn.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ConnectionResultActivity extends ToolbarActivity {
    /**
     * Read in onCreate with a default of true, so an intent without it counts as connected.
     */
    private static String CONNECTED_EXTRA_KEY = "is_connected_extra";
    private boolean connected = true;
    private TextView elapsedText;
    private ImageView countryFlag;
    private TextView countryName;
    private TextView hostName;
    private BigCtaNativeAdView adView;

    private Timer timer;

    private ConstraintLayout containerLayout;
    private RatingBar ratingBar;



    /**
     * Any parse failure becomes null, which callers treat the same as no stored server.
     */
    private static Server loadServer(Context context) {
        String json = PrefsStore.getInstance(context).getConnectedServerInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return JsonUtil.fromJson(json, Server.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void loadAd() {
        AdManager.getInstance().loadAdWithCallback("vpn_shouye2", new AdCallback() {
            @Override
            public void onAdLoaded(AdObject adObject) {
                adView.init(0, 0, "vpn_shouye2");
            }


            @Override
            public void onAdFailed(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Does nothing for a null context or when no server is stored, so the screen never opens
     * without data to show.
     */
    public static void start(Context context, boolean connected) {
        if (context == null) {
            return;
        }
        Server server = loadServer(context);
        if (server == null) {
            return;
        }

        Intent intent = new Intent(context, ConnectionResultActivity.class);
        intent.putExtra(CONNECTED_EXTRA_KEY, connected);
        context.startActivity(intent);
    }

    /**
     * A delay of 0 refreshes at once, then every 1000 ms until stopTimer.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshElapsedText();
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Splits the time since the last connection into fields. Example: 3,723,000 ms gives 62 total
     * minutes, so minutes = 62 - 60 = 2, and 3723 total seconds gives seconds = 3723 - 3720 = 3,
     * shown as 1 h 2 m 3 s. Minutes and seconds are taken from the uncapped hours, so at 100 h 5 m
     * the display reads 99 h 5 m.
     */
    private void updateElapsedText() {
        PrefsStore store = PrefsStore.getInstance(this);
        long lastServerTime = store.getLastServerConnectedTime();
        long interval = ((new Date().getTime()) - lastServerTime);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(interval));
        // the hours field is capped at two digits
        int hourValue = hours > 99 ? 99 : hours;
        int minuteValue = (int) (TimeUnit.MILLISECONDS.toMinutes(interval) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(interval)));
        int secValue = (int) (TimeUnit.MILLISECONDS.toSeconds(interval) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(interval)));
        String elapsed = getString(R.string.vpn_connection_elapsed, hourValue, minuteValue, secValue);
        elapsedText.setText(elapsed);
    }

    /**
     * Timer tasks run off the main thread, so the view update is posted to the UI thread.
     */
    private void refreshElapsedText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateElapsedText();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_connection_result);
        Intent intent = getIntent();
        if (intent != null) {
            connected = intent.getBooleanExtra(CONNECTED_EXTRA_KEY, true);
        }

        countryFlag = findViewById(R.id.country_flag);
        countryName = findViewById(R.id.country_name);
        hostName = findViewById(R.id.host_name);
        elapsedText = findViewById(R.id.elapsed_time);
        adView=findViewById(R.id.native_ads);

        Server server = loadServer(this);
        // Guards against the stored server being cleared between start() and creation.
        if (server == null) {
            finish();
            return;

        }

        Bitmap countryFlagBmp = FlagUtil.getFlagBitmap(this, server.getCountry());
        countryFlag.setImageBitmap(countryFlagBmp);
        countryName.setText(server.getCountryName());
        hostName.setText(server.getHost());
        // Fills in the text once even when disconnected, where no timer runs and the value stays
        // fixed.
        updateElapsedText();

        if (connected) {
            startTimer();
        }

        containerLayout=findViewById(R.id.container_layout);
        ratingBar=findViewById(R.id.ratingCar);

        // Once a rating has been saved the rating area is hidden on every later visit.
        if (AppUtil.isRated()) {
            containerLayout.setVisibility(View.INVISIBLE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    // The float rating is truncated to an int for storage; only a full 5 opens the
                    // store listing, while lower ratings just show a toast.
                    AppUtil.saveRating((int) rating);
                    if (rating==5) {
                        AppUtil.openStore(ConnectionResultActivity.this, getPackageName());
                    } else {
                        ToastUtil.show(ConnectionResultActivity.this, R.string.vpn_rate_good);
                    }
                }
            });
        }

        loadAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_vpn_connection_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rate:
                // Handled here and reported as consumed; any other item goes to the superclass.
                AppUtil.rateApp(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart from the flag read in onCreate, so the title matches the connected state
        // after each return to the screen.
        String title = getString(connected ? R.string.vpn_connection_connected : R.string.vpn_connection_disconnected);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = findViewById(R.id.toolbar_title);
            textView.setText(title);
        }
    }

}
