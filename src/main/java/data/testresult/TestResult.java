/*
 * A Room entity for one speed-test row, where each field maps to the named column and the getters
 * and setters are what the DAO uses to write and rebuild it. The single constructor takes the test
 * time, so the DAO creates each row object from test_time and sets the rest afterwards. An id of 0
 * means not yet stored; inserting turns it into a generated id.
 */
package data.testresult;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * One stored speed test: a row of the test_result table. Serializable so it can travel in an
 * Intent extra to the result screen.
 */
@Entity(tableName = "test_result")
public class TestResult implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds while the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With autoGenerate, an id left at 0 is replaced by a new rowid on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    /**
     * Saved as a long via DateConverter; getAll sorts rows on this column, newest first.
     */
    @ColumnInfo(name = "test_time")
    private Date testTime;

    /**
     * Numeric connection kind, stored apart from the text in connectionTypeName.
     */
    @ColumnInfo(name = "connection_type")
    private int connectionType;

    @ColumnInfo(name = "connection_type_name")
    private String connectionTypeName;

    @ColumnInfo(name = "ping")
    private int ping;

    /**
     * Speeds are float fields in REAL columns, so a stored value reads back as the same float.
     */
    @ColumnInfo(name = "dl_speed")
    private float downloadSpeed;

    @ColumnInfo(name = "up_speed")
    private float uploadSpeed;

    /**
     * Data sizes are doubles, wider than the float speeds.
     */
    @ColumnInfo(name = "dl_datasize")
    private double downloadDataSize;

    @ColumnInfo(name = "up_datasize")
    private double uploadDataSize;

    @ColumnInfo(name = "isp_name")
    private String ispName;

    @ColumnInfo(name = "ssid")
    private String ssid;

    /**
     * Free-text location; null is stored as SQL NULL.
     */
    @ColumnInfo(name = "location")
    private String location;

    @ColumnInfo(name = "internal_ip")
    private String internalIp;

    @ColumnInfo(name = "external_ip")
    private String externalIp;

    /**
     * Coordinates are floats, about seven significant digits; without a setter call they stay 0.
     */
    @ColumnInfo(name = "latitude")
    private float latitude;

    @ColumnInfo(name = "longitude")
    private float longitude;

    /**
     * Only constructor, so Room and callers must pass the test time; other fields start at 0 or
     * null until set.
     */
    public TestResult(Date testTime) {
        this.testTime = testTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getTestTime() {
        return testTime;
    }

    public void setTestTime(Date testTime) {
        this.testTime = testTime;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectionTypeName() {
        return connectionTypeName;
    }

    public void setConnectionTypeName(String connectionTypeName) {
        this.connectionTypeName = connectionTypeName;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public float getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public double getDownloadDataSize() {
        return downloadDataSize;
    }

    public void setDownloadDataSize(double downloadDataSize) {
        this.downloadDataSize = downloadDataSize;
    }

    public double getUploadDataSize() {
        return uploadDataSize;
    }

    public void setUploadDataSize(double uploadDataSize) {
        this.uploadDataSize = uploadDataSize;
    }

    public String getIspName() {
        return ispName;
    }

    public void setIspName(String ispName) {
        this.ispName = ispName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
