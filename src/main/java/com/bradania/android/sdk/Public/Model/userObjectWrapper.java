package com.bradania.android.sdk.Public.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the server-list call: {"user": {...}}.
 */
public class userObjectWrapper {
    @SerializedName("user")
    public userObject user;

    public userObjectWrapper(userObject user) {
        this.user = user;
    }
}
