package sqlite;

/**
 * Represents a compiled statement that can be executed against a SQLite database.
 */
public interface SQLiteStatement extends SQLiteProgram {
  /**
   * Executes this statement as an insert.
   *
   * @return the row ID of the inserted row
   */
  long executeInsert();

  /**
   * Executes this statement as an update or delete.
   *
   * @return the number of rows affected
   */
  int executeUpdateDelete();
}
