/*
 * Writes one packet row to SQL per transmit call. Every column is read from the inherited store
 * object, and the SpanList and src arguments are not read. Errors from executing or closing the
 * statement go to SqlStatements.reportError with a message from the table instead of being thrown.
 * canSend always returns false.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import keyserver.ParseFailureException;

public class SqlRecordStore extends SilentSender {

  public SqlRecordStore(boolean enabled) {
    super(enabled);
  }

  @Override
  void transmit(SpanList msg, String src)
      throws IOException, ParseFailureException {
    // All six values are read before the statement is built and are passed to insertPacket in the
    // order id, length, payload, flags, offset, tail.
    int id = store.getRecordId();
    byte[] payload = store.getData();
    int length = store.getLength();
    byte[] flags = store.getFlags();
    int offset = store.getOffset();
    byte[] ranges = store.getTail();
    PreparedStatement stmt = null;

    try {
      stmt = SqlStatements.insertPacket(enabled, id, length, payload, flags, offset, ranges);
      stmt.executeUpdate();
    } catch(SQLException ex) {
      // The error is reported, not rethrown, so transmit returns normally after a failed insert.
      SqlStatements.reportError(ex, messages[0]);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch(SQLException ex) {
          // A close failure is reported the same way, with the second table entry.
          SqlStatements.reportError(ex, messages[1]);
        }
      }
    }
  }

  @Override
  boolean canSend() {
    return false;
  }

private static final String[] messages;

// Decodes the message table.
static {
  String[] parts = new String[2];
  int pos = 0;

  String input = "";
  int max = input.length();
  char size = '\u0015';
  int cursor = -1;

  java.util.Arrays.fill(parts, "");
  while (max > 0) {
    cursor += 1;
    String chunk = input.substring(cursor, cursor + size);
    String decoded = decodeChars(80, toChars(chunk));
    parts[pos++] = decoded;
    cursor += size;
    if(cursor >= max) {
      break;
    }
    size = input.charAt(cursor);
  }
  messages = parts;
}

  /**
   * A lone char is XORed with 108 before decoding.
   */
  static private char[] toChars(String str) {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      result[0] = (char)(result[0] ^ 108);
    }
    return result;
  }

  static private String decodeChars(int k, char[] encr) {
    // Same XOR scheme as the other stores, with index 6 using k ^ 108.
    for (int i = 0, len = encr.length; i < len; ++i) {
      int z = k ^ 108;
      switch (i % 7) {
        case 0: z = k ^ 44; break;
        case 1: z = k ^ 91; break;
        case 2: z = k ^ 63; break;
        case 3: z = k ^ 55; break;
        case 4: z = k ^ 60; break;
        case 5: z = k ^ 33; break;
      }
      encr[i] = (char)(encr[i] ^ z);
    }
    return new String(encr).intern();
  }
}
