/*
 * Pairs a SQL string with an optional array of arguments and binds them to a SQLiteProgram by
 * position when bind is called. bindArguments walks the array, and bindArgument maps each Java
 * type onto the matching bindNull, bindBlob, bindDouble, bindLong or bindString call.
 */
package sqlite;

/**
 * A basic implementation of {@link SupportQuery}.
 */
public final class SimpleSQLiteQuery implements SupportQuery {

    private final String sql;
    /**
     * Stored by reference, not copied, so changes to the array before bind change what gets bound;
     * null means no arguments.
     */
    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    private static void bindArgument(SQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            // Float is widened to double, so 0.1f binds as 0.10000000149011612, not 0.1.
            program.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            // Integer, Short and Byte widen to long without loss.
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            boolean bool = (Boolean) arg;
            // SQLite has no boolean type, so true binds as 1 and false as 0.
            program.bindLong(index, bool ? 1 : 0);
        } else {
            // Any other type, such as Character, throws, and arguments at lower indexes stay
            // bound.
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    /**
     * Binds the given Objects to the given SQLite program using the proper typing.
     *
     * @param program the program to bind the args to
     * @param args    the objects to bind to the program
     */
    public static void bindArguments(SQLiteProgram program, Object[] args) {
        if (args == null) {
            return;
        }
        final int size = args.length;
        for (int i = 0; i < size; i++) {
            Object arg = args[i];
            // SQLite parameters are 1-based, so args[0] binds to index 1.
            bindArgument(program, i + 1, arg);
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bind(SQLiteProgram statement) {
        bindArguments(statement, bindArgs);
    }
}
