/*
 * Runs a bound Android service that keeps passive measurements going in the background until a
 * time budget runs out. onCreate checks feature flags, permission and config, sets the static
 * collection deadlines, and registers two receivers. It then starts a once-a-minute loop thread, a
 * traffic-watch thread, the shared MainThread worker and location updates, in that order. Every
 * location, whether from the provider, the saved database fix, a client message or a broadcast,
 * goes through one LocationCallback that restarts the MainThread measurement with it. Clients talk
 * to the service through a Messenger, and the loop reports cycle counts to them until a deadline
 * passes, then asks for results and shuts everything down.
 */
package com.bradania.android.sdk.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bradania.android.sdk.monitor.ActiveTimeTracker;
import com.bradania.android.sdk.monitor.CrashHandler;
import com.bradania.android.sdk.monitor.IndoorDetector;
import com.bradania.android.sdk.monitor.TrafficMonitor;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.TestState;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.data.config.Command;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.data.config.Job;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.AesCrypto;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.network.location.LocationCallback;
import com.bradania.android.sdk.network.location.LocationProvider;
import com.bradania.android.sdk.network.location.LocationProviderFactory;
import com.bradania.android.sdk.worker.MainThread;
import com.bradania.android.sdk.worker.PassiveSettings;
import com.bradania.android.sdk.worker.ServiceLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;

/*
 * Service that controls background passive measurements.
 * Requests location updates and restarts passive measurements when a new location is available.
 * Listens for active test start and finish broadcasts.
 */

public class PassiveMeasurementsService extends Service {


    public boolean enabled = true;
    /**
     * Wall-clock creation time in ms. Message 6 measures both deadlines from it, so a living time
     * counts from service start, not from when the message arrives.
     */
    long startTime;
    /**
     * Static wall-clock deadline used when the extended-collection flag is not set. onCreate only
     * fills it while it is null, and onDestroy nulls it again.
     */
    private static Long defaultCollectionEnd;
    private static Long extendedCollectionEnd;
    /**
     * How long, in ms, to wait after a new fix before feeding the saved database location. It
     * starts at 30 s and onCreate replaces it with the config's max valid location time in seconds
     * times 1000.
     */
    private long dbLocationDelay = 30 * 1000L;
    /**
     * Both freshness limits come from ConfigProvider in onCreate and are used only by
     * logLocationState.
     */
    private long maxLocationDelay;
    private int maxLocationAge;

    /**
     * Volatile because the receivers write these on the main thread while other threads may read
     * them.
     */
    public static volatile boolean activeTestWorking;
    public static volatile boolean stateWorking;

    /**
     * The handler is created during service construction, so client messages are handled on the
     * thread that built the service.
     */
    Messenger messenger = new Messenger(new MessageHandler());

    /**
     * Worker thread references that stopWorkers interrupts and clears. locationThread is the
     * delayed database fallback.
     */
    Thread periodicThread = null;
    Thread locationThread = null;
    Thread pingThread = null;

    MainThread mainHandlerThread = null;
    LocationProvider locationProvider = null;
    LocationCallback locationListener = null;
    /**
     * Set once startLocationListening has run, so the periodic loop does not start a second
     * provider.
     */
    boolean locationRequested = false;

    BroadcastReceiver activeTestReceiver = null;
    BroadcastReceiver stateReceiver = null;
    /**
     * Last state from an ARE broadcast; it is null until one arrives and is passed with
     * lastLocation to IndoorDetector.
     */
    TestState testState = null;
    Gson jsonParser = new Gson();

    /**
     * Static and toggled by the LOCATION_REQUIRED broadcast. While it is true, a null location
     * stops the measurement with code 1; while it is false, a null location is ignored.
     */
    static public boolean locationAllowed = true;

    /**
     * Incremented only by the periodic thread and sent to clients as arg1 of message 3.
     */
    int cycleCount = 0;
    /**
     * Most recent non-null location. The ping thread reads it when building a UT_DETECTED
     * broadcast.
     */
    Location lastLocation = null;


