/*
 * A wrapper over android.telephony.SubscriptionManager that shares its simple name, so the
 * platform class is fully qualified inside. One instance is created eagerly. getTelephonyManager
 * narrows the system TelephonyManager to the default data subscription when one exists, and
 * getPhoneCount picks the modem-count call by API level. The static getSubscriptionsJson builds
 * one JSON entry per active subscription. Failures give null or an empty object instead of
 * throwing.
 */
package com.bradania.android.sdk.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The device's SIM subscriptions: the default (data) subscription, its TelephonyManager and a JSON
 * summary of every active subscription.
 */
public final class SubscriptionManager {

    private static final SubscriptionManager instance = new SubscriptionManager();

    private SubscriptionManager() {
    }

    public static SubscriptionManager getInstance() {
        return instance;
    }

    /** The TelephonyManager of the default data subscription (the default one if none). */
    public TelephonyManager getTelephonyManager(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Integer subId = getDefaultDataSubId();
            if (tm != null && subId != null) {
                // createForSubscriptionId returns a TelephonyManager whose queries concern that
                // subscription.
                return tm.createForSubscriptionId(subId);
            }
            return tm;
        } catch (Exception e) {
            return null;
        }
    }

    /** null when there is no default data subscription. */
    public Integer getDefaultDataSubId() {
        int id = android.telephony.SubscriptionManager.getDefaultDataSubscriptionId();
        return id == android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : id;
    }

    public Integer getDefaultSubId() {
        int id = android.telephony.SubscriptionManager.getDefaultSubscriptionId();
        return id == android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : id;
    }

    public Integer getPhoneCount(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return null;
            // From Android R, getActiveModemCount is used in place of the deprecated
            // getPhoneCount.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? tm.getActiveModemCount() : tm.getPhoneCount();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One entry per active subscription, keyed "subId_&lt;id&gt;"; empty without the phone-state
     * permission.
     */
    @SuppressLint("MissingPermission")
    public static JSONObject getSubscriptionsJson(Context context) {
        JSONObject result = new JSONObject();
        try {
            android.telephony.SubscriptionManager sm = (android.telephony.SubscriptionManager)
                    context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // A missing service or a null list both give the empty object.
            List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (infos == null) return result;
            // An exception partway through ends the loop, and the entries added so far are
            // returned.
            for (SubscriptionInfo info : infos) {
                JSONObject item = new JSONObject();
                item.put("SubId", info.getSubscriptionId());
                item.put("SlotIndex", info.getSimSlotIndex());
                // String.valueOf turns a null CharSequence into the text "null" instead of leaving
                // the key out.
                item.put("CarrierName", String.valueOf(info.getCarrierName()));
                item.put("DisplayName", String.valueOf(info.getDisplayName()));
                item.put("CountryIso", info.getCountryIso());
                // The string MCC/MNC getters exist only from API 29, so on older devices the
                // entries lack these keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    item.put("Mcc", info.getMccString());
                    item.put("Mnc", info.getMncString());
                }
                item.put("Roaming", sm.isNetworkRoaming(info.getSubscriptionId()));
                // The keys use the same "subId_<id>" format as BaseModule.subscription.
                result.put("subId_" + info.getSubscriptionId(), item);
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
