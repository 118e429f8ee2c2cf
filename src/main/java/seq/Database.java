package seq;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The workspace's database: records exported to it (SqlStatements), their
 * blocks and packets, and the session log. The JDBC address is the system
 * property seq.database, by default an embedded database in the program's
 * folder; the tables are made when missing.
 */
public class Database {
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS record (id INT PRIMARY KEY, data_length INT, typed BOOLEAN,"
            + " low_offset INT, high_offset INT, complete INT)",
        "CREATE TABLE IF NOT EXISTS record_data (record_id INT, enabled BOOLEAN, data BLOB, raw BLOB, flags BLOB)",
        "CREATE TABLE IF NOT EXISTS record_block (record_id INT, enabled BOOLEAN, data BLOB, raw BLOB, flags BLOB)",
        "CREATE TABLE IF NOT EXISTS packet (id INT, enabled BOOLEAN, length INT, payload BLOB, flags BLOB,"
            + " data_offset INT, ranges BLOB)",
        "CREATE TABLE IF NOT EXISTS log (id INT, source VARCHAR(255), level VARCHAR(32), message VARCHAR(4000))",
    };
    private static Connection connection;

    public static synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            String url = System.getProperty("seq.database", "jdbc:h2:" + IconLoader.getBasePath() + "records");
            connection = DriverManager.getConnection(url);
            try (Statement statement = connection.createStatement()) {
                for (String sql : SCHEMA) {
                    statement.execute(sql);
                }
            }
        }
        return connection;
    }

    /** The query of the last record written. */
    public static String getHeaderQuery() {
        return "SELECT * FROM record ORDER BY id DESC LIMIT 1";
    }

    /**
     * The packed task index of a record: the blocks keep their tasks in
     * memory only (KeyRingBuilder), so none is stored.
     */
    public static PackedRecord loadRecord(int recordId) {
        return null;
    }

    /** The records that have a block written, enabled or not, from the given record on. */
    public static PrimitiveList loadIds(int recordId, boolean enabled) throws SQLException {
        PrimitiveList ids = PrimitiveList.ofInt(16);
        try (PreparedStatement stmt = getConnection().prepareStatement(
                "SELECT record_id FROM record_block WHERE record_id >= ? AND enabled = ? ORDER BY record_id")) {
            stmt.setInt(1, recordId);
            stmt.setBoolean(2, enabled);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                }
            }
        }
        return ids;
    }

    /** A log line's insert; the caller runs and closes it. */
    public static PreparedStatement insert(int id, String source, String level, String message) throws SQLException {
        PreparedStatement stmt = getConnection().prepareStatement(
            "INSERT INTO log (id, source, level, message) VALUES (?, ?, ?, ?)");
        stmt.setInt(1, id);
        stmt.setString(2, source);
        stmt.setString(3, level);
        stmt.setString(4, message);
        return stmt;
    }

    public static void reportError(Exception e, String title) {
        AppRuntime.printError(e, e.getMessage(), title);
    }
}
