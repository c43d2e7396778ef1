/*
 * Groups the user id, client and location into the Gson object sent as the user of a server-list
 * request; each field is stored exactly as passed.
 */
package com.bradania.android.sdk.Public.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The user of a server-list request.
 */
public class userObject {
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("Client")
    public Client Client;
    @SerializedName("Location")
    public Location Location;

    public userObject(String userId, Client client, Location location) {
        this.UserId = userId;
        this.Client = client;
        this.Location = location;
    }
}
