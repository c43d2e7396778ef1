/*
 * Shows one speed-test result passed in through the intent, with menu actions to share it or
 * delete it from the database. launch packs the result and a new-result flag into extras, and
 * onCreate reads them back and fills the views. The flag picks which menu resource
 * onCreateOptionsMenu inflates. A native ad is requested on every resume and bound into the layout
 * when it loads.
 */
package com.easy.vpn.ui.speedtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.easy.vpn.persistence.AppDatabase;
import com.free.ads.bean.AdObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ads.AdManager;
import app.activity.ToolbarActivity;
import app.ui.binding.BigCtaItemBinding;
import callback.AdCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import data.testresult.TestResult;
import io.reactivex.schedulers.Schedulers;

import com.easy.vpn.R;

public class SpeedResultActivity extends ToolbarActivity {
    public static String EXTRA_RESULT = "speedtest_result";
    public static String EXTRA_IS_NEW_RESULT = "is_result_new";
    private TestResult result;
    private boolean isNewResult = true;
    private AppDatabase database;

    private BigCtaItemBinding binding;

    /**
     * The result goes in as a Serializable, which onCreate casts back; isNew false, as passed from
     * the history list, selects the saved-result menu.
     */
    public static void launch(Context context, TestResult result, boolean isNew) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_RESULT, result);
        args.putBoolean(EXTRA_IS_NEW_RESULT, isNew);

        Intent intent = new Intent(context, SpeedResultActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = AppDatabase.getInstance(this);
        binding = BigCtaItemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // populateViews reads result right away, so this activity expects to be started through
        // launch with a result extra present.
        result = (TestResult) getIntent().getSerializableExtra(EXTRA_RESULT);
        // A missing flag counts as a new result, which selects menu_result.
        isNewResult = getIntent().getBooleanExtra(EXTRA_IS_NEW_RESULT, true);

        populateViews();
    }

    /**
     * The delete is started and not tracked; confirmDelete calls finish right after it, so the
     * io-thread delete completes after the screen has closed.
     */
    private void deleteResult() {
        database.testResultDao().delete(result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void populateViews() {
        binding.pingValue.setText(getString(R.string.ms, result.getPing()));
        binding.downloadValue.setText(getString(R.string.mbps_format, result.getDownloadSpeed()));
        binding.uploadValue.setText(getString(R.string.mbps_format, result.getUploadSpeed()));

        if (!TextUtils.isEmpty(result.getIspName())) {
            binding.ispName.setText(result.getIspName());
        }

        // The SSID line and Wi-Fi icon appear only when the connection type is exactly -1 and an
        // SSID is stored; every other case shows the cell icon and hides the SSID view.
        if (result.getConnectionType() == -1 && !TextUtils.isEmpty(result.getSsid())) {
            binding.ssidText.setText(result.getSsid());
            binding.ssidText.setVisibility(View.VISIBLE);
            binding.ispIcon.setImageResource(R.drawable.signal_wifi_24);
        } else {
            binding.ispIcon.setImageResource(R.drawable.network_cell_24);
            binding.ssidText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(result.getLocation())) {
            binding.locationName.setText(result.getLocation());
        }

        String details = "";
        if (!TextUtils.isEmpty(result.getInternalIp())) {
            details = getString(R.string.internal_ip, result.getInternalIp());
        } else {
            details = getString(R.string.internal_ip, "-");
        }

        if (!TextUtils.isEmpty(result.getExternalIp())) {
            details += "\n" + getString(R.string.external_ip, result.getExternalIp());
        } else {
            details += "\n" + getString(R.string.external_ip, "-");
        }

        // The coordinates line is left out only when latitude equals 999; otherwise both values
        // use three decimals in Locale.ENGLISH, so 12.34567 prints as "12.346" with a dot on any
        // device.
        if (result.getLatitude() != 999f) {
            details += "\n" + getString(R.string.coordinates, String.format(Locale.ENGLISH, "%.3f", result.getLatitude()), String.format(Locale.ENGLISH, "%.3f", result.getLongitude()));
        }

        // The IP lines make details non-empty on every path. trim drops leading and trailing
        // whitespace.
        if (!TextUtils.isEmpty(details)) {
            binding.detailsText.setText(details.trim());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (isNewResult) {
            getMenuInflater().inflate(R.menu.menu_result, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_result_saved, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // This opens the confirmation dialog built in confirmDelete.
            case R.id.action_clear:
                confirmDelete();
                return true;
            case R.id.action_share:
                shareResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static void dismissDialog(DialogInterface dialog, int whichButton) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume requests a new ad every time the screen returns to the
        // foreground.
        loadAd();
    }

    private void loadAd() {
        AdManager.getInstance().loadAdWithCallback("vpn_shouye2", new AdCallback() {
            @Override
            public void onAdLoaded(AdObject ad) {
                // The view is set up only after the load callback, using the same key string that
                // was passed to loadAdWithCallback.
                binding.nativeAdResult.init(0, 0, "vpn_shouye2");
            }

            @Override
            public void onAdFailed(int code) {

            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Builds the same text as the history list's share action: share_format with date and speeds,
     * the share string, and the store listing address for this package.
     */
    private void shareResult() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm");
        String date = formatter.format(result.getTestTime());
        String message = getString(R.string.share_format, date, result.getDownloadSpeed(), result.getUploadSpeed());
        String featureName = getString(R.string.func_speed_test);
        message += " " + getString(R.string.share, featureName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message +
                "\n"
                + "https://play.google.com/store/apps/details?id="
                + getPackageName());
        sendIntent.setType("text/plain");

        // Without an app that accepts plain-text ACTION_SEND, a toast is shown and no chooser
        // opens.
        if (sendIntent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "Operation failed.", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
    }

    private void confirmDelete() {
        // use a custom theme
        int theme = R.style.MaterialDialogTheme;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);

        builder.setTitle(R.string.delete_item)
                .setMessage(R.string.warning_delete)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteResult();
                        // finish follows deleteResult immediately, without waiting for the delete
                        // to complete.
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> dismissDialog(dialog, whichButton));

        builder.create().show();
    }
}
