/*
 * Nests one test under the single key mobileTakenTest, the envelope shape of the results request
 * body.
 */
package com.bradania.android.sdk.Public.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the results call: {"mobileTakenTest": {...}}.
 */
public class mobileTakenTestWrapper {
    @SerializedName("mobileTakenTest")
    public mobileTakenTest mobileTakenTest;

    public mobileTakenTestWrapper(mobileTakenTest test) {
        this.mobileTakenTest = test;
    }
}
