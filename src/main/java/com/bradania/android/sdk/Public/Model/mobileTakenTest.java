/*
 * Flattens a speed test result, the chosen server, the user and location, and device details into
 * one Gson-serialised record for the results API. The constructor copies each value once and
 * nothing is recomputed afterwards, so the object is a snapshot taken at construction.
 */
package com.bradania.android.sdk.Public.Model;

import android.content.Context;
import android.os.Build;

import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestResult;
import com.google.gson.annotations.SerializedName;

/**
 * One finished speed test as the results API takes it.
 */
public class mobileTakenTest {
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("Location")
    public Location Location;
    @SerializedName("ServerId")
    public Integer ServerId;
    @SerializedName("ServerDomain")
    public String ServerDomain;
    @SerializedName("Ping")
    public Integer Ping;
    @SerializedName("Jitter")
    public Integer Jitter;
    @SerializedName("DownloadSpeed")
    public Float DownloadSpeed;
    @SerializedName("UploadSpeed")
    public Float UploadSpeed;
    @SerializedName("TestTime")
    public long TestTime;
    @SerializedName("TestLength")
    public long TestLength;
    @SerializedName("ConnectionType")
    public int ConnectionType;
    @SerializedName("ConnectionTypeHuman")
    public String ConnectionTypeHuman;
    @SerializedName("NetworkOperator")
    public String NetworkOperator;
    @SerializedName("NetworkOperatorName")
    public String NetworkOperatorName;
    @SerializedName("CellId")
    public long CellId;
    @SerializedName("CellSignalStrength")
    public int CellSignalStrength;
    @SerializedName("DeviceInfo")
    public String DeviceInfo;
    @SerializedName("OSVersion")
    public String OSVersion;
    @SerializedName("PackageName")
    public String PackageName;
    @SerializedName("VpnStatus")
    public int VpnStatus;

    /**
     * result and context must be non-null. server may be null; ServerId and ServerDomain then stay
     * null, and Gson omits them by default.
     */
    public mobileTakenTest(Context context, String userId, Location location, Server server,
                           SpeedTestResult result, int vpnStatus) {
        UserId = userId;
        Location = location;
        if (server != null) {
            ServerId = server.Id;
            ServerDomain = server.Domain;
        }
        Ping = result.getPing();
        Jitter = result.getJitter();
        DownloadSpeed = result.getDownloadSpeed();
        UploadSpeed = result.getUploadSpeed();
        // A result without a date is stamped with the time this record is built, in epoch
        // milliseconds.
        TestTime = result.getDate() == null ? System.currentTimeMillis() : result.getDate().getTime();
        TestLength = result.getLength();
        ConnectionType = result.getConnectionType();
        ConnectionTypeHuman = result.getConnectionTypeHuman();
        NetworkOperator = result.getNetworkOperator();
        NetworkOperatorName = result.getNetworkOperatorName();
        CellId = result.getCellId();
        CellSignalStrength = result.getCellSignalStrength();
        DeviceInfo = result.getDeviceInfo();
        // Joins the API level and the release name with a pipe, for example 34|14.
        OSVersion = Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE;
        // The reported package is the one the passed context belongs to.
        PackageName = context.getPackageName();
        VpnStatus = vpnStatus;
    }
}
