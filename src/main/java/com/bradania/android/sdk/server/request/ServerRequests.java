/*
 * Handles the SDK's HTTP traffic over one shared Volley queue: choosing a test server, locating it
 * and posting finished speed test results. fetchServerList posts the user, client mode and
 * location, then picks the lowest-ping server from the returned list. It hands that server to the
 * ServerFetchCallback directly, or first passes it through detectServerLocation to fill in city
 * and country when its domain carries a marker. saveTestResult posts a result and reports the
 * returned IP address and provider name through SpeedTestManager's user info callback. Each of the
 * three network methods has an async branch that enqueues with listeners and a sync branch that
 * blocks on a RequestFuture for a fixed number of seconds, then runs the same listener code on the
 * calling thread.
 */
package com.bradania.android.sdk.server.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.bradania.android.sdk.Public.Model.Client;
import com.bradania.android.sdk.Public.Model.Location;
import com.bradania.android.sdk.Public.Model.mobileTakenTest;
import com.bradania.android.sdk.Public.Model.mobileTakenTestWrapper;
import com.bradania.android.sdk.Public.Model.userObject;
import com.bradania.android.sdk.Public.Model.userObjectWrapper;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestResult;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.config.SpeedTestManager;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.PingTester;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.worker.SubscriptionManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * This class provides all the necessary server interaction by SDK.
 */
public class ServerRequests {
    // Volley's queue for sending requests
    private RequestQueue requestQueue;
    /**
     * Static and set only by the constructor, so it holds whatever context the first getInstance
     * call passed; getRequestQueue converts it to the application context before use.
     */
    private static Context context;
    private static ServerRequests instance;

    private ServerRequests(Context context) {
        // The static context must be assigned before getRequestQueue runs on the next line,
        // because that method reads it.
        ServerRequests.context = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * Tests servers using Ping method and returns the fastest server
     */
    public static Server selectFastestServer(List<Server> serversList) {
        // A negative value means no usable ping has been recorded yet; a negative result from
        // measurePing is likewise treated as a failed measurement.
        int bestPingTime = -1;
        Server fastestServer = null;
        for (Server server: serversList) {
            // Pings run one after another and block, so the total time grows with the list size
            // and the caller's thread is held for all of it.
            int currentPing = PingTester.measurePing(server.Domain, 3,1,0.2);
            // The first server is always taken, even with a failed ping, and later servers replace
            // it only with a non-negative, strictly lower ping. Example: pings -1, 40, 25 select
            // the first, then the second (best 40), then the third (best 25); a tie keeps the
            // earlier server.
            if (fastestServer == null || (currentPing >= 0 && (bestPingTime < 0 || currentPing < bestPingTime))) {
                bestPingTime = currentPing;
                fastestServer = server;
            }
        }
        // Returns null only for an empty list; if every ping is negative, the first server is
        // returned.
        return fastestServer;
    }

    /**
     * Only the first call builds the instance, so later calls ignore their context argument and
     * return the existing object.
     */
    public static synchronized ServerRequests getInstance(Context context) {
        if (instance == null) instance = new ServerRequests(context);
        return instance;
    }

    public static void fetchServerList(final Context context, final ServerFetchCallback callback,
                                       boolean async) {
        // Mode 0 stops before any network work, and the caller receives only onError.
        if (SdkConfig.mode == 0) {
            callback.onError("Wrong clientId. Please, contact us to get more information.");
            return;
        }
        String serverListUrl = SdkConfig.load(context).getServerListUrl();

        Config configPackage = LocationInfoFetcher.getLocationInfo(context, null, SdkUtils.getConfigKey());

        // The config and each nested level may be null; the URL from SdkConfig is kept unless
        // every level is present and getUrl returns non-null.
        if (configPackage != null && configPackage.getSettings() != null && configPackage.getSettings().getGetServers() != null) {
            if (configPackage.getSettings().getGetServers().getUrl(context) != null) {
                // the config may override the server list URL
                serverListUrl = configPackage.getSettings().getGetServers().getUrl(context);
            }
        }

        // adding user, clientId and location to POST params
        JSONObject postParams = null;
        try {
            Gson gson = new Gson();
            userObject user = new userObject(
                    ConfigProvider.getInstance(context).getUserId(),
                    new Client(SdkConfig.mode),
                    new Location(context));
            userObjectWrapper wrapper = new userObjectWrapper(user);
            // If Gson's output cannot be parsed, the JSONException is swallowed and postParams
            // stays null, and that null is passed on to the request unchanged.
            postParams = new JSONObject(gson.toJson(wrapper));
        } catch (JSONException e) {}

        TelephonyManager telephonyManager = SubscriptionManager.getInstance().getTelephonyManager(context);

        if (telephonyManager != null) {
            // append the network operator code when available
            String networkOperator = telephonyManager.getNetworkOperator();
            if (networkOperator != null && !networkOperator.isEmpty()) {
                // Example: operator code "12345" turns the URL into "<url>?mnc=12345"; with no
                // telephony manager or an empty code the URL is left as is.
                serverListUrl = serverListUrl + "?mnc=" + networkOperator;
            }
        }

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Receives both Volley failures and, in the sync branch, the interrupt, execution
                // and timeout exceptions wrapped in a VolleyError.
                callback.onError("Error: " + error.getMessage());
            }
        };

