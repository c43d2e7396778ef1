package com.bradania.android.sdk.Room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A log queued for upload (table BackupData): its type ("logS", "logPassive", ...) and JSON text.
 */
@Entity(tableName = "BackupData")
public class LogEntry {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;
    public String type;
    public String data;
}
