/*
 * Reads the device's cell list from TelephonyManager and turns the first registered LTE, NR, WCDMA
 * or GSM cell into a flat record of area code, cell id, MCC/MNC and up to four signal values.
 * collect creates the record and fills its fields directly. parse and valid normalize raw platform
 * values so that unknown ids become Integer.MAX_VALUE and missing signals become null. Callers see
 * the record only through its getters.
 */
package com.bradania.android.sdk.tracking.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthNr;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The serving cell: its ids and up to four signal values (LTE: RSRP, RSSI, RSRQ, dBm; NR: SS-RSRP,
 * CSI-RSRP, SS-RSRQ, dBm; GSM/WCDMA: dBm). Unknown ids are Integer.MAX_VALUE, unknown cell id -1.
 */
public class CellInfo2 {

    /**
     * Location area code; only GSM and WCDMA cells set it, so LTE and NR records keep
     * Integer.MAX_VALUE here.
     */
    private int lac = Integer.MAX_VALUE;
    /**
     * Tracking area code; only LTE and NR cells set it.
     */
    private int tac = Integer.MAX_VALUE;
    private int mcc = Integer.MAX_VALUE;
    private int mnc = Integer.MAX_VALUE;
    /**
     * A long because an NR cell id (NCI) can exceed the int range; LTE, GSM and WCDMA ids are
     * widened into it.
     */
    private long cellId = -1;
    /**
     * Main signal: RSRP for LTE, SS-RSRP for NR, and null for GSM and WCDMA, where only
     * fallbackSignal is filled.
     */
    private Integer preferredSignal;
    private Integer secondarySignal;
    private Integer tertiarySignal;
    /**
     * The overall dBm reading, set for every supported technology; callers use it when
     * preferredSignal is null.
     */
    private Integer fallbackSignal;

    /** The registered cell, or null without one (or without the location permission). */
    @SuppressLint("MissingPermission")
    public static CellInfo2 collect(Context context, TelephonyManager telephonyManager) {
        // An exception from any telephony call, such as a SecurityException without the location
        // permission, ends in the null at the end instead of propagating.
        try {
            if (telephonyManager == null) return null;
            List<CellInfo> cells = telephonyManager.getAllCellInfo();
            if (cells == null) return null;
            // Returns on the first registered cell of a supported type and skips unregistered
            // cells and other types. On a device with several registered cells, the result is
            // whichever one the list gives first.
            for (CellInfo cell : cells) {
                if (!cell.isRegistered()) continue;
                CellInfo2 info = new CellInfo2();
                if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    info.tac = id.getTac();
                    info.cellId = id.getCi();
                    info.mcc = parse(id.getMccString());
                    info.mnc = parse(id.getMncString());
                    info.preferredSignal = valid(((CellInfoLte) cell).getCellSignalStrength().getRsrp());
                    info.secondarySignal = valid(((CellInfoLte) cell).getCellSignalStrength().getRssi());
                    info.tertiarySignal = valid(((CellInfoLte) cell).getCellSignalStrength().getRsrq());
                    info.fallbackSignal = valid(((CellInfoLte) cell).getCellSignalStrength().getDbm());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
                    // The casts are needed because CellInfoNr declares its identity and signal as
                    // the general CellIdentity and CellSignalStrength types.
                    CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
                    CellSignalStrengthNr signal = (CellSignalStrengthNr) ((CellInfoNr) cell).getCellSignalStrength();
                    info.tac = id.getTac();
                    info.cellId = id.getNci();
                    info.mcc = parse(id.getMccString());
                    info.mnc = parse(id.getMncString());
                    info.preferredSignal = valid(signal.getSsRsrp());
                    info.secondarySignal = valid(signal.getCsiRsrp());
                    info.tertiarySignal = valid(signal.getSsRsrq());
                    info.fallbackSignal = valid(signal.getDbm());
                } else if (cell instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                    info.lac = id.getLac();
                    info.cellId = id.getCid();
                    info.mcc = parse(id.getMccString());
                    info.mnc = parse(id.getMncString());
                    info.fallbackSignal = valid(((CellInfoWcdma) cell).getCellSignalStrength().getDbm());
                } else if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    info.lac = id.getLac();
                    info.cellId = id.getCid();
                    info.mcc = parse(id.getMccString());
                    info.mnc = parse(id.getMncString());
                    info.fallbackSignal = valid(((CellInfoGsm) cell).getCellSignalStrength().getDbm());
                } else {
                    continue;
                }
                return info;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Turns the MCC/MNC strings into ints. A null or non-numeric string gives Integer.MAX_VALUE,
     * the same as the unknown default. A leading zero is lost, so "01" becomes 1.
     */
    private static int parse(String value) {
        try {
            return value == null ? Integer.MAX_VALUE : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Both sentinel values mark a missing reading and map to null, so callers can test the signal
     * getters against null.
     */
    private static Integer valid(int value) {
        return value == Integer.MAX_VALUE || value == CellInfo.UNAVAILABLE ? null : value;
    }

    public int getLac() {
        return lac;
    }

    public int getTac() {
        return tac;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public long getCellId() {
        return cellId;
    }

    public Integer getPreferredSignal() {
        return preferredSignal;
    }

    public Integer getSecondarySignal() {
        return secondarySignal;
    }

    public Integer getTertiarySignal() {
        return tertiarySignal;
    }

    public Integer getFallbackSignal() {
        return fallbackSignal;
    }
}
