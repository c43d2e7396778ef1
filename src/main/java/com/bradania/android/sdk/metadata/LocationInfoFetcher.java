/*
 * Gets the SDK's remote Config, keyed by the device's country code, either from ConfigProvider's
 * cache or from the network. resolveLocationInfo chooses between the two: a forced update, a
 * country change, an expired check interval, or a missing config with a day passed since the last
 * not-found response leads to fetchLocationInfo. That method builds the URL from SdkConfig's
 * template plus buildQueryParams, reads the JSON body, parses it with Gson, and saves it with a
 * timestamp. After resolving, throughput limits from the config's passive measurement settings are
 * copied into ConfigProvider.
 */
package com.bradania.android.sdk.metadata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.DebugCounters;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.worker.SubscriptionManager;
import androidx.core.content.ContextCompat;
import location.LocationUtils;
import com.google.gson.Gson;

import okhttp3.HttpUrl;

public class LocationInfoFetcher {
    
    private static Config fetchLocationInfo(Context context, Location location) {
        
        if (context == null) {
            return null;
        }
        
        context = context.getApplicationContext();
        
        String countryCode = LocationHelper.getCountryCode(context, location);
        
        // Without a country code the URL can't be built, so no request is made and the cache is
        // left as it is.
        if (countryCode == null || countryCode.isEmpty())
        {
        return null;
        }
        
        // Lowercased with Locale.ROOT so the result doesn't depend on the device locale; e.g. "DE"
        // becomes "de".
        countryCode = countryCode.toLowerCase(Locale.ROOT);
        
        StringBuilder buffer = new StringBuilder();
        HttpURLConnection urlConnection = null;
        
        try {
            
            // The config URL is a format template, and the country code fills its placeholder.
            String url = String.format(Locale.US, SdkConfig.load(context).getConfigUrl(), countryCode);
            
            // append query parameters
            try {
                // If adding parameters fails, url keeps its bare value, because it is only
                // reassigned after the builder succeeds.
                HashMap<String, String> params = buildQueryParams(context);
                if (!params.isEmpty()) {

                    // HttpUrl.parse returns null for a URL okhttp can't parse; the exception that
                    // follows is caught below.
                    HttpUrl parsedHttpUrl = HttpUrl.parse(url);
                    HttpUrl.Builder httpBuilder = parsedHttpUrl.newBuilder(url);

                    // populate http url builder
                    for (String key : params.keySet()) {
                        // addQueryParameter percent-encodes names and values, so no escaping is
                        // needed here.
                        httpBuilder.addQueryParameter(key, params.get(key));
                    }

                    url = httpBuilder.build().toString();
                }
            } catch (Exception ex) { }
            
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            
            // For a 404 response getInputStream throws FileNotFoundException, which marks a
            // missing config for this country.
            InputStream stream = urlConnection.getInputStream();
            byte[] input = new byte[8192];
            int read;
            // Decoded once at the end, so a character split between two reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            
            while ((read = stream.read(input)) != -1) {
                bytes.write(input, 0, read);
            }
            buffer.append(bytes.toString("UTF-8"));
            
            stream.close();
        } catch (FileNotFoundException fileNotFoundException) {
            // When no config is cached, the not-found time makes resolveLocationInfo wait a day
            // before it asks again.
            ConfigProvider.getInstance(context).setConfigNotFoundTime(System.currentTimeMillis());
            ConfigProvider.getInstance(context).clearConfig();
        } catch (IOException ex) {
        } catch (Exception ex) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Config config = null;

        try {
            String result = buffer.toString();

            // Any failure above other than not-found leaves the buffer empty, so null is returned
            // and the cache and its timestamps stay unchanged.
            if (result.isEmpty()) {
                return null;
            }

            Gson parser = new Gson();
            config = parser.fromJson(result, Config.class);

            // Gson yields null for a body such as the JSON literal null.
            if (config == null) return null;
        } catch (Exception ex) {
            return null;
        }

        try {
            // Stored with the config so that resolveLocationInfo can compare it with the device's
            // current country next time.
            config.setCountryCode(countryCode);
            
            // The saved time starts the check interval. If saving throws, the parsed config is
            // still returned.
            ConfigProvider.getInstance(context).setConfigSavedTime(System.currentTimeMillis());
            ConfigProvider.getInstance(context).saveConfig(config);
            
        } catch (Exception ex) {
        }
        
        return config;
    }
    
