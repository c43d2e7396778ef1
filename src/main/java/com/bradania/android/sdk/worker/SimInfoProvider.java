/*
 * A singleton that gives the default and default-data subscription ids, the phone count, and a
 * check of whether a list of measurements still matches the device's subscriptions. Ids that
 * Android marks as invalid are returned as null.
 */
package com.bradania.android.sdk.worker;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.data.measurement.Measurement;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.AppContext;

/**
 * SIM slots and subscription ids of the device.
 */
public class SimInfoProvider {

    private static SimInfoProvider instance;

    private SimInfoProvider() {
    }

    public static synchronized SimInfoProvider getInstance() {
        if (instance == null) instance = new SimInfoProvider();
        return instance;
    }

    public Integer getDefaultDataSubId() {
        int id = SubscriptionManager.getDefaultDataSubscriptionId();
        // INVALID_SUBSCRIPTION_ID means no such default is set; callers get null instead of a
        // negative id.
        return id == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : id;
    }

    public Integer getDefaultSubId() {
        int id = SubscriptionManager.getDefaultSubscriptionId();
        return id == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : id;
    }

    public Integer getPhoneCount(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getPhoneCount();
    }

    /** True when the active subscriptions differ from those of the list (a SIM was added or removed). */
    public boolean updateMeasurements(List<Measurement> measurements) {
        Context context = AppContext.get();
        // Without an application context there is nothing to compare, so it reports no change.
        if (context == null) return false;
        Set<Integer> current = new HashSet<>();
        // Only the sets of ids are compared, so order and duplicates don't matter. For example,
        // loadAll giving ids {1, 2} against a list holding {1} returns true.
        for (Measurement m : Measurement.loadAll(context)) current.add(m.id);
        Set<Integer> known = new HashSet<>();
        for (Measurement m : measurements) known.add(m.id);
        return !current.equals(known);
    }
}
