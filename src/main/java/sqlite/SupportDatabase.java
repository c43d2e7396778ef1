package sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Interface to a SQLite database.
 */
public interface SupportDatabase extends Closeable {
  /**
   * Begins a transaction.
   */
  void beginTransaction();

  /**
   * Runs the given SQL and binds the given bind arguments.
   *
   * @param sql      The SQL script
   * @param bindArgs The script parameters
   */
  void execSQL(String sql, Object[] bindArgs);

  /**
   * Ends a transaction.
   */
  void endTransaction();

  /**
   * Runs the given query.
   *
   * @param query The SQL query
   * @return {@link Cursor}
   */
  Cursor query(String query);

  /**
   * Marks the current transaction as successful.
   */
  void setTransactionSuccessful();

  /**
   * Begins a transaction in non-exclusive mode.
   */
  void beginTransactionNonExclusive();

  /**
   * @return True if the database is open.
   */
  boolean isOpen();

  /**
   * @return Attached database list.
   */
  List<Pair<String, String>> getAttachedDbs();

  /**
   * Runs the given query and binds its arguments.
   *
   * @param query The query
   * @return {@link Cursor}
   */
  Cursor query(SupportQuery query);

  /**
   * @return Path to the database file.
   */
  String getPath();

  /**
   * Runs the given SQL.
   *
   * @param sql The SQL script
   */
  void execSQL(String sql);

  /**
   * @return True if write-ahead logging is enabled.
   */
  boolean isWriteAheadLoggingEnabled();

  /**
   * @return true if a transaction is active.
   */
  boolean inTransaction();

  /**
   * Compiles the given SQL into a statement that can be reused.
   *
   * @param sql The SQL statement
   * @return {@link SQLiteStatement}
   */
  SQLiteStatement compileStatement(String sql);

  /**
   * Runs the given query and binds its arguments.
   *
   * @param query              The query
   * @param cancellationSignal A signal to cancel the operation in progress
   * @return {@link Cursor}
   */
  Cursor query(SupportQuery query, CancellationSignal cancellationSignal);
}
