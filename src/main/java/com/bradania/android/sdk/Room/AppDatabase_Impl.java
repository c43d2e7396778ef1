/*
 * Supplies the concrete schema handling behind AppDatabase: it creates the BackupData and MLSData
 * tables, checks an existing file's tables against the expected columns, and opens the file
 * through the configured SQLite helper factory. RoomOpenHelper drives the delegate's hooks as the
 * file is created, opened or migrated, and uses the hash stored in room_master_table to tell
 * whether the schema on disk matches. Each DAO is built on first request and then reused.
 */
package com.bradania.android.sdk.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked first read in backupDao sees a fully built DAO published by
  // another thread.
  private volatile BackupDao _backupDao;

  private volatile MlsDao _mlsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 4; a file at another version goes through migration, which the builder's
    // destructive fallback turns into dropAllTables followed by createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BackupData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MLSData` (`key` TEXT NOT NULL, `loc` TEXT, PRIMARY KEY(`key`))");
        // room_master_table holds a single row whose hash RoomOpenHelper reads back on later
        // opens, and INSERT OR REPLACE overwrites that row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c2a18065399a83b24d31fcc5875bf51')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BackupData`");
        _db.execSQL("DROP TABLE IF EXISTS `MLSData`");
        // Each registered callback is told of the drop through onDestructiveMigration after both
        // tables are gone.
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
        // The open handle is stored before the tracker is initialised, because the tracker and the
        // callbacks below work against this same database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBackupData = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, SQL type, NOT NULL flag and primary-key position, so id is NOT
        // NULL and first in the key, while type and data allow NULL and are not key columns.
        _columnsBackupData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBackupData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBackupData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsBackupData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackupData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBackupData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackupData = new TableInfo("BackupData", _columnsBackupData, _foreignKeysBackupData, _indicesBackupData);
        // Reads the table as it exists in the file; the equals check covers columns, foreign keys
        // and indices, so an added column or a changed type or nullability fails validation.
        final TableInfo _existingBackupData = TableInfo.read(_db, "BackupData");
        if (!_infoBackupData.equals(_existingBackupData)) {
          // A false result makes RoomOpenHelper fail the open with this message, and MLSData is
          // not checked in that case.
          return new RoomOpenHelper.ValidationResult(false, "BackupData(com.bradania.android.sdk.Room.BackupData).\n"
                  + " Expected:\n" + _infoBackupData + "\n"
                  + " Found:\n" + _existingBackupData);
        }
        final HashMap<String, TableInfo.Column> _columnsMLSData = new HashMap<String, TableInfo.Column>(2);
        _columnsMLSData.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsMLSData.put("loc", new TableInfo.Column("loc", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMLSData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMLSData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMLSData = new TableInfo("MLSData", _columnsMLSData, _foreignKeysMLSData, _indicesMLSData);
        final TableInfo _existingMLSData = TableInfo.read(_db, "MLSData");
        if (!_infoMLSData.equals(_existingMLSData)) {
          return new RoomOpenHelper.ValidationResult(false, "MLSData(com.bradania.android.sdk.Room.MLSData).\n"
                  + " Expected:\n" + _infoMLSData + "\n"
                  + " Found:\n" + _existingMLSData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4c2a18065399a83b24d31fcc5875bf51", "6bfba9daafa3c9fe7dad37a3c4ddcdb9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BackupData","MLSData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both tables are emptied in one transaction, so either both are cleared or neither is.
      _db.execSQL("DELETE FROM `BackupData`");
      _db.execSQL("DELETE FROM `MLSData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves pending pages into the main
      // file and VACUUM then shrinks it; VACUUM is skipped while an outer transaction is still
      // open because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BackupDao backupDao() {
    // The unlocked read is the fast path, and the second null check under this instance's lock
    // stops two threads that both saw null from building two DAOs.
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
    // Same lazy pattern as backupDao, under the same lock.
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
