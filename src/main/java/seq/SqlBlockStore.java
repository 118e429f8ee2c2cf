/*
 * Gathers Items into a KeyRingBuilder block and writes each flushed block to SQL as a record row,
 * a data row and a block row, then finishes it with the block's record index. saveRecord tracks
 * the offset range covered by the block's items. It flushes before an item that needs a split and
 * after the block fills; commitBlock can also be called directly to flush a partial block. Record
 * ids come from a static counter shared by all instances. SQL failures are rethrown as
 * IOExceptions with the SQLException as cause, and transmit always throws.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import keyserver.ParseFailureException;

public class SqlBlockStore extends SilentSender {

  private KeyRingBuilder state = new KeyRingBuilder();
  /**
   * Shared by every instance; assignRecordId takes the current value and advances it by one.
   */
  private static int nextRecordId = 500000;
  /**
   * recordId, typed and dataLength come from a block's first item; lowOffset and highOffset cover
   * all of its items.
   */
  private int recordId;
  private int dataLength;
  private boolean typed;
  private int lowOffset;
  private int highOffset;

  public SqlBlockStore(boolean enabled) {
    super(enabled);
  }

  @Override
  void transmit(SpanList sequence, String tag)
      throws IOException, ParseFailureException {
    throw new RuntimeException(messages[5]);
  }

  void saveRecord(Item target) throws IOException {
    int[] shared = SizeChecker.getSharedTable();

    // Flushing first makes an item that needs a split start a new block.
    if(state.needsSplit(target.getLength())) {
      commitBlock();
    }

    // The first item of a block sets the id, the type, the data length and the starting range.
    if(state.isEmpty()) {
      assignRecordId();
      typed = target instanceof Document2;
      Document2 holder = target.getDocument();
      // dataLength is -1 when the item has no document.
      if(holder == null) {
        dataLength = -1;
      }
      if(holder != null || shared != null) {
        dataLength = holder.getDataLength();
      }
      // For example, offset 100 and length 20 give the range 100 to 120.
      lowOffset = target.getOffset();
      highOffset = lowOffset + target.getLength();
      if(shared != null) {
        int resolved = target.getOffset();
        lowOffset = Math.min(lowOffset, resolved);
        highOffset = Math.max(highOffset, resolved + target.getLength());
      }
    } else {
      // Later items widen the range: adding offset 80 with length 10 to 100..120 lowers low to 80
      // and keeps high at 120.
      int resolved = target.getOffset();
      lowOffset = Math.min(lowOffset, resolved);
      highOffset = Math.max(highOffset, resolved + target.getLength());
    }

    state.addEntry(target);
    // Flushing after the add means the item that fills a block is written with it.
    if(state.isFull()) {
      commitBlock();
    }
  }

  /**
   * The first block after class load gets 500000.
   */
  private synchronized void assignRecordId() {
    recordId = nextRecordId;
    nextRecordId += 1;
  }

  void commitBlock() throws IOException {
    // An empty block returns at once, so a second call in a row writes nothing.
    if(state.isEmpty()) {
      return;
    }

    // Order is record metadata, serialize to fill dataBytes, rawData and flagData, the data row,
    // the block row, then finishBlock; clear runs only if every step succeeds, so a failure leaves
    // the entries in state.
    insertRecordMeta();
    state.serialize();
    insertData(recordId, state.dataBytes, state.rawData, state.flagData);

    PreparedStatement stmt = null;
    try {
      stmt = SqlStatements.insertBlock(enabled, recordId, state);
      stmt.executeUpdate();
    } catch(SQLException ex) {
      IOException wrapper = new IOException(messages[2]);
      wrapper.initCause(ex);
      throw wrapper;
    } finally {
      if(stmt != null) {
        try {
          stmt.close();
        } catch(SQLException ex) {
          // Throwing from finally replaces any exception already raised by executeUpdate.
          IOException wrapper = new IOException(messages[7]);
          wrapper.initCause(ex);
          throw wrapper;
        }
      }
    }

    SqlStatements.finishBlock(recordId, state.recordIndex);
    state.clear();
  }

  private void insertRecordMeta() throws IOException {
    PreparedStatement recMeta = null;
    try {
      recMeta = SqlStatements.insertRecord(recordId, dataLength, typed, lowOffset,
                                highOffset);
      recMeta.executeUpdate();
    } catch(SQLException ex) {
      // The message includes the record id and data length of the failed row.
      IOException wrapper = new IOException(messages[6] + recordId + messages[4]
                                            + dataLength);
      wrapper.initCause(ex);
      throw wrapper;
    } finally {
      if(recMeta != null) {
        try {
          recMeta.close();
        } catch(SQLException ex) {
          IOException wrapper
                      = new IOException(messages[1] + recordId + messages[4]
                                        + dataLength);
          wrapper.initCause(ex);
          throw wrapper;
        }
      }
    }
  }

  void insertData(int recId, byte[] dataBody, byte[] rawBytes, byte[] flagBytes)
      throws IOException {
    PreparedStatement dataStmt = null;
    try {
      dataStmt = SqlStatements.insertData(enabled, recId, dataBody, rawBytes, flagBytes);
      dataStmt.executeUpdate();
    } catch(SQLException ex) {
      IOException wrapper = new IOException(messages[0]);
      wrapper.initCause(ex);
      throw wrapper;
    } finally {
      if(dataStmt != null) {
        try {
          dataStmt.close();
        } catch(SQLException ex) {
          IOException wrapper = new IOException(messages[3]);
          wrapper.initCause(ex);
          throw wrapper;
        }
      }
    }
  }

  /**
   * Id of the block being built or last committed; it is 0 before the first block.
   */
  public int getRecordId() {
    return recordId;
  }

