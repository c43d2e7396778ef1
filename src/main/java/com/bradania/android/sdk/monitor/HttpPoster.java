/*
 * Posts JSON bodies through one OkHttpClient that is created on first use and shared by all calls,
 * optionally adding query parameters to the URL. Each call blocks until the response arrives, and
 * the caller receives the OkHttp Response, which must be closed.
 */
package com.bradania.android.sdk.monitor;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpPoster {
    /**
     * Set by ensureClient: a call may take 120 s in total, connecting and writing 10 s each, and
     * reading 30 s.
     */
    private static OkHttpClient client;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    public static Response postJson(String urlString, String json) throws IOException {
        return postJson(urlString, null, json);
    }

    public static Response postJson(String urlString, HashMap<String, String> queryStringValues, String json)
            throws IOException {
        ensureClient();

        String url = urlString;

        // If the URL does not parse, the exception is swallowed and the request goes to the
        // original URL without the parameters. newBuilder(url) resolves the same absolute URL
        // against itself, so the base stays unchanged.
        if (queryStringValues != null && !queryStringValues.isEmpty()) {
            try {
                HttpUrl httpUrl = HttpUrl.parse(urlString);

                HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder(url);

                for (String key : queryStringValues.keySet()) {
                    httpUrlBuilder.addQueryParameter(key, queryStringValues.get(key));
                }

                httpUrl = httpUrlBuilder.build();
                url = httpUrl.toString();
            } catch (Exception ignore) {}
        }

        // The charset in the media type makes OkHttp encode the string as UTF-8.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Runs synchronously on the calling thread, and an I/O failure propagates as IOException.
        return client.newCall(request).execute();
    }

    private static void ensureClient() {
        if (client != null) {
            return;
        }

        client = new OkHttpClient.Builder()
                .callTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
