/*
 * Room database for speed-test results, handed out as one lazily built instance per process.
 */
package com.easy.vpn.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import data.testresult.TestResultDao;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract TestResultDao testResultDao();

    /**
     * Double-checked locking on the volatile field builds the database at most once, and the
     * application context is passed so the instance does not hold the caller's Activity or
     * Service.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "myApp.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
