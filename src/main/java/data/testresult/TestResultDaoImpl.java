/*
 * Implements each DAO call as a deferred Rx source, so nothing touches the database until
 * subscription, and each subscription runs the work again on the subscribing thread. Writes run in
 * a transaction that commits only when the statement returns normally, so a failure rolls back and
 * reaches the subscriber as an error. getAll maps each cursor row back into a TestResult by column
 * name. The statement adapters are built once in the constructor and reused by every call.
 */
package data.testresult;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.date.DateConverter;
import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * TestResultDao over Room's statement adapters, in the shape Room 2.4 generates; the Rx types are
 * built with Completable.fromCallable / Single.fromCallable (Room's rxjava2 artifact is not used).
 */
public final class TestResultDaoImpl implements TestResultDao {
    /**
     * All adapters and queries below run against this database.
     */
    private final RoomDatabase __db;

    /**
     * Built once so its compiled INSERT is reused across inserts.
     */
    private final EntityInsertionAdapter<TestResult> __insertionAdapterOfTestResult;

    /**
     * Deletes by primary key only.
     */
    private final EntityDeletionOrUpdateAdapter<TestResult> __deletionAdapterOfTestResult;

    /**
     * Shared DELETE-all statement, acquired and released around each deleteAll run.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only wires the adapters to the database; no statement is executed here.
     */
    public TestResultDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTestResult = new EntityInsertionAdapter<TestResult>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an unsaved id of 0 into NULL so SQLite assigns a new rowid,
                // while a nonzero id is inserted as given; OR ABORT makes a clashing id fail the
                // statement.
                return "INSERT OR ABORT INTO `test_result` (`id`,`test_time`,`connection_type`,`connection_type_name`,`ping`,`dl_speed`,`up_speed`,`dl_datasize`,`up_datasize`,`isp_name`,`ssid`,`location`,`internal_ip`,`external_ip`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TestResult value) {
                // Bind indexes 1 to 16 follow the column order in createQuery; adding a column
                // means changing both in step.
                stmt.bindLong(1, value.getId());
                // A null converted time is stored as SQL NULL, which getAll reads back as a null
                // Long.
                final Long _tmp = DateConverter.toTimestamp(value.getTestTime());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                stmt.bindLong(3, value.getConnectionType());
                bindString(stmt, 4, value.getConnectionTypeName());
                stmt.bindLong(5, value.getPing());
                // Float speeds widen to double here, and getAll narrows them back with getFloat.
                stmt.bindDouble(6, value.getDownloadSpeed());
                stmt.bindDouble(7, value.getUploadSpeed());
                stmt.bindDouble(8, value.getDownloadDataSize());
                stmt.bindDouble(9, value.getUploadDataSize());
                bindString(stmt, 10, value.getIspName());
                bindString(stmt, 11, value.getSsid());
                bindString(stmt, 12, value.getLocation());
                bindString(stmt, 13, value.getInternalIp());
                bindString(stmt, 14, value.getExternalIp());
                stmt.bindDouble(15, value.getLatitude());
                stmt.bindDouble(16, value.getLongitude());
            }
        };
        this.__deletionAdapterOfTestResult = new EntityDeletionOrUpdateAdapter<TestResult>(__db) {
            @Override
            public String createQuery() {
                // Only the id is matched, so deleting an object still holding 0 matches no row
                // that insert created.
                return "DELETE FROM `test_result` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TestResult value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM test_result";
            }
        };
    }

    /**
     * Routes null to bindNull, because the statement's bindString does not accept null.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Completable insert(final TestResult testResult) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The transaction belongs to the calling thread; endTransaction in finally commits
                // only if setTransactionSuccessful was reached, so a duplicate-id abort rolls back
                // and the Completable signals the exception.
                __db.beginTransaction();
                try {
                    // The new row id is written back, so a later delete of this object finds its row.
                    testResult.setId(__insertionAdapterOfTestResult.insertAndReturnId(testResult));
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable delete(final TestResult testResult) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // A row that is already gone is not an error; the Completable still completes.
                    __deletionAdapterOfTestResult.handle(testResult);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Acquired before the transaction and released after it ends in finally, so the
                // shared statement is returned even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    // Removes every row in one statement; an empty table still completes normally.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<List<TestResult>> getAll() {
        final String _sql = "SELECT * FROM test_result ORDER BY test_time DESC";
        return Single.fromCallable(new Callable<List<TestResult>>() {
            @Override
            public List<TestResult> call() throws Exception {
                // A pooled query with zero bind arguments, released in finally after the cursor
                // closes.
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name, so SELECT * stays correct if the table's column
                    // order differs; a missing column throws and the Single fails with that error.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "test_time");
                    final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type");
                    final int _cursorIndexOfConnectionTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_type_name");
                    final int _cursorIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
                    final int _cursorIndexOfDownloadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "dl_speed");
                    final int _cursorIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "up_speed");
                    final int _cursorIndexOfDownloadDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dl_datasize");
                    final int _cursorIndexOfUploadDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "up_datasize");
                    final int _cursorIndexOfIspName = CursorUtil.getColumnIndexOrThrow(_cursor, "isp_name");
                    final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfInternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "internal_ip");
                    final int _cursorIndexOfExternalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "external_ip");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    // Sized to the row count; an empty table gives an empty list, not an error.
                    final List<TestResult> _result = new ArrayList<TestResult>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // test_time is read first and null-aware, since the only constructor needs
                        // the Date before any setter runs.
                        final Long _tmp = _cursor.isNull(_cursorIndexOfTestTime) ? null : _cursor.getLong(_cursorIndexOfTestTime);
                        final TestResult _item = new TestResult(DateConverter.toDate(_tmp));
                        // The stored id is set back, so a row from this list can be passed to
                        // delete.
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setConnectionType(_cursor.getInt(_cursorIndexOfConnectionType));
                        // String columns check isNull so SQL NULL comes back as null instead of
                        // passing through getString.
                        _item.setConnectionTypeName(_cursor.isNull(_cursorIndexOfConnectionTypeName) ? null : _cursor.getString(_cursorIndexOfConnectionTypeName));
                        _item.setPing(_cursor.getInt(_cursorIndexOfPing));
                        _item.setDownloadSpeed(_cursor.getFloat(_cursorIndexOfDownloadSpeed));
                        _item.setUploadSpeed(_cursor.getFloat(_cursorIndexOfUploadSpeed));
                        _item.setDownloadDataSize(_cursor.getDouble(_cursorIndexOfDownloadDataSize));
                        _item.setUploadDataSize(_cursor.getDouble(_cursorIndexOfUploadDataSize));
                        _item.setIspName(_cursor.isNull(_cursorIndexOfIspName) ? null : _cursor.getString(_cursorIndexOfIspName));
                        _item.setSsid(_cursor.isNull(_cursorIndexOfSsid) ? null : _cursor.getString(_cursorIndexOfSsid));
                        _item.setLocation(_cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation));
                        _item.setInternalIp(_cursor.isNull(_cursorIndexOfInternalIp) ? null : _cursor.getString(_cursorIndexOfInternalIp));
                        _item.setExternalIp(_cursor.isNull(_cursorIndexOfExternalIp) ? null : _cursor.getString(_cursorIndexOfExternalIp));
                        _item.setLatitude(_cursor.getFloat(_cursorIndexOfLatitude));
                        _item.setLongitude(_cursor.getFloat(_cursorIndexOfLongitude));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor and pooled statement are released even when mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }

    /**
     * Returns no converter classes; DateConverter is called directly in bind and getAll instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
