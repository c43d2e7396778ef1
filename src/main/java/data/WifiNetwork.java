/*
 * Models one scanned Wi-Fi network identified by SSID and BSSID, with a signal level, a simplified
 * security label, a channel derived from frequency and a random line color resource. setFrequency
 * maps a 2.4 GHz frequency to a channel, and the four bound getters give a wide and a narrow span
 * around that channel. Identity for equals and hashCode is SSID plus BSSID only.
 */
package data;

import android.text.TextUtils;

import com.easy.vpn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

public class WifiNetwork {
    /**
     * Center frequencies in MHz of 2.4 GHz channels 1 to 14; a value's index plus one is its
     * channel number.
     */
    public final static ArrayList<Integer> FREQUENCIES = new ArrayList<>(
            Arrays.asList(2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462,
                    2467, 2472, 2484));
    /**
     * Candidate values for colorId; each instance picks one at random in its constructor.
     */
    private static final ArrayList<Integer> LINE_COLOR_IDS = new ArrayList<>(Arrays.asList(
            R.color.wifi_line_1, R.color.wifi_line_2, R.color.wifi_line_3, R.color.wifi_line_4,
            R.color.wifi_line_5, R.color.wifi_line_6, R.color.wifi_line_7, R.color.wifi_line_8
    ));

    public static String WEP = "WEP";
    public static String WPA = "WPA";
    public static String WPA2 = "WPA2";
    public static String WPA3 = "WPA3";
    public static String NONE = "NONE";
    /**
     * Kept as "unknown" when the constructor gets a null or empty value, so two networks missing
     * both SSID and BSSID are equal.
     */
    private String bssid = "unknown";
    private String ssid = "unknown";
    private boolean connected = false;
    private String security;
    /**
     * colorId holds one of LINE_COLOR_IDS, and the constructor overwrites this
     * default.
     */
    private int colorId = LINE_COLOR_IDS.get(0);
    private int channel;
    private int level;

    public WifiNetwork(String name, String bssid){
        if(!TextUtils.isEmpty(name)){
            ssid = name;
        }
        if(!TextUtils.isEmpty(bssid)){
            this.bssid = bssid;
        }
        // Picks a random color per instance; colorId is not part of equals, so equal networks may
        // carry different colors.
        setColorId( LINE_COLOR_IDS.get(new Random().nextInt(LINE_COLOR_IDS.size())));
    }

    private void updateChannel( int frequency){

        // Linear search; for example 2437 matches index 5 and gives channel 6, and 2484 gives 14.
        for (int i = 0; i < FREQUENCIES.size(); ++i) {
            if (FREQUENCIES.get(i) == frequency) {
                this.channel = i + 1;
                return;
            }
        }
        // Any frequency not listed, such as a 5 GHz one, gives channel 0, whose wide bounds are
        // then -2.2 to 2.2.
        this.channel = 0;
    }

    /**
     * Bounds sit around channel, wide ±2.2 and narrow ±1; index 6 gives 3.8–8.2 and 5–7.
     * Index 14 uses ±0.9163 and ±0.4165 instead.
     */
    public float getWideUpperBound(){
        float f = 2.2f;
        if(this.channel == 14)
            f = 0.9163f;
        return (float)this.channel + f;
    }

    public float getNarrowUpperBound(){
        float f = 1f;
        if(this.channel == 14)
            f = 0.4165f;
        return (float)this.channel + f;
    }

    public float getWideLowerBound(){
        float f = 2.2f;
        if(this.channel == 14)
            f = 0.9163f;
        return (float)this.channel - f;
    }

    public float getNarrowLowerBound(){
        float f = 1f;
        if(this.channel == 14)
            f = 0.4165f;
        return (float)this.channel - f;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getLevel(){
        return this.level;
    }

    public String getSecurity(){
        return this.security;
    }

    public int getColorId(){
        return  this.colorId;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null || obj.getClass() != WifiNetwork.class){
            return false;
        }

        WifiNetwork wifiNetwork = (WifiNetwork) obj;

        // Level, channel, security and colorId are ignored, so objects with the same SSID and
        // BSSID are equal even when their signal differs.
        return (ssid.equals(wifiNetwork.ssid)) && bssid.equals(wifiNetwork.bssid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.ssid, this.bssid);
    }

    public String getBssid() {
        return bssid;
    }

    public boolean isConnected(){
        return connected;
    }

    public String getSsid() {
        return ssid;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    /**
     * Takes a frequency in MHz, not a channel number. Only channel changes; level is set
     * by setLevel.
     */
    public void setFrequency(int frequency) {
        updateChannel(frequency);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSecurity(String security) {
        // WPA3 and WPA2 are tested before WPA because both contain "WPA"; for example
        // "[WPA2-PSK-CCMP]" becomes WPA2, and a string with none of the four becomes NONE.
        this.security = security.contains(WPA3) ? WPA3 : security.contains(WPA2) ? WPA2
                : security.contains(WPA) ? WPA : security.contains(WEP) ? WEP : NONE;
    }

}
