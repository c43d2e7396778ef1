/*
 * Gson-mapped country and city of a server target; either getter returns null when its key is
 * missing from the JSON.
 */
package com.bradania.android.sdk.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerLocation {

    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("city")
    @Expose
    private String city;

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

}
