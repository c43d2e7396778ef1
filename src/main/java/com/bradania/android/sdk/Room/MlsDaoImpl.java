/*
 * Reads and writes MLSData rows, which are keyed by a text primary key, through the Room database
 * given to the constructor. getByKey binds the key to a pooled query and maps at most one row into
 * an MlsData, returning null when none matches. insert writes a batch under a single transaction
 * through the insertion adapter.
 */
package com.bradania.android.sdk.Room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MlsDaoImpl implements MlsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MlsData> __insertionAdapterOfMlsData;

  private final EntityDeletionOrUpdateAdapter<MlsData> __deletionAdapterOfMlsData;

  public MlsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMlsData = new EntityInsertionAdapter<MlsData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE on the key primary key means inserting key k again overwrites its loc instead
        // of failing, so insert also serves as an update.
        return "INSERT OR REPLACE INTO `MLSData` (`key`,`loc`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MlsData value) {
        // The key column is NOT NULL with no default, so binding NULL here makes the insert fail.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.loc == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.loc);
        }
      }
    };
    this.__deletionAdapterOfMlsData = new EntityDeletionOrUpdateAdapter<MlsData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MLSData` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MlsData value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
      }
    };
  }

  @Override
  public MlsData getByKey(String key) {
    // Lowercase mlsdata names the MLSData table because SQLite table names ignore case; key is
    // quoted in backticks because KEY is an SQL keyword.
    final String _sql = "SELECT * FROM mlsdata WHERE `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
      final MlsData _result;
      // key is the primary key, so at most one row can match, and only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new MlsData();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.loc = _cursor.getString(_cursorIndexOfLoc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(MlsData... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row in the call commits together, or, if one throws, none of them does.
      __insertionAdapterOfMlsData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