    /**
     * Exceptions are swallowed so a failure to start activity updates does not stop the service
     * from starting.
     */
    private void initPassiveData() {
        try {
            IndoorDetector.getInstance().startActivityUpdates(getApplicationContext());
        } catch (Exception e) {
        }
    }

    // Receiver to listen State changes
    private void registerStateReceiver() {
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Only intents carrying a non-null state extra are handled. WST_STARTED and
                    // WST_FINISHED toggle stateWorking, and any other value except ARE is ignored.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().getString("state", null) != null) {
                        String state = intent.getExtras().getString("state", "");
                        if (state.contentEquals("WST_STARTED")) {
                            stateWorking = true;
                        } else if (state.contentEquals("WST_FINISHED"))
                            stateWorking = false;
                        else if (state.contentEquals("ARE")) {
                            Bundle bundle = intent.getExtras();
                            // Missing at, tt or ertn extras become -1 in the new TestState.
                            testState = new TestState(bundle.getInt("at", -1), bundle.getInt("tt", -1), bundle.getLong("ertn", -1) );
                            // lastLocation may still be null here if no fix has arrived yet.
                            IndoorDetector.getInstance().updateTestState(testState, lastLocation, getApplicationContext());
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        IntentFilter filter = new IntentFilter("com.bradania.android.sdk.STATE");
        registerAppReceiver(stateReceiver, filter);
    }

    /**
     * On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so it gets no
     * broadcasts from other apps; older versions use the two-argument form. The returned sticky
     * intent is ignored by both callers.
     */
    private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        return registerReceiver(receiver, filter);
    }