        // in case we were able to connect to the server
        Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                        // getting the response in JSON format
                        String responseJSON = response.toString();
                        Gson gson = new Gson();
                        // The TypeToken carries the generic List<Server> type to Gson, which a
                        // plain class literal cannot express.
                        List<Server> serverList = gson.fromJson(responseJSON,
                                new TypeToken<List<Server>>() {}.getType());
                        // An empty JSON array gives size 0 and ends with the "Empty server list"
                        // error, without any pinging.
                        if (serverList.size() > 0) {
                            Server fastestServer = selectFastestServer(serverList);
                            // On a non-Wi-Fi connection UserISP is overwritten with the operator
                            // name; on Wi-Fi it keeps whatever Gson parsed.
                            if (fastestServer != null && !SdkUtils.isWifiConnected(context)) {
                                TelephonyManager telephonyManager = SubscriptionManager.getInstance().getTelephonyManager(context);

                                if (telephonyManager != null) {
                                    fastestServer.UserISP = telephonyManager.getNetworkOperatorName();
                                }
                            }

                            // For marker domains, detectServerLocation delivers the final callback
                            // itself, using the same async flag as this call.
                            if (fastestServer != null && fastestServer.Domain.contains("cdnnodes.example")) {
                                detectServerLocation(context, fastestServer, callback, async);
                            } else if (fastestServer != null) {
                                callback.onServerFound(fastestServer);
                            } else {
                                callback.onError("Server == null");
                            }
                        } else {
                            callback.onError("Empty server list");
                        }
            }
        };

        if (async) {
            // Volley delivers the response on the main thread, so the blocking pings of
            // selectFastestServer are run on a thread of their own.
            ServerListRequest req = new ServerListRequest(Request.Method.POST, serverListUrl, postParams,
                    response -> new Thread(() -> responseListener.onResponse(response)).start(), errorListener);
            // Retries follow addToRequestQueueWithRetry; the callbacks then run on the thread
            // started above, not the main thread.
            getInstance(context.getApplicationContext()).addToRequestQueueWithRetry(req,
                    10000, 3);
        } else {
            // delay time for waiting for response
            int delay = 10;
            // The future serves as both listener and error listener, and get waits at most delay
            // seconds. Volley delivers results on the main thread, so this branch must be called
            // off the main thread or the wait runs out. The request is added directly and keeps
            // Volley's default retry policy.
            RequestFuture<JSONArray> futureJSON = RequestFuture.newFuture();
            ServerListRequest req = new ServerListRequest(Request.Method.POST, serverListUrl, postParams,
                    futureJSON, futureJSON);
            getInstance(context.getApplicationContext()).getRequestQueue().add(req);
            try {
                JSONArray response = futureJSON.get(delay, TimeUnit.SECONDS);
                // In sync mode the pinging and the callback both run on the thread that called
                // fetchServerList.
                responseListener.onResponse(response);
            } catch (InterruptedException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (ExecutionException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (TimeoutException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    /**
     * Saves the speed test result to the API
     */

    public static void saveTestResult(final Context context, SpeedTestResult speedTestResult,
                                      boolean async) {

        // With saving disabled the method returns without invoking any callback.
        if (!SdkConfig.load(context).isSaveResultsEnabled()) {
            return;
        }

        JSONObject postParams = null;
        try {
            Gson gson = new Gson();

            // Latitude and longitude are unboxed with floatValue, so a null value throws
            // NullPointerException, which the JSONException catch below does not handle.
            mobileTakenTest takenTest = new mobileTakenTest(context,
                    ConfigProvider.getInstance(context).getUserId(),
                    new Location(context,
                            speedTestResult.getLocationLatitude().floatValue(),
                            speedTestResult.getLocationLongitude().floatValue(),
                            speedTestResult.getLocationAccuracy()
                    ),
                    speedTestResult.getServer(),
                    speedTestResult,
                    getVpnStatus()
            );

            mobileTakenTestWrapper wrapper = new mobileTakenTestWrapper(takenTest);
            // A JSONException here is swallowed and postParams stays null.
            postParams = new JSONObject(gson.toJson(wrapper));
        } catch (JSONException e) {}

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (SpeedTestManager.getUserInfo() != null) {
                    // A failure reports (null, null), so the user info receiver gets a call
                    // whether or not the save succeeded.
                    SpeedTestManager.getUserInfo().getUserInfoCallback(null, null);
                }
            }
        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String ip = "-";
                String ispName = "-";
                try {
                    ip = response.getJSONObject("SaveMobileTakenTestResult").getJSONObject("User").getJSONObject("Location").getString("IPAddress");
                    ispName = response.getJSONObject("SaveMobileTakenTestResult").getJSONObject("Provider").getString("Title");
                } catch (Exception e) {

                } finally {
                    // Placed in finally so the user info callback runs even when parsing fails.
                    if (SpeedTestManager.getUserInfo() != null) {
                        // On a non-Wi-Fi connection the operator name replaces any provider title
                        // taken from the response.
                        if (!SdkUtils.isWifiConnected(context)) {
                            TelephonyManager telephonyManager = SubscriptionManager.getInstance().getTelephonyManager(context);
                            if (telephonyManager != null)
                                ispName = telephonyManager.getNetworkOperatorName();
                        }

                        SpeedTestManager.getUserInfo().getUserInfoCallback(ip, ispName);
                    }
                }
            }
        };

        if (async) {
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.results-api.example/TakenTests.svc/json/SaveMobileTakenTest",
                    postParams, responseListener, errorListener);

            req.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            getInstance(context.getApplicationContext()).addToRequestQueue(req);
        } else {
            // The sync save waits up to 20 seconds and has the same off-main-thread requirement as
            // the sync server list request.
            int delay = 20;
            RequestFuture<JSONObject> futureJSON = RequestFuture.newFuture();
            Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                    "https://www.results-api.example/TakenTests.svc/json/SaveMobileTakenTest",
                    postParams, futureJSON, futureJSON);

            req.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            getInstance(context.getApplicationContext()).getRequestQueue().add(req);
            try {
                JSONObject response = futureJSON.get(delay, TimeUnit.SECONDS);
                responseListener.onResponse(response);
            } catch (InterruptedException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (ExecutionException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (TimeoutException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    public static void detectServerLocation(final Context context, final Server server, final ServerFetchCallback callback, boolean async) {
        // Builds the trace URL from the server's own domain; the text response is read as one
        // key=value pair per line.
        String traceUrl = "https://" + server.Domain + "/cdn-cgi/trace";

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Map<String, String> keyValues = new HashMap<String, String>();
                    // The pattern splits on both "\n" and "\r\n" line endings.
                    String[] lines = response.split("\\r?\\n");

                    for (String line : lines) {
                        // Only lines with exactly one '=' are kept; "colo=ABC" maps colo to ABC. A
                        // line like "key=" splits to one element, since split drops trailing empty
                        // strings, so it is skipped.
                        String[] row = line.split("=");
                        if(row.length == 2) {
                            keyValues.put(row[0], row[1]);
                        }
                    }
                    // When the response has no colo line, the callback receives onError and the
                    // server is not returned.
                    String colo = keyValues.get("colo");

                    if (colo != null) {
                        // If the colo code is not in ColoLocations, countryCode is null and the
                        // Locale constructor throws NullPointerException. The catch below reports
                        // that through onError.
                        server.Location.City = ColoLocations.cities.get(colo);
                        // The city lookup can yield null without an error; only a missing country
                        // code ends in the exception path.
                        String countryCode = ColoLocations.countryCodes.get(colo);
                        Locale locale = new Locale("", countryCode);
                        // The country name is rendered in English from the two-letter code, so
                        // "DE" becomes "Germany" regardless of the device locale.
                        server.Location.Country = locale.getDisplayCountry(new Locale("en"));
                        server.Location.CountryCode = countryCode;
                        // onServerFound is called inside the try, so an exception thrown by the
                        // callback itself is caught and reported again through onError.
                        callback.onServerFound(server);
                    } else {
                        callback.onError("Cloudflare cityCode == null");
                    }
                } catch (Exception ex) {
                    // The message of the caught exception may be null and is passed on as is.
                    callback.onError(ex.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("Error: " + error.getMessage());
            }
        };

        if (async) {
            StringRequest stringRequest =
                    new StringRequest(
                            Request.Method.GET,
                            traceUrl,
                            responseListener,
                            errorListener
                    );

            getInstance(context.getApplicationContext()).addToRequestQueueWithRetry(stringRequest, 10000, 3);

        } else {
            // delay time for waiting for response
            int delay = 10;
            // In sync mode this wait of up to 10 seconds comes on top of fetchServerList's own
            // 10-second wait and its pings, since that method calls this one from its listener.
            RequestFuture<String> futureString = RequestFuture.newFuture();
            StringRequest stringRequest =
                    new StringRequest(
                            Request.Method.GET,
                            traceUrl,
                            futureString,
                            futureString
                    );
            getInstance(context.getApplicationContext()).getRequestQueue().add(stringRequest);
            try {
                String response = futureString.get(delay, TimeUnit.SECONDS);
                responseListener.onResponse(response);
            } catch (InterruptedException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (ExecutionException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            } catch (TimeoutException e) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    /**
     * Returns 1 when a VPN interface (tun0 or ppp0) is up, 0 when none is, -1 on error.
     */
    public static int getVpnStatus() {
        try {
            // Every interface is enumerated; a VPN match requires the interface to be up and to
            // have at least one address.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                    // Matching is by substring, and the first match returns 1 without checking the
                    // remaining interfaces.
                    if (intf.getName().contains("tun0") || intf.getName().contains("ppp0")) {
                        return 1;
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException from the enumeration or from isUp or getInterfaceAddresses gives
            // -1.
            return -1;
        }
        return 0;
    }

    /**
     * The constructor already calls this method, so the null branch normally runs only once,
     * during construction.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue =
                    Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // 60 s timeout, no retries
        req.setRetryPolicy(new DefaultRetryPolicy(60000, -1, 1f));
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWithRetry(Request<T> req, int initialTimeout, int attempts) {
        // Volley treats the second argument as the number of extra attempts, so attempts is
        // the total attempt count. A backoff of 1f doubles the timeout on each retry: (10000, 3)
        // gives attempts with 10 s, 20 s and 40 s timeouts.
        req.setRetryPolicy(new DefaultRetryPolicy(initialTimeout, attempts - 1, 1f));
        getRequestQueue().add(req);
    }
}
