/*
 * Gson target for ServerBean's "auto" object; it captures only the string list under the key
 * "ALL", and any other key in that object is dropped.
 */
package com.easy.vpn.vpn.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Auto {
    @SerializedName("ALL")
    private List<String> aLL;

    public List<String> getALL() {
        return this.aLL;
    }

    public void setALL(List<String> aLL) {
        this.aLL = aLL;
    }
}
