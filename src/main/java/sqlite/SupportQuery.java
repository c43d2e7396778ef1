package sqlite;

/**
 * A query with its SQL and the arguments to bind.
 */
public interface SupportQuery {

    /**
     * Returns the SQL query string to be executed.
     *
     * @return The SQL query to be executed.
     */
    String getSql();

    /**
     * Binds the query arguments into the given program.
     *
     * @param program The program to bind args to
     */
    void bind(SQLiteProgram program);
}
