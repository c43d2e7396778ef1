/*
 * Network state per active SIM subscription. loadAll builds one Measurement per subscription and
 * fills it through refresh. shouldSend compares a fresh reading with an earlier one to decide
 * whether a sample is due, and appendTo writes the fields under a "subId_<id>" key of a shared
 * JSON object. merge and the copy constructor copy state between instances, so a caller can keep a
 * snapshot to compare against later. The fields are public and unsynchronized.
 */
package com.bradania.android.sdk.data.measurement;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The network state of one SIM subscription, as written into a passive sample ("subId_<id>").
 */
public class Measurement {

    public int id;
    public String networkType;
    public String operator;
    public boolean roaming;

    /**
     * Only the id is set; networkType and operator stay null and roaming stays false until refresh
     * or merge fills them.
     */
    public Measurement(int id) {
        this.id = id;
    }

    /**
     * Copies the id, then takes the three network fields through merge.
     */
    public Measurement(Measurement other) {
        this.id = other.id;
        merge(other);
    }

    /** One measurement per active subscription; empty without SIM or phone-state permission. */
    public static List<Measurement> loadAll(Context context) {
        List<Measurement> list = new ArrayList<>();
        // A SecurityException from the subscription query ends the method with whatever was
        // collected so far, which is an empty list when the query itself throws.
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    Measurement m = new Measurement(info.getSubscriptionId());
                    m.refresh(context);
                    list.add(m);
                }
            }
        } catch (SecurityException ignored) {
        }
        return list;
    }

    /** A sample is due when the network type, operator or roaming state has changed. */
    public static boolean shouldSend(Context context, Measurement now, Measurement prev) {
        // With either side missing there is nothing to compare, so no sample is due; for example,
        // the first reading has no previous one.
        if (now == null || prev == null) return false;
        // Strings are compared null-safely through same, so null against null counts as unchanged
        // and null against "LTE" counts as changed.
        return !same(now.networkType, prev.networkType) || !same(now.operator, prev.operator) || now.roaming != prev.roaming;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public void refresh(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return;
            // Rebinding to this subscription id makes the three reads below report this SIM rather
            // than the default one.
            tm = tm.createForSubscriptionId(id);
            networkType = networkTypeName(tm.getDataNetworkType());
            operator = tm.getNetworkOperator();
            roaming = tm.isNetworkRoaming();
        } catch (SecurityException e) {
            // networkType becomes "?", while operator and roaming keep whatever they held when the
            // failing call threw.
            networkType = "?";
        }
    }

    public void merge(Measurement other) {
        this.networkType = other.networkType;
        this.operator = other.operator;
        this.roaming = other.roaming;
    }

    public void appendTo(JSONObject subs) throws JSONException {
        // An existing entry for this id is reused, so appending twice updates the same object, and
        // keys written into it elsewhere survive.
        JSONObject info = subs.optJSONObject("subId_" + id);
        if (info == null) {
            info = new JSONObject();
            subs.put("subId_" + id, info);
        }
        // A null networkType is written as "-", the same text used for NETWORK_TYPE_UNKNOWN. A
        // null or empty operator is left out altogether.
        info.put("NetworkType", networkType == null ? "-" : networkType);
        if (operator != null && !operator.isEmpty()) info.put("Operator", operator);
        info.put("Roaming", roaming);
    }

    /**
     * Maps the telephony constant to a short label. IWLAN is reported as "WIFI", and a code not
     * listed, say 99, becomes "UNKNOWN_99".
     */
    private static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "-";
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "WIFI";
            default: return "UNKNOWN_" + type;
        }
    }
}
