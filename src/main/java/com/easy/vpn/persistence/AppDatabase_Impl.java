/*
 * Concrete Room database behind AppDatabase, with a single table, test_result, at schema version
 * 1. createOpenHelper supplies a RoomOpenHelper delegate that creates, drops, opens and validates
 * that table, and wraps it in the SQLite open helper taken from the database configuration. Room
 * calls those hooks as the file is created, opened or migrated. createInvalidationTracker watches
 * test_result so observers hear of writes, and testResultDao lazily hands out one DAO bound to
 * this database.
 */
package com.easy.vpn.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import data.testresult.TestResultDao;
import data.testresult.TestResultDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile TestResultDao _testResultDao;

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, the checkpoint and VACUUM below all
    // block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a Room transaction, so it is committed only if setTransactionSuccessful
      // is reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `test_result`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves the write-ahead log into the
      // main file and VACUUM then shrinks it. SQLite rejects VACUUM inside a transaction, so the
      // check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so only writes to test_result itself trigger
    // invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "test_result");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version that Room compares against the version stored
    // in the database file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here must match what onValidateSchema expects, or
        // opening the database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `test_result` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `test_time` INTEGER, `connection_type` INTEGER NOT NULL, `connection_type_name` TEXT, `ping` INTEGER NOT NULL, `dl_speed` REAL NOT NULL, `up_speed` REAL NOT NULL, `dl_datasize` REAL NOT NULL, `up_datasize` REAL NOT NULL, `isp_name` TEXT, `ssid` TEXT, `location` TEXT, `internal_ip` TEXT, `external_ip` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash, which must equal the first hash given to RoomOpenHelper below;
        // Room compares the two on open to detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4691559a1f655c21cc26eda21c1240a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `test_result`");
        // Registered callbacks are told about the destructive migration after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the registered callbacks run, so
        // those callbacks can already use the database and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration; this schema defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of test_result. Each Column gives the name, the type, a
        // not-null flag, the primary-key position (1 only for id, 0 for the rest) and the default
        // (none).
        final HashMap<String, TableInfo.Column> _columnsTestResult = new HashMap<String, TableInfo.Column>(16);
        _columnsTestResult.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTestResult.put("test_time", new TableInfo.Column("test_time", "INTEGER", false, 0, null, 1));
        _columnsTestResult.put("connection_type", new TableInfo.Column("connection_type", "INTEGER", true, 0, null, 1));
        _columnsTestResult.put("connection_type_name", new TableInfo.Column("connection_type_name", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("ping", new TableInfo.Column("ping", "INTEGER", true, 0, null, 1));
        _columnsTestResult.put("dl_speed", new TableInfo.Column("dl_speed", "REAL", true, 0, null, 1));
        _columnsTestResult.put("up_speed", new TableInfo.Column("up_speed", "REAL", true, 0, null, 1));
        _columnsTestResult.put("dl_datasize", new TableInfo.Column("dl_datasize", "REAL", true, 0, null, 1));
        _columnsTestResult.put("up_datasize", new TableInfo.Column("up_datasize", "REAL", true, 0, null, 1));
        _columnsTestResult.put("isp_name", new TableInfo.Column("isp_name", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("internal_ip", new TableInfo.Column("internal_ip", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("external_ip", new TableInfo.Column("external_ip", "TEXT", false, 0, null, 1));
        _columnsTestResult.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsTestResult.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTestResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestResult = new TableInfo("test_result", _columnsTestResult, _foreignKeysTestResult, _indicesTestResult);
        // The live table is read back and compared as a whole. Any difference in columns, foreign
        // keys or indices returns an invalid result whose message lists both shapes, and Room then
        // fails to open the database.
        final TableInfo _existingTestResult = TableInfo.read(_db, "test_result");
        if (!_infoTestResult.equals(_existingTestResult)) {
          return new RoomOpenHelper.ValidationResult(false, "test_result(com.easy.vpn.persistence.TestResult).\n"
                  + " Expected:\n" + _infoTestResult + "\n"
                  + " Found:\n" + _existingTestResult);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a4691559a1f655c21cc26eda21c1240a", "04600fdfd1f1d98c99e344ad93f4498f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public TestResultDao testResultDao() {
    // Double-checked on the volatile field, so one DAO is created per database and later calls
    // skip the lock.
    if (_testResultDao != null) {
      return _testResultDao;
    } else {
      synchronized(this) {
        if(_testResultDao == null) {
          _testResultDao = new TestResultDaoImpl(this);
        }
        return _testResultDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to the type converters its implementation reports needing, so Room can check
    // that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TestResultDao.class, TestResultDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
