/*
 * A Volley request that sends a JSON object as its body and parses the response bytes as a JSON
 * array. The array goes to the listener on success; a ParseError goes to the error listener.
 */
package com.bradania.android.sdk.server.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request with a JSON object body whose answer is a JSON array (the server list).
 */
public class ServerListRequest extends JsonRequest<JSONArray> {

    public ServerListRequest(int method, String url, JSONObject body,
                             Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body sends no request body; otherwise the object's string form is sent.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // Both a bad charset name and malformed JSON become a Volley ParseError rather than an
            // exception thrown to the caller.
            return Response.error(new ParseError(e));
        }
    }
}
