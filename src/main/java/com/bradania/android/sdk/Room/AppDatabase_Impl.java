package com.bradania.android.sdk.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import q3.g_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile BackupDao _backupDao;

  private volatile MlsDao _mlsDao;

  @Override
  protected r3.c_2 createOpenHelper(DatabaseConfiguration config) {
    // 4 is the schema version handed to Room.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(r3.b_2 _db) {
        _db.p("CREATE TABLE IF NOT EXISTS `BackupData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT, `data` TEXT)");
        _db.p("CREATE TABLE IF NOT EXISTS `MLSData` (`key` TEXT NOT NULL, `loc` TEXT, PRIMARY KEY(`key`))");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash. It must equal the first hash passed to RoomOpenHelper
        // below, or opening an existing file fails the identity check.
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c2a18065399a83b24d31fcc5875bf51')");
      }

      @Override
      public void dropAllTables(r3.b_2 _db) {
        _db.p("DROP TABLE IF EXISTS `BackupData`");
        _db.p("DROP TABLE IF EXISTS `MLSData`");
        // mCallbacks is null when no callbacks were registered, so every loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(r3.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(r3.b_2 _db) {
        // mDatabase is set before the invalidation tracker starts, because the tracker works
        // through this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(r3.b_2 _db) {
        q3.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(r3.b_2 _db) {
      }

      // The expected columns must mirror the CREATE statements exactly: type, NOT NULL flag and
      // primary-key position. For example, id is INTEGER, NOT NULL, and position 1 of the key. Any
      // change to a table here or there without the other makes every open fail with the
      // Expected/Found message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          r3.b_2 _db) {
        final HashMap<String, g_2.a_2> _columnsBackupData = new HashMap<String, g_2.a_2>(4);
        _columnsBackupData.put("id", new g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBackupData.put("timestamp", new g_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBackupData.put("type", new g_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsBackupData.put("data", new g_2.a_2("data", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysBackupData = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesBackupData = new HashSet<g_2.d_2>(0);
        final g_2 _infoBackupData = new g_2("BackupData", _columnsBackupData, _foreignKeysBackupData, _indicesBackupData);
        final g_2 _existingBackupData = g_2.a(_db, "BackupData");
        // BackupData is checked first. A mismatch there returns at once, so MLSData is not
        // inspected.
        if (!_infoBackupData.equals(_existingBackupData)) {
          return new RoomOpenHelper.ValidationResult(false, "BackupData(com.bradania.android.sdk.Room.BackupData).\n"
                  + " Expected:\n" + _infoBackupData + "\n"
                  + " Found:\n" + _existingBackupData);
        }
        final HashMap<String, g_2.a_2> _columnsMLSData = new HashMap<String, g_2.a_2>(2);
        _columnsMLSData.put("key", new g_2.a_2("key", "TEXT", true, 1, null, 1));
        _columnsMLSData.put("loc", new g_2.a_2("loc", "TEXT", false, 0, null, 1));
        final HashSet<g_2.b_2> _foreignKeysMLSData = new HashSet<g_2.b_2>(0);
        final HashSet<g_2.d_2> _indicesMLSData = new HashSet<g_2.d_2>(0);
        final g_2 _infoMLSData = new g_2("MLSData", _columnsMLSData, _foreignKeysMLSData, _indicesMLSData);
        final g_2 _existingMLSData = g_2.a(_db, "MLSData");
        if (!_infoMLSData.equals(_existingMLSData)) {
          return new RoomOpenHelper.ValidationResult(false, "MLSData(com.bradania.android.sdk.Room.MLSData).\n"
                  + " Expected:\n" + _infoMLSData + "\n"
                  + " Found:\n" + _existingMLSData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4c2a18065399a83b24d31fcc5875bf51", "6bfba9daafa3c9fe7dad37a3c4ddcdb9");
    final r3.c_2.b_2 _sqliteConfig = r3.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final r3.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for the tables listed here. A new table must be added or its
    // changes go unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BackupData","MLSData");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because clearing and vacuuming block.
    super.assertNotMainThread();
    final r3.b_2 _db = super.getOpenHelper().V();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.p("DELETE FROM `BackupData`");
      _db.p("DELETE FROM `MLSData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended, even if a delete threw. The returned
      // cursor is closed at once so it holds nothing open.
      _db.W("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.p0()) {
        _db.p("VACUUM");
      }
    }
  }

  @Override
  public BackupDao backupDao() {
    // One DAO per database. volatile plus the recheck under the lock keeps two threads from
    // creating two instances.
    if (_backupDao != null) {
      return _backupDao;
    } else {
      synchronized(this) {
        if(_backupDao == null) {
          _backupDao = new BackupDaoImpl(this);
        }
        return _backupDao;
      }
    }
  }

  @Override
  public MlsDao mlsDao() {
    if (_mlsDao != null) {
      return _mlsDao;
    } else {
      synchronized(this) {
        if(_mlsDao == null) {
          _mlsDao = new MlsDaoImpl(this);
        }
        return _mlsDao;
      }
    }
  }
}
