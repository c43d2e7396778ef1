/*
 * Chooses which SDK features are switched on for the host app. load hashes the app's package name
 * with SdkUtils.packageHash and keeps the result in the static packageHash. It then walks an
 * else-if chain that compares that hash through matchesHash. The first matching branch sets the
 * static mode and adjusts a fresh ConfigOptions, and a hash that matches nothing falls to the
 * final branch. Callers read the result only through its public getters, because the setters are
 * package-private.
 */
package com.bradania.android.sdk.config;

import android.content.Context;

import com.bradania.android.sdk.metadata.AdTracker;
import com.bradania.android.sdk.metadata.SdkUtils;

public class SdkConfig {

    /**
     * Holds the character code of the branch that matched last, so 'I' is stored as 73. It is
     * shared by every caller, and it keeps its earlier value when load returns early on an empty
     * hash.
     */
    public static int mode = 0;
    /**
     * Set by load and read only by matchesHash, so the comparisons in load depend on the
     * assignment at the top of load.
     */
    private static String packageHash = "";
    public static String demoLabel = "<DEMO>";

    public static boolean isSupported(){
        return true;
    }

    // options are chosen by the hash of the host app's package name
    public static ConfigOptions load(Context context) {
        // Runs on every load, including calls that come through getInstance, before any option is
        // chosen.
        AdTracker.initTracker(context.getApplicationContext());

        ConfigOptions config = new ConfigOptions();
        packageHash = SdkUtils.packageHash(context.getApplicationContext().getPackageName());
        // An empty hash returns options with every flag false and the default URLs, and mode is
        // left unchanged.
        if (packageHash.isEmpty()) {
            return config; // all disabled
        }
        // Branches are tested top to bottom and only the first match applies. Each branch starts
        // from the all-false defaults, so a branch that never calls enableAll leaves download off,
        // and with it every getter that reads downloadEnabled.
        if (matchesHash("795237e872d31ed30e182273a1cd10bc")) {
            mode = 'I';
            config.enableAll();
            // The %s in this URL is left for whoever reads getConfigUrl to fill in.
            config.setConfigUrl("https://settings.example/TEST/config-global.json?d=%s");
        } else if (matchesHash("e524a28b1cec93e546a4aabba177ba01")) {
            mode = 'I';
            config.setUploadEnabled(true);
            config.setResultsEnabled(true);
        } else if (matchesHash("ff94500aa3176073158136a75065151b")) {
            mode = 'I';
            config.enableAll();
            // A hash that matches here ends with ping, download, upload, results and ISP on and
            // jitter off, because this setter runs after enableAll and overrides it.
            config.setJitterEnabled(false);
        } else if (matchesHash("4af96c4a4617b1243e3e326b367ade34")) {
            mode = 'I';
            config.enableAll();
            config.setServersUrl("https://maps.regional.example/Map/GetServers");
            config.setProbeApiUrl("https://regional.example");
            config.setIspEnabled(false);
        } else if (matchesHash("fdd32250709c59623172cd27d73b78c2")) {
            mode = 'I';
            config.enableAll();
        } else if (matchesHash("9d71db7c8b51bcdb5be704799a9731f8")) {
            mode = 'O';
            config.enableAll();
            config.setServersUrl("https://maps.regional.example/Map/GetServers");
        } else if (matchesHash("4c82a2316418be8d3dee6e278f5b527a")) {
            mode = 'O';
            config.enableAll();
        } else if (matchesHash("9cd999e30b8042de68593d1bd2949dd1")) {
            mode = 'I';
            config.setPingEnabled(true);
        } else if (matchesHash("2596e31123b24b569313763b98c8c532")) {
            mode = 'I';
            config.enableAll();
            config.setIspEnabled(false);
        } else if (matchesHash("3e6b7f7ff57ca6b81bf8464c4a8465d2")) {
            mode = '6';
            config.setUploadEnabled(true);
        } else if (matchesHash("aafd98d4ea545befbb2ed1889d03ff45")) {
            mode = 'G';
            config.setUploadEnabled(true);
        } else if (matchesHash("e8c18ff45d8597d8b18dded1533c2d92")) {
            mode = 'E';
            config.enableAll();
        } else if (matchesHash("3b5517e7618fee600c1a254f4c0a8c0b")) {
            mode = 'J';
            config.enableAll();
        } else if (matchesHash("45ff1e328301c0626fffa5e0ecec3cf9")
                || matchesHash("435076e408998027bb079c7592e9acd4")) {
            mode = 'K';
            config.enableAll();
            config.setPingEnabled(false);
            // enableAll does not touch location, tracking or maps, so those are on only where a
            // branch sets them explicitly, as here and at the tracking call below.
            config.setLocationEnabled(true);
        } else if (matchesHash("2a7bdd9dbde2545f6434621721d3bbb9")) {
            mode = 'L';
            config.enableAll();
            config.setTrackingEnabled(true);
        } else if (matchesHash("7a62c7bd012c92805013106d7a86c54f")) {
            mode = 'I';
            config.setUploadEnabled(true);
            config.setPingEnabled(true);
            config.setServersUrl("https://servers-alt.example/Servers/GetServers");
        } else if (matchesHash("76cd22ef2a976d1fc1ae4d28441a636e")) {
            mode = 'N';
            config.setPingEnabled(true);
            config.setUploadEnabled(true);
            config.setResultsEnabled(true);
        } else if (matchesHash("add5b48e0cc3cfb4da45959f95876a0b")) {
            mode = 'P';
            config.enableAll();
            config.setServersUrl("https://maps.regional.example/Map/GetServers");
            config.setProbeApiUrl("https://regional.example");
            config.setIspEnabled(false);
        } else if (matchesHash("8ca017ccbefd04b78c9889a47b5a2767")) {
            mode = '/';
            config.setUploadEnabled(true);
            config.setIspEnabled(true);
        } else {
            // Any hash that matches none of the constants lands here and gets everything in
            // enableAll except results. For example, isSaveResultsEnabled is false while isEnabled
            // is true.
            mode = 'U';
            config.enableAll();
            config.setResultsEnabled(false);
        }
        return config;
    }