private static final String[] messages;

// Decodes the message table; the first chunk uses key 27, later ones 47.
static {
  String[] encoded = new String[8];
  int index = 0;

  String raw = "";
  int total = raw.length();
  char count = '\u0012';
  int i = -1;

  java.util.Arrays.fill(encoded, "");
  // Entries stored in the default branch come from the first source, chunk by chunk. When that
  // source runs out, n becomes 0 and later entries come from a second source whose first chunk
  // length is '$'. The loop ends when that source also runs out, after setting messages and
  // resetting nextRecordId to 500000.
  outer:
  while (true) {
    int k = 27;
    i++;
    String key = total > 0 ? raw.substring(i, i + count) : "";
    int n = -1;

    while (true) {
      String val = decodeChars(k, toChars(key));

      switch (n) {
      case 0:
        encoded[index++] = val;
        i += count;
        if(i < total) {
          count = raw.charAt(i);
          break;
        }
        messages = encoded;
        nextRecordId = 500000;
        break outer;

      default:
        encoded[index++] = val;
        i += count;
        if(i < total) {
          count = raw.charAt(i);
          continue outer;
        }
        raw = "";
        total = raw.length();
        count = '$';
        i = -1;
        break;
      }

      k = 47;
      i++;
      key = total > 0 ? raw.substring(i, i + count) : "";
      n = 0;
    }
  }
}

  /**
   * A lone char is XORed with 106 before decoding.
   */
  static private char[] toChars(String str) {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      result[0] = (char)(result[0] ^ 106);
    }
    return result;
  }

  static private String decodeChars(int k, char[] encr) {
    // Same XOR scheme as the other stores, with index 6 using k ^ 106.
    for (int i = 0, len = encr.length; i < len; ++i) {
      int z = k ^ 106;
      switch (i % 7) {
        case 0: z = k ^ 90; break;
        case 1: z = k ^ 28; break;
        case 2: z = k ^ 29; break;
        case 3: z = k ^ 12; break;
        case 4: z = k ^ 28; break;
        case 5: z = k ^ 109; break;
      }
      encr[i] = (char)(encr[i] ^ z);
    }
    return new String(encr).intern();
  }
}
