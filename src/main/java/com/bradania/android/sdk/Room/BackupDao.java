/*
 * Declares the reads, inserts and deletes on the BackupData table, with each row carried as a
 * LogEntry; BackupDaoImpl supplies the SQL.
 */
package com.bradania.android.sdk.Room;

import java.util.List;

public interface BackupDao {

    List<LogEntry> getAll();

    List<LogEntry> getByType(String type);

    void deleteOlderThan(long timestamp);

    void insert(LogEntry... entries);

    void deleteDebugCounters();

    void deleteByType(String type);

    void delete(LogEntry...entries);

    LogEntry getLatestDebugCounters();
}
