/*
 * Reads one cached location by key and inserts entries in bulk.
 */
package com.bradania.android.sdk.Room;

public interface MlsDao {

    MlsData getByKey(String key);

    void insert(MlsData... data);
}
