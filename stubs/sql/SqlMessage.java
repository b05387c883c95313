// Stand-in for sqflite's SqlCommand (a statement and its arguments).
package sql;

import java.util.List;

public final class SqlMessage {
    public final String sql;
    public final List arguments;

    public SqlMessage(String sql, List arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }
}
