package seq;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The statements that write exported records to the database: a record's
 * description, its data, its blocks and packets. Each statement takes its
 * values as parameters; the caller runs and closes it.
 */
public class SqlStatements {

    private static PreparedStatement prepare(String sql) throws SQLException {
        Connection connection = Database.getConnection();
        return connection.prepareStatement(sql);
    }

    public static PreparedStatement insertRecord(int recordId, int dataLength, boolean typed,
            int lowOffset, int highOffset) throws SQLException {
        PreparedStatement stmt = prepare(
            "INSERT INTO record (id, data_length, typed, low_offset, high_offset, complete) VALUES (?, ?, ?, ?, ?, 0)");
        stmt.setInt(1, recordId);
        stmt.setInt(2, dataLength);
        stmt.setBoolean(3, typed);
        stmt.setInt(4, lowOffset);
        stmt.setInt(5, highOffset);
        return stmt;
    }

    public static PreparedStatement insertData(boolean enabled, int recordId, byte[] data,
            byte[] raw, byte[] flags) throws SQLException {
        PreparedStatement stmt = prepare(
            "INSERT INTO record_data (record_id, enabled, data, raw, flags) VALUES (?, ?, ?, ?, ?)");
        stmt.setInt(1, recordId);
        stmt.setBoolean(2, enabled);
        stmt.setBytes(3, data);
        stmt.setBytes(4, raw);
        stmt.setBytes(5, flags);
        return stmt;
    }

    public static PreparedStatement insertBlock(boolean enabled, int recordId, KeyRingBuilder state)
            throws SQLException {
        PreparedStatement stmt = prepare(
            "INSERT INTO record_block (record_id, enabled, data, raw, flags) VALUES (?, ?, ?, ?, ?)");
        stmt.setInt(1, recordId);
        stmt.setBoolean(2, enabled);
        stmt.setBytes(3, state.dataBytes);
        stmt.setBytes(4, state.rawData);
        stmt.setBytes(5, state.flagData);
        return stmt;
    }

    public static PreparedStatement insertPacket(boolean enabled, int id, int length, byte[] payload,
            byte[] flags, int offset, byte[] ranges) throws SQLException {
        PreparedStatement stmt = prepare(
            "INSERT INTO packet (id, enabled, length, payload, flags, data_offset, ranges) VALUES (?, ?, ?, ?, ?, ?, ?)");
        stmt.setInt(1, id);
        stmt.setBoolean(2, enabled);
        stmt.setInt(3, length);
        stmt.setBytes(4, payload);
        stmt.setBytes(5, flags);
        stmt.setInt(6, offset);
        stmt.setBytes(7, ranges);
        return stmt;
    }

    /** Marks a record whose blocks are all written as complete. */
    public static void finishBlock(int recordId, Object recordIndex) throws java.io.IOException {
        PreparedStatement stmt = null;
        try {
            stmt = prepare("UPDATE record SET complete = 1 WHERE id = ?");
            stmt.setInt(1, recordId);
            stmt.executeUpdate();
        } catch (SQLException ex) {
            java.io.IOException wrapper = new java.io.IOException(ex.getMessage());
            wrapper.initCause(ex);
            throw wrapper;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    reportError(ex, ex.getMessage());
                }
            }
        }
    }

    public static void reportError(SQLException ex, String message) {
        App.reportError(message + ex.getMessage());
    }
}