    public static Config getLocationInfo(Context context, Location location, String packageCode) {
        return resolveLocationInfo(context, location, false, packageCode);
    }
    
    /**
     * forceUpdate skips the cache and the limit copying below. Otherwise an exception in the cache
     * logic leaves config at whatever it held by then.
     */
    public static Config resolveLocationInfo(Context context, Location location, boolean forceUpdate, String packageCode) {

        Config config = null;

        try {
            context = context.getApplicationContext();

            if (forceUpdate) {
                return fetchLocationInfo(context, location);
            }
            
            config = ConfigProvider.getInstance(context).getConfig();
            
            if (config != null) {
                
                boolean checkRequired = true;
                
                // A country mismatch fetches at once and turns off the interval check, so each
                // call makes at most one fetch.
                if (config.getCountryCode() != null && config.getCountryCode().isEmpty() == false) {
                    
                    String countryCode = LocationHelper.getCountryCode(context, location);
                    
                    // The comparison ignores case, so "de" from the helper matches a stored "DE".
                    if (countryCode != null && countryCode.isEmpty() == false && countryCode.toUpperCase().contentEquals(config.getCountryCode().toUpperCase()) == false) {
                        checkRequired = false;
                        config = LocationInfoFetcher.fetchLocationInfo(context, location);
                    }
                }
                
                long lastSavedTime = ConfigProvider.getInstance(context).getConfigSavedTime();
                // The check interval is in seconds; e.g. 3600 gives 3,600,000 ms, so a config
                // saved more than an hour ago is fetched again. The 1000L keeps the product in
                // long.
                long interval = config.getCheckInterval() * 1000L;
                
                if (checkRequired && (lastSavedTime + interval) < System.currentTimeMillis()) {
                    config = LocationInfoFetcher.fetchLocationInfo(context, location);
                }
                
            } else {
                
                long lastSavedTime = ConfigProvider.getInstance(context).getConfigNotFoundTime();
                
                // 1000*60*60*24 is 86,400,000 ms, one day. It fits in int and is widened when
                // added to the long time.
                if ((lastSavedTime + (1000 * 60 * 60 * 24)) < System.currentTimeMillis()) {
                    config = LocationInfoFetcher.fetchLocationInfo(context, location);
                }
            }

        } catch (Exception ex) {}

        try {
            // Runs for cached and fetched configs alike, so the stored limits follow whichever
            // config is returned; nothing changes when config is null.
            if (config != null && config.getSettings() != null && config.getSettings().getPassiveMeasurement() != null) {

                // The active-test limit is stored as primary and the non-active one as secondary.
                int percentLimit = config.getSettings().getPassiveMeasurement().getThroughputPercentLimitForActiveTests(context);
                ConfigProvider.getInstance(context.getApplicationContext()).setPrimaryLimit(percentLimit);

                percentLimit = config.getSettings().getPassiveMeasurement().getThroughputPercentLimitForNonActiveTests(context);
                ConfigProvider.getInstance(context.getApplicationContext()).setSecondaryLimit(percentLimit);
            }

        } catch (Exception ex) { }
        
        return config;
    }

    /**
     * Returns null when settings, sending results or the URL is missing or empty, or on any
     * exception.
     */
    public static String getApiUrl(Context context) {
        try {

            Config config = getLocationInfo(context, null, SdkUtils.getPackageCode());
            if (config != null && config.getSettings() != null && config.getSettings().getSendingResults() != null && config.getSettings().getSendingResults().getUrl(context) != null && !config.getSettings().getSendingResults().getUrl(context).isEmpty()) {
                return config.getSettings().getSendingResults().getUrl(context);
            }
        } catch (Exception ex) { }
        return null;
    }
    