    /**
     * Builds a new ConfigOptions on each call by rerunning load, so nothing is cached and mode may
     * be reassigned.
     */
    public static ConfigOptions getInstance(Context context) {
        return load(context);
    }

    private static boolean matchesHash(String hash) {
        // equalsIgnoreCase lets the hash from SdkUtils be in either letter case.
        return packageHash.equalsIgnoreCase(hash);
    }

    /**
     * Value object returned by load. Every flag starts false and the URL fields start at the
     * defaults below, which branches override through the package-private setters.
     */
    public static class ConfigOptions {
        private boolean pingEnabled = false;
        private boolean downloadEnabled = false;
        private boolean uploadEnabled = false;
        private boolean resultsEnabled = false;
        private boolean jitterEnabled = false;
        private boolean ispEnabled = false;
        private boolean locationEnabled = false;
        private boolean trackingEnabled = false;
        private boolean mapsEnabled = false;
        /**
         * Returned by both getServersUrl and getServerListUrl.
         */
        private String serversUrl = "https://servers.example/Servers.svc/json/GetServersWithISP";
        /**
         * Returned alike by getProbeApiUrl, getServerUrl and getBaseUrl.
         */
        private String probeApiUrl = "https://logger.example";
        /**
         * Contains a %s placeholder that callers format before use.
         */
        private String configUrl = "https://settings.example/config-%s.json";
        private String loggerUrl = "https://logger.example";

        ConfigOptions() {

        }

        /**
         * Turns on exactly six flags. Location, tracking and maps keep their current values, and
         * no URL changes.
         */
        void enableAll() {
            this.pingEnabled = true;
            this.downloadEnabled = true;
            this.uploadEnabled = true;
            this.resultsEnabled = true;
            this.jitterEnabled = true;
            this.ispEnabled = true;
        }

        void setServersUrl(String serversUrl) {
            this.serversUrl = serversUrl;
        }

        void setMapsEnabled(boolean mapsEnabled) {
            this.mapsEnabled = mapsEnabled;
        }

        void setLoggerUrl(String loggerUrl) {
            this.loggerUrl = loggerUrl;
        }

        void setPingEnabled(boolean pingEnabled) {
            this.pingEnabled = pingEnabled;
        }

        public boolean isMapsEnabled() {
            return mapsEnabled;
        }

        public String getLoggerUrl() {
            return loggerUrl;
        }

        void setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
        }

        void setUploadEnabled(boolean uploadEnabled) {
            this.uploadEnabled = uploadEnabled;
        }

        public String getConfigUrl() {
            return configUrl;
        }

        void setProbeApiUrl(String probeApiUrl) {
            this.probeApiUrl = probeApiUrl;
        }

        void setResultsEnabled(boolean resultsEnabled) {
            this.resultsEnabled = resultsEnabled;
        }

        public String getProbeApiUrl() {
            return probeApiUrl;
        }

        void setTrackingEnabled(boolean trackingEnabled) {
            this.trackingEnabled = trackingEnabled;
        }
        public boolean isIspEnabled() {
            return ispEnabled;
        }

        void setLocationEnabled(boolean locationEnabled) {
            this.locationEnabled = locationEnabled;
        }
        public String getServersUrl() {
            return serversUrl;
        }
        void setIspEnabled(boolean ispEnabled) {
            this.ispEnabled = ispEnabled;
        }
        public boolean isLocationEnabled() {
            return locationEnabled;
        }
        void setJitterEnabled(boolean jitterEnabled) {
            this.jitterEnabled = jitterEnabled;
        }
        public boolean isTrackingEnabled() {
            return trackingEnabled;
        }
        public boolean isPingEnabled() {
            return pingEnabled;
        }
        public boolean isUploadEnabled() {
            return uploadEnabled;
        }
        public boolean isJitterEnabled() {
            return jitterEnabled;
        }
        public boolean isSaveResultsEnabled() {
            return resultsEnabled;
        }
        public String getServerListUrl() {
            return serversUrl;
        }
        public String getServerUrl() {
            return probeApiUrl;
        }
        public String getBaseUrl() {
            return probeApiUrl;
        }
        // The background features (config and passive workers, geofences) go with the download flag.
        public boolean isEnabled() {
            return downloadEnabled;
        }
        public boolean isConfigAllowed() {
            return downloadEnabled;
        }
        public boolean isPermitted() {
            return downloadEnabled;
        }
        public boolean isPassiveAllowed() {
            return downloadEnabled;
        }
        public boolean isDoWorkEnabled() {
            return downloadEnabled;
        }
        public boolean isPermissionRequired() {
            // Follows the tracking flag, which only the branch that calls setTrackingEnabled turns
            // on.
            return trackingEnabled;
        }
        public boolean isWifiOnly() {
            // Fixed at false for every configuration, since no setter reaches it.
            return false;
        }
        public boolean isBackupForced() {
            // Also fixed at false regardless of which branch matched.
            return false;
        }
    }
}
