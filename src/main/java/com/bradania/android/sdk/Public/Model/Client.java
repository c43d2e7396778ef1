package com.bradania.android.sdk.Public.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The SDK client (licence) id sent with server-list requests.
 */
public class Client {
    @SerializedName("Id")
    public int Id;

    public Client(int clientId) {
        this.Id = clientId;
    }
}
