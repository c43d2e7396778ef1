/*
 * Holds one lazily created OkHttpClient for the whole process, with a 15-second connect timeout
 * and 30-second read and write timeouts, so all callers share its connection pool.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {
    private static volatile HttpClient instance;
    private final OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        // Double-checked locking: the volatile field publishes a fully built instance, and the
        // second check stops two racing threads from each building a client.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
