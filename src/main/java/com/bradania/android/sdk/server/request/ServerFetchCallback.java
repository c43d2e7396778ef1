package com.bradania.android.sdk.server.request;

import com.bradania.android.sdk.Public.Server;

/**
 * Result of a server-list fetch: the server picked for the test, or an error text.
 */
public interface ServerFetchCallback {
    void onServerFound(Server server);

    void onError(String error);
}