    /**
     * Unlike getLocationInfo, it skips the interval and country checks and starts no fetch.
     */
    public static Config getCachedInfo(Context context) {
        return ConfigProvider.getInstance(context).getConfig();
    }

    /**
     * Returns an empty map when context is null or the config URL doesn't contain the expected
     * host string; the caller then sends the bare URL.
     */
    private static HashMap<String, String> buildQueryParams(Context context) {

        HashMap<String, String> result = new HashMap<>();

        if (context == null) return result;

        String configUrl = SdkConfig.load(context).getConfigUrl();
        if (!configUrl.contains("sdkconfig.provider.example")) return result;


        // -------------------------------- DEBUG INFO -------------------------------
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // hasLocationPermission is true only when both fine and coarse location are granted.
        hasLocationPermission = hasLocationPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        Boolean hasBackgroundPermission = null;
        // Background location permission exists only from Android Q. On older versions it stays
        // null and the level falls back to the foreground check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            hasBackgroundPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        String simMccMnc = null;
        String networkMccMnc = null;
        TelephonyManager tm = SubscriptionManager.getInstance().getTelephonyManager(context);
        if (tm != null) {
            // Both are MCC+MNC strings, and may be empty when there is no network registration or
            // no SIM.
            networkMccMnc = tm.getNetworkOperator(); //android.telephony.TelephonyManager.getNetworkOperator()
            simMccMnc = tm.getSimOperator(); //android.telephony.TelephonyManager.getSimOperator()
        }

        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean isDeviceLocationEnabled = LocationUtils.isLocationEnabled(locationManager);
        String packageName = context.getApplicationContext().getPackageName();
        String userId = ConfigProvider.getInstance(context).getUserId();

        // Analytics counters
        String dbCount = "0-0-0";
        // These defaults are sent when no debug counters are available.
        String dbLogCount = "0-0-0";
        String dbClearCount = "0-0-0";
        DebugCounters dbgCounters = AnalyticsCounters.getInstance().getDebugCounters(context);
        if (dbgCounters != null) {
            dbCount = dbgCounters.getSentLogSummary();
            dbLogCount = dbgCounters.getDbLogSummary();
            dbClearCount = dbgCounters.getDbClearLogSummary();
        }

        Float mobileTransferMb = null;
        try {
            mobileTransferMb = ConfigProvider.getInstance(context).getMobileTransferMb();
            mobileTransferMb = SdkUtils.round(mobileTransferMb, 2);
        } catch (Exception ex) {}


        // ---------------------------- GROUP PARAMETERS -----------------------------
        int dbgLocationPermission = 0;

        // Level 2 means background permission, 1 fine and coarse, 0 neither. The "loc" value adds
        // whether device location is on; e.g. "1-0" is foreground permission with location off.
        if (hasBackgroundPermission != null && hasBackgroundPermission) {
            dbgLocationPermission = 2;
        } else {
            dbgLocationPermission = hasLocationPermission ? 1 : 0;
        }

        // ----------------------------- SHORTEN PARAM NAMES --------------------------------
        result.put("loc", String.valueOf(dbgLocationPermission) + "-" + (isDeviceLocationEnabled ? "1" : "0"));
        result.put("pn", packageName);
        result.put("v", "4.2.142-demo");
        result.put("u", userId);

        // "mb" is included only when the transfer figure could be read.
        if (mobileTransferMb != null) result.put("mb", mobileTransferMb.toString());


        if (networkMccMnc != null && simMccMnc != null) {
            // Joins the network and SIM codes; e.g. network 00101 and SIM 00102 give
            // "00101-00102".
            result.put("nso", networkMccMnc + "-" + simMccMnc);
        }

        // Joins the three counter summaries with '#'; the defaults give "0-0-0#0-0-0#0-0-0".
        result.put("cnt", dbCount + "#" + dbLogCount + "#" + dbClearCount);

        return result;
    }
}
