// Platform stand-in: JDBC URL from db.<route>.url.
package kd.bos.db;

import java.sql.*;

public class DB {
    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        try (Connection connection = DriverManager.getConnection(System.getProperty("db." + route.key() + ".url"));
             PreparedStatement statement = connection.prepareStatement(sql.sql)) {
            for (int i = 0; i < sql.params.size(); i++) statement.setObject(i + 1, sql.params.get(i));
            return handler == null ? (T) (Integer) statement.executeUpdate() : handler.handle(statement.executeQuery());
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static int update(DBRoute route, SqlBuilder sql) { return DB.<Integer>query(route, sql, null); }
}
