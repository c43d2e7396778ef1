/*
 * Sends a JSON log body by POST to the "/logCI" path of the server, retrying until it gets an HTTP
 * 200. The base URL comes from SdkConfig and is replaced by the URL from LocationInfoFetcher
 * whenever that is non-null. Any exception during a try is swallowed and counts as a failed try.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;

import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CellInfoLogger {

    private Context context;

    public CellInfoLogger(Context context) {
        this.context = context;
    }

    /**
     * Returns true only on a 200 response. Each other outcome recurses with tries + 1 while tries
     * is below 3, so a first call with tries 0 makes at most four attempts (0, 1, 2, 3), and a
     * call with tries 3 makes one.
     */
    public boolean sendLog(String postData, int tries) {
        HttpURLConnection connection = null;
        // Stays -1 when an exception happens before a response arrives, which sends the flow to
        // the retry branch.
        int responseCode = -1;

        try {
            SdkConfig.ConfigOptions sdkConfig = SdkConfig.load(context);
            String url = sdkConfig.getServerUrl();

            String customUrl = LocationInfoFetcher.getApiUrl(context);

            if(customUrl != null) {
                url = customUrl;
            }

            URL urlToRequest = new URL(url+"/logCI");
            connection = (HttpURLConnection)urlToRequest.openConnection();

            connection.setRequestMethod("POST");
            connection.setRequestProperty( "Content-Type", "application/json");
            // A chunk length of 0 asks HttpURLConnection for its default chunk size, so the body
            // is streamed without a Content-Length.
            connection.setChunkedStreamingMode(0);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);


            OutputStream outputStream = connection.getOutputStream();
            DataOutputStream out = new DataOutputStream(outputStream);
            // Turns each two-backslash sequence before "u" into one backslash, restoring JSON
            // unicode escapes; the reassigned text is what any retry sends.
            postData = postData.replace("\\\\u", "\\u");
            // writeBytes sends one byte per char, taking its low eight bits.
            out.writeBytes(postData);
            out.flush();
            out.close();

            responseCode = connection.getResponseCode();
            connection.getResponseMessage();

        } catch (Exception e) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (responseCode == 200) {
            return true;
        } else if (tries < 3) {
            return sendLog(postData, tries + 1);
        } else {
            return false;
        }
    }

}
