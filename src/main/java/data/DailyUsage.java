package data;

/** Bytes sent and received on one day, mobile and Wi-Fi apart; date is the row label ("MM-dd"). */
public class DailyUsage {
    private final String date;
    private final long mobileBytes;
    private final long wifiBytes;

    public DailyUsage(String date, long mobileBytes, long wifiBytes) {
        this.date = date;
        this.mobileBytes = mobileBytes;
        this.wifiBytes = wifiBytes;
    }

    public String getDate() {
        return date;
    }

    public long getMobileBytes() {
        return mobileBytes;
    }

    public long getWifiBytes() {
        return wifiBytes;
    }
}
