/*
 * Keeps one Room database per process in a static volatile field, built on the first getDatabase
 * call with double-checked locking so racing threads build it only once; Room supplies the
 * AppDatabase_Impl subclass behind the two DAO accessors.
 */
package com.bradania.android.sdk.Room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    // Lazily creates the shared database instance.
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Only the first caller's context reaches the builder, and later calls ignore
                    // their argument.
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    private static AppDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "BradaNiaSDK_DB")
                .fallbackToDestructiveMigration()
                .enableMultiInstanceInvalidation()
                .allowMainThreadQueries()
                .build();
    }

    public abstract BackupDao backupDao();
    public abstract MlsDao mlsDao();
}