    // Receiver to listen for active test start or finish and for location requirement changes
    private void registerActiveTestReceiver() {
        activeTestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Intents without an action carry nothing this receiver can dispatch on, so they
                // are dropped.
                if (intent == null || intent.getAction() == null)
                    return;

                Bundle bundle = intent.getExtras();
                if (intent.getAction().contentEquals("com.bradania.android.sdk.ACTIVE_TEST_IS_WORKING_ACTION")) {
                    activeTestWorking = true;
                } else if (intent.getAction().contentEquals("com.bradania.android.sdk.ACTIVE_TEST_FINISHED_ACTION")) {
                    activeTestWorking = false;
                } else if (intent.getAction().contentEquals("com.bradania.android.sdk.LOCATION_REQUIRED_ACTION")) {
                    if (bundle != null) {
                        // A missing isLocation extra counts as true. True sends a null location,
                        // which stops the measurement with code 1. False sends an empty Location
                        // with provider DEBUG as if it were a real fix, so the measurement
                        // restarts without a real position.
                        locationAllowed = bundle.getBoolean("isLocation", true);
                        if (locationAllowed)
                            locationListener.onLocation(null);
                        else {
                            locationListener.onLocation(new Location("DEBUG"));
                        }
                    }
                }
            }
        };

        // Register the Active test status receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bradania.android.sdk.ACTIVE_TEST_IS_WORKING_ACTION");
        filter.addAction("com.bradania.android.sdk.ACTIVE_TEST_FINISHED_ACTION");
        filter.addAction("com.bradania.android.sdk.LOCATION_REQUIRED_ACTION");
        registerAppReceiver(activeTestReceiver, filter);
    }


    /**
     * Only logs events and changes no state. The fallback sources (a fresh location from
     * LocationHelper, or the saved database fix) are checked only when permission or location
     * services are missing. For example, with permission granted but location disabled, and a
     * database fix present, it logs not_enabled and db_location but not none_location.
     */
    private void logLocationState() {
        boolean permission = false;
        boolean enabled = false;
        boolean mls_location = false;
        boolean db_location = false;
        if (LocationHelper.isPermissionGranted(getApplicationContext())) {
            permission = true;
        }
        if (LocationHelper.isLocationEnabled(getApplicationContext())) {
            enabled = true;
        }
        if (!(permission && enabled)) {
            Location location = LocationHelper.getLocation(getApplicationContext(), false);
            // Fresh means within maxLocationAge and maxLocationDelay as judged by LocationHelper.
            if (LocationHelper.isLocationFresh(location, maxLocationAge, maxLocationDelay)) {
                mls_location = true;
            }
            Location dbLocation = LocationHelper.getDbLocation(getApplicationContext());
            if (dbLocation != null) {
                db_location = true;
            }
        }

        if (!permission)
            SdkUtils.logEvent(getApplicationContext(), "PMServ_disallowed_location_perm");
        if (!enabled)
            SdkUtils.logEvent(getApplicationContext(), "PMServ_location_not_enabled");
        if (mls_location)
            SdkUtils.logEvent(getApplicationContext(), "PMServ_mls_location");
        if (db_location)
            SdkUtils.logEvent(getApplicationContext(), "PMServ_db_location");
        if (!(permission && enabled) && !mls_location && !db_location) {
            SdkUtils.logEvent(getApplicationContext(), "PMServ_none_location");
        }
    }


    /**
     * Looks up the saved database location off the main thread and feeds it into the shared
     * listener. It runs only when no fallback thread is alive, and the lookup thread it creates is
     * not kept in any field.
     */
    private void fetchLocationFromDb() {
        final PassiveSettings passiveSettings = ServiceLocator.getInstance().getPassiveSettings(getApplicationContext());
        if (locationThread == null || locationThread.getState() == Thread.State.TERMINATED) {
            Thread myLocationThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Location dbLocation = LocationHelper.getDbLocation(getApplicationContext());
                    if (dbLocation != null) {
                        SdkUtils.logEvent(getApplicationContext(), "PMServ_db_location_3");
                        if (locationListener != null)
                            locationListener.onLocation(dbLocation);
                    } else if (passiveSettings.forceLocation) {
                        Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.PASSIVE_SERVICE_FORCE_REQUEST_LOCATION );
                        requestLastKnownLocation();
                    }
                }
            });
            myLocationThread.start();
        }
    }


    /**
     * Makes a single location request and forwards the result into the main listener, so it goes
     * through the same restart path. Errors are ignored.
     */
    private void requestLastKnownLocation() {
        LocationHelper.requestSingleLocation(getApplicationContext(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                locationListener.onLocation(location);
            }

            @Override
            public void onError(String error) {
            }
        });
    }


    // Request new location each 10 seconds
    private void startLocationListening() {
        // Provider chosen by name from the factory.
        locationProvider = LocationProviderFactory.createProviderByName(getApplicationContext(), "SC_PASSIVE");
        // For a non-null location it stores the fix, updates IndoorDetector, broadcasts PMS_NL and
        // restarts MainThread with the fix, then arms the database fallback.
        locationListener = new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    lastLocation = location;
                    IndoorDetector.getInstance().updateTestState(testState, lastLocation, getApplicationContext());
                    SdkUtils.logEvent(getApplicationContext(), "PW_new_location");

                    Bundle bundle = new Bundle();
                    bundle.putString("state", "PMS_NL");
                    SdkUtils.sendBundle(getApplicationContext(), bundle);


                    SdkUtils.logEvent(getApplicationContext(), "PW_new_location");

                    // The location is set before stop and start so that the restarted measurement
                    // uses this fix. Stop code 2 marks a restart, while code 1 is used elsewhere
                    // when no location is available.
                    mainHandlerThread.setLocation(location);
                    mainHandlerThread.requestStop(2); // stop
                    mainHandlerThread.requestStart();     // again
                    // Each fix re-arms the fallback and interrupts the previous one, so the
                    // database fix is fed dbLocationDelay after the latest fix. With 30 s and
                    // fixes at 0 s and 20 s, the lookup happens at 50 s.
                    scheduleDbLocationFallback();
                } else if (locationAllowed) {
                    mainHandlerThread.requestStop(1); // stop
                }
            }

            @Override
            public void onError(String error) {
            }
        };
        // Start request location updates
        locationProvider.startLocationRequest(10000L, locationListener);
        locationRequested = true;
        fetchLocationFromDb();
    }

    /**
     * Sleeps dbLocationDelay on its own thread, then feeds the saved database location into the
     * listener. If there is none and location is allowed, it stops the measurement.
     */
    private void scheduleDbLocationFallback() {
        // The saved location fed by the fallback itself arms no further fallback; a new fix does.
        if (Thread.currentThread() == locationThread) return;
        // Interrupting a sleeping fallback makes its sleep throw, and the catch ends that thread
        // without feeding anything.
        if (locationThread != null) locationThread.interrupt();

        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(dbLocationDelay);
                    Location location = LocationHelper.getDbLocation(getApplicationContext());
                    if (location != null && locationListener != null) {
                        SdkUtils.logEvent(getApplicationContext(), "PMServ_db_location_2");
                        locationListener.onLocation(location);
                    } else {
                        if (locationAllowed)
                            mainHandlerThread.requestStop(1); // stop
                    }
                } catch (Exception e) {

                }
            }
        });
        // If start fails, the field is cleared so later liveness checks do not see a thread that
        // never ran.
        try {
            locationThread.start();
        } catch (Exception e) {
            if (locationThread != null) {
                locationThread.interrupt();
                locationThread = null;
            }
        }
    }


    /**
     * Takes the MainThread singleton, gives it the context, starts it and polls isReady every 10
     * ms with no timeout. If start throws, the wait is skipped and only the log event follows.
     */
    private void initMainHandler() {
        mainHandlerThread = MainThread.getInstance();
        mainHandlerThread.setContext(getApplicationContext());
        try {
            mainHandlerThread.start();
            while (true) {
                if (mainHandlerThread.isReady()) {
                    break;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
        }

        SdkUtils.logEvent(getApplicationContext(), "PW_start_MainHandlerThread");
    }

    /**
     * Picks the deadline by the extended flag, and maxTimeReached in passive settings forces true.
     * An exception returns whatever was decided before it, so a null deadline, whose unboxing
     * throws, yields false.
     */
    private boolean isCollectionExpired() {
        boolean autoStop = false;
        try {
            Boolean extended = SdkUtils.getExtendedCollectionFlag(getApplicationContext());
            if (extended != null && extended) {
                if (System.currentTimeMillis() > extendedCollectionEnd)
                    autoStop = true;
            } else {
                if (System.currentTimeMillis() > defaultCollectionEnd)
                    autoStop = true;
            }

            final PassiveSettings passiveSettings = ServiceLocator.getInstance().getPassiveSettings(getApplicationContext());

            if (passiveSettings.maxTimeReached) {
                Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.PASSIVE_SERVICE_REACH_MAX_COLLECTION_TIME );
                return true;
            }
        } catch (Exception e) {
        }
        return autoStop;
    }

    /**
     * Each cycle checks expiry, sleeps 60 s, checks again, fetches the database location and
     * starts listening if that has not happened yet, then reports. Checking before the first sleep
     * lets an already expired service shut down at once. An interrupt during the sleep ends the
     * thread.
     */
    private void startPeriodicLoop() {
        periodicThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    // The first report, after 60 s, carries arg1 1; the third carries 3.
                    cycleCount++;

                    if (isCollectionExpired()) {
                        shutdownWithDelay();
                        return;
                    }

                    try {
                        Thread.sleep(60 * 1000);
                    } catch (Exception e) {
                        return;
                    }

                    try {
                        if (isCollectionExpired()) {
                            shutdownWithDelay();
                            return;
                        }
                        fetchLocationFromDb();
                        if (!locationRequested)
                            startLocationListening();
                    } catch (Exception e) {
                    }

                    // Report the current cycle to registered clients
                    for (int i = clients.size() - 1; i >= 0; i--) {
                        try {
                            try {
                                clients.get(i).send(Message.obtain(null, 3, cycleCount, 0));
                            } catch (RemoteException e) {
                                // This client is dead, remove from list
                                clients.remove(i);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        periodicThread.start();
    }

    /**
     * Asks MainThread for results and waits a fixed 3 s for them before shutting down. Without a
     * MainThread it shuts down at once.
     */
    private void shutdownWithDelay() {
        try {
            if (mainHandlerThread != null) {
                mainHandlerThread.requestResults();
                Thread.sleep(3000); // wait for result
            }
        } catch (Exception e) {
        }

        shutdownService();
    }

    private void quitMainHandler() {
        if (mainHandlerThread != null)
            mainHandlerThread.quit();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // All clients bind to the same Messenger, so every message goes through one
        // MessageHandler.
        return messenger.getBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // Replaces the process-wide default uncaught exception handler, not just the one for this
        // service's threads.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler( getApplicationContext() ));
        ErrorLogger.init(getApplicationContext());
        ActiveTimeTracker.getInstance().start("F_PM_TOTAL_ACTIVE_TIME");
        maxLocationAge = ConfigProvider.getInstance(getApplicationContext()).getMaxLocationAge();
        maxLocationDelay = ConfigProvider.getInstance(getApplicationContext()).getMaxLocationDelay();
        try {
            // The gates run in order: work feature, permission policy, passive enabled, location
            // permission. Each failure shuts down and returns before any receiver, thread or
            // deadline work.
            if (!SdkConfig.load(getApplicationContext()).isDoWorkEnabled() ) {
                SdkUtils.logEvent(getApplicationContext(), "PW_do_work_disabled_feature");
                shutdownService();
                return;
            }
            if ( SdkConfig.load(getApplicationContext()).isPermissionRequired() && !SdkUtils.isAllowed(getApplicationContext()) ) {
                shutdownService();
                return;
            }
            final ConfigProvider configProvider = ConfigProvider.getInstance(getApplicationContext());
            if (!configProvider.isPassiveEnabled()) {
                shutdownService();
                return;
            }
            if ( !LocationHelper.isPermissionGranted(getApplicationContext())) {
                shutdownService();
                return;
            }

            // Deadlines come from the config only while they are null. For example, an expected
            // collection time of 300 s gives now plus 300000 ms.
            Config config = LocationInfoFetcher.getLocationInfo(getApplicationContext(), null, SdkUtils.getUniqueId() );
            if (config != null && config.getSettings() != null && config.getSettings().getPassiveMeasurement() != null) {

                if (defaultCollectionEnd == null)
                    defaultCollectionEnd = System.currentTimeMillis() +
                            config.getSettings().getPassiveMeasurement().getExpectedCollectionTimeSec(getApplicationContext()) * 1000L;
                if (extendedCollectionEnd == null)
                    extendedCollectionEnd = System.currentTimeMillis() +
                            config.getSettings().getPassiveMeasurement().getMaxCollectionTimeSec(getApplicationContext()) * 1000L;

                dbLocationDelay =
                        config.getSettings().getPassiveMeasurement().getMaxValidLocationTime(getApplicationContext()) * 1000L;

            }
        } catch (Exception e) {
        }
        // When the config is missing or throws, both deadlines fall back to 9 minutes, that is
        // 540000 ms, from now.
        if (defaultCollectionEnd == null)
            defaultCollectionEnd = System.currentTimeMillis() + 9 * 60 * 1000; // 9 mins
        if (extendedCollectionEnd == null)
            extendedCollectionEnd = System.currentTimeMillis() + 9 * 60 * 1000;

        // PMS_STARTED is broadcast only after every gate has passed.
        Bundle bundle = new Bundle();
        bundle.putString("state", "PMS_STARTED");
        SdkUtils.sendBundle(getApplicationContext(), bundle);

        Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.PASSIVE_SERVICE_START);

        // Receivers and threads start before initMainHandler, and location listening starts last,
        // so the listener's MainThread calls find it set.
        registerActiveTestReceiver();
        registerStateReceiver();

        initPassiveData();

        logLocationState();

        startPeriodicLoop();

        startPingLoop();

        initMainHandler();

        // Start location listening for automatic measurements
        startLocationListening();
    }

    @Override
    public void onDestroy() {
        // Tears down the workers and MainThread and clears the static deadlines, so the next
        // onCreate computes fresh ones. shutdownService also calls this directly.
        ActiveTimeTracker.getInstance().stop(getApplicationContext(), "F_PM_TOTAL_ACTIVE_TIME");
        try {
            Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.PASSIVE_SERVICE_ON_DESTROY);
            stopWorkers(); quitMainHandler();
            defaultCollectionEnd = null; extendedCollectionEnd = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Low memory and task removal both end the service completely rather than trimming work.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        shutdownService();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        shutdownService();
    }


    /**
     * Static list of reply Messengers that receive cycle reports. It is cleared on shutdown.
     */
    static List<Messenger> clients = new CopyOnWriteArrayList<>();

    /**
     * Message codes are 1 register, 2 unregister, 4 ping, 5 request results and 6 set living time.
     * Code 3 is sent outward only, for cycle reports.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // register client
                    try {
                        // msg.obj must be a Bundle. Otherwise the cast throws and the identity
                        // fields are skipped, but the client is still added in the separate try
                        // below.
                        String customerTag = ((Bundle) msg.obj).getString("customerTag");
                        String customerId = ((Bundle) msg.obj).getString("customerID");
                        String uniqueId = ((Bundle) msg.obj).getString("uniqueID");
                        String locationStr = ((Bundle) msg.obj).getString("locationStr");
                        if (mainHandlerThread != null)
                        {
                            mainHandlerThread.setUniqueId(uniqueId);
                            mainHandlerThread.setCustomerTag(customerTag);
                            mainHandlerThread.setCustomerId(customerId);
                        }
                        if (locationStr != null && !locationStr.isEmpty()) {
                            Location location = null;
                            try {
                                Gson jsonParser = new Gson();
                                // locationStr holds LocationSnapshot JSON. A parse failure leaves
                                // location null and nothing is fed.
                                LocationSnapshot locationSnapshot = jsonParser.fromJson(locationStr, LocationSnapshot.class);
                                location = locationSnapshot.toLocation();
                            } catch (Exception e) {
                            }

                            if (location != null && locationListener != null)
                                locationListener.onLocation(location);
                        }

                    } catch (Exception e) {
                    }

                    try {
                        // Registering the same replyTo twice adds it twice, and code 2 removes
                        // only one entry.
                        if (msg.replyTo != null)
                            clients.add(msg.replyTo);
                    } catch (Exception e) {
                    }
                    break;
                case 4: // ping
                    try {
                        // The ping reply is what 4 with arg1 and arg2 both 1. A null replyTo
                        // throws and is ignored.
                        msg.replyTo.send(Message.obtain(null, 4, 1, 1));
                    } catch (Exception e) {
                    }
                    break;
                case 2: // unregister client
                    clients.remove(msg.replyTo);
                    break;
                case 5: // request results
                    if (mainHandlerThread != null)
                        mainHandlerThread.requestResults();
                    break;
                case 6: // set service living time
                    long serviceLivingTime = ((Bundle) msg.obj).getLong("serviceLivingTime");
                    // Non-positive values are ignored. Otherwise both deadlines become startTime
                    // plus the value, so 600000 ms means 10 minutes after onCreate; if that time
                    // has already passed, the next loop check shuts down.
                    if (serviceLivingTime > 0) {
                        defaultCollectionEnd = startTime + serviceLivingTime;
                        extendedCollectionEnd = startTime + serviceLivingTime;
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * Stops the provider, then interrupts each worker and clears its reference. Interrupts end
     * sleeping threads through their catch blocks.
     */
    private void stopWorkers() {
        if (locationProvider != null)
            locationProvider.stop();
        if (pingThread != null)
        {
            pingThread.interrupt();
            pingThread = null;
        }
        if (periodicThread != null) {
            periodicThread.interrupt();
            periodicThread = null;
        }
        if (locationThread != null) {
            locationThread.interrupt();
            locationThread = null;
        }
    }

    /**
     * Each teardown step has its own try, so one failure does not skip the rest. stopSelf is
     * followed by a direct onDestroy call.
     */
    private void shutdownService() {
        try {
            if (locationProvider != null)
                locationProvider.stop();
            quitMainHandler();
            stopWorkers();
            try {
                if (activeTestReceiver != null)
                    unregisterReceiver(activeTestReceiver);
            } catch (Exception e) {
            }
            try {
                if (stateReceiver != null)
                    unregisterReceiver(stateReceiver);
            } catch (Exception e) {
            }
            try {
                IndoorDetector.getInstance().stopActivityUpdates(getApplicationContext());
            } catch (Exception e) {
            }
            clients.clear();
        } catch (Exception e) {
        }
        try {
            stopSelf();
            onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Starts the traffic watch only if a job listing this package has a command containing PING|.
     * Otherwise the thread returns after one config fetch.
     */
    private void startPingLoop() {
        if (pingThread != null) pingThread.interrupt();
        pingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Config config = LocationInfoFetcher.getLocationInfo(getApplicationContext(), null, SdkUtils.getUniqueId());
                    if (config == null || config.getJobs() == null || config.getJobs().isEmpty())
                        return;
                    final String currentAppId = getApplicationContext().getPackageName();
                    boolean needCheckTraffic = false;
                    for (Job job: config.getJobs()) {
                        if( !job.getAppIds().contains(currentAppId))
                            continue;
                        for (Command command: job.getCommands() ) {
                            if (command.getCommand().contains("PING|")) // Task for ping used
                            {
                                needCheckTraffic = true;
                                break;
                            }
                        }
                        if (needCheckTraffic)
                            break;
                    }
                    if (!needCheckTraffic)
                        return;
                    // Every 5 s a new TrafficMonitor measures once. The one-element array lets the
                    // listener callback hand back its result.
                    while (!Thread.interrupted()) {
                        Thread.sleep(5000); // 5 sec
                        final TrafficMonitor.TrafficStatus[] snapshot = {null};
                        TrafficMonitor monitor = new TrafficMonitor();
                        monitor.measureTraffic(new TrafficMonitor.TrafficListener() {
                            @Override
                            public void onTrafficStatus(TrafficMonitor.TrafficStatus trafficStatus) {
                                snapshot[0] = trafficStatus;
                            }
                        });
                        // The wait is capped at the measure interval plus 2 s, polled every 100
                        // ms. With a 3000 ms interval it waits at most 5000 ms, and a missing
                        // result skips the cycle.
                        long end = System.currentTimeMillis() + monitor.getMeasureIntervalMs() + 2000;
                        while (true) {
                            // wait no longer than the measure interval plus 2 sec
                            if (end <= System.currentTimeMillis() || snapshot[0] != null)
                                break;
                            SdkUtils.pause(100);
                        }
                        if (snapshot[0] != null)
                        {
                            final TrafficMonitor.TrafficStatus trafficStatus = snapshot[0];
                            if (trafficStatus.getUserUsingTraffic())
                            {
                                // UT_DETECTED carries the last location as encrypted JSON under l.
                                // It has no l extra when there is no last location.
                                Bundle bundle = new Bundle();
                                bundle.putString("state", "UT_DETECTED");
                                String encLocation;
                                try {
                                    Location location = lastLocation;
                                    if (location == null) {
                                        encLocation = null;
                                    } else {
                                        encLocation = jsonParser.toJson(LocationSnapshot.fromLocation( location ));
                                        try {
                                            encLocation = AesCrypto.encrypt(encLocation);
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Exception e) {
                                    encLocation = null;
                                }
                                if (encLocation !=null)
                                    bundle.putString("l", encLocation);

                                SdkUtils.sendBundle(getApplicationContext(),  bundle);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        pingThread.start();

    }


}
