/*
 * A snapshot of the mobile network for one subscription, filled in place by collect. It holds a
 * readable connection label, the operator code and name, the data network type and the serving
 * cell. The TelephonyManager and subscription id are fixed at construction. The public fields keep
 * their defaults until collect runs, and each later call overwrites them.
 */
package com.bradania.android.sdk.tracking.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.metadata.SdkUtils;

/**
 * A snapshot of the mobile network for a test result: serving cell, network type and operator.
 */
public class Measurement {

    private final TelephonyManager telephonyManager;
    private final Integer subscriptionId;

    public CellInfo2 cellInfo;
    public String connectionTypeHuman;
    /** TelephonyManager network type (TelephonyManager.NETWORK_TYPE_*). */
    public int connectionType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
    public String networkOperator;
    public String networkOperatorName;

    public Measurement(TelephonyManager telephonyManager, Integer subscriptionId) {
        this.telephonyManager = telephonyManager;
        this.subscriptionId = subscriptionId;
    }

    @SuppressLint("MissingPermission")
    public void collect(Context context) {
        // Set before the null check, so the label is filled even without a TelephonyManager.
        connectionTypeHuman = SdkUtils.getActiveConnection(context, telephonyManager);
        if (telephonyManager == null) return;
        // Each telephony read has its own try, so a failure in one leaves the values from the
        // others in place.
        try {
            networkOperator = telephonyManager.getNetworkOperator();
            networkOperatorName = telephonyManager.getNetworkOperatorName();
        } catch (Exception ignore) {
        }
        try {
            connectionType = telephonyManager.getDataNetworkType();
        } catch (Exception ignore) {
        }
        // Stays null when no registered cell can be read, for example without the location
        // permission.
        cellInfo = CellInfo2.collect(context, telephonyManager);
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }
}
