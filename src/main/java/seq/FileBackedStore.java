/*
 * Opens a Recorder under the store's directory on the first writeMessage, and again on the first
 * one after each finish, then closes it out in finish. writeMessage creates the directory if
 * needed, picks the file name and sets both writer and the inherited sink to the new Recorder.
 * finish clears the initialized flag so the next write opens a fresh Recorder. When commit reports
 * failure, finish queues a message built around the file name.
 */
package seq;

import java.io.File;
import java.io.IOException;

/**
 * Base class for senders that persist sequence data to a file-backed recorder.
 */
public abstract class FileBackedStore extends BatchSender {

  private boolean enabled = true;
  private boolean writable = true;
  /**
   * Set once a Recorder is open; finish clears it so the next writeMessage reopens.
   */
  private boolean initialized = false;
  Recorder writer;
  private String fileName;

  public FileBackedStore(String path) {
    directory = path;
  }

  @Override
  boolean canSend() {
    return enabled;
  }

  @Override
  boolean isBatch() {
    return writable;
  }

  @Override
  void writeMessage(SpanList seq, String param) throws IOException {
    int[] shared = SizeChecker.getSharedTable();
    if (!initialized) {
      File f = new File(directory);
      if (!f.exists()) {
        f.mkdirs();
      }
      // A non-null param names the file unless the next check overrides it; a null param always
      // takes defaultTag().
      if(param != null) {
        fileName = param;
      }
      if(param == null || shared != null) {
        fileName = defaultTag();
      }
      // writer keeps the Recorder for the commit in finish, and sink is set to the same object.
      sink = writer = new Recorder(directory, fileName);
      initialized = true;
    }
  }

  @Override
  void finish(String key) throws IOException {
    initialized = false;
    if(writer != null) {
      // A false commit is not thrown; it is queued as text with the file name between two table
      // entries.
      if(!writer.commit()) {
        enqueue(messages[1] + fileName + messages[0]);
      }
      // With writer null, a second finish skips the commit.
      writer = null;
    }
  }


  @Override
  void handleReply(int state, String id) throws IOException {
  }

private static final String[] messages;

// Decodes the message table.
static {
  String[] strs = new String[2];
  int idx = 0;

  String source = "";
  int total = source.length();
  char chunk = '\u0010';
  int pos = -1;

  java.util.Arrays.fill(strs, "");
  // Runs only when the source has characters; each chunk starts one past its length char, is
  // decoded with key 8, and the char after it gives the next chunk's length.
  while (total > 0) {
    pos += 1;
    String part = source.substring(pos, pos + chunk);
    String dec = decodeChars(8, toChars(part));
    strs[idx++] = dec;
    pos += chunk;
    if(pos >= total) {
      break;
    }
    chunk = source.charAt(pos);
  }
  messages = strs;
}

  /**
   * A lone char is XORed with 107 before decoding.
   */
  static private char[] toChars(String str) {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      result[0] = (char)(result[0] ^ 107);
    }
    return result;
  }

  static private String decodeChars(int k, char[] encr) {
    // Each char is XORed with k combined with a constant chosen by its index mod 7; index 6 uses
    // the default k ^ 107.
    for (int i = 0, len = encr.length; i < len; ++i) {
      int z = k ^ 107;
      switch (i % 7) {
        case 0: z = k ^ 8; break;
        case 1: z = k ^ 127; break;
        case 2: z = k ^ 54; break;
        case 3: z = k ^ 3; break;
        case 4: z = k ^ 35; break;
        case 5: z = k ^ 66; break;
      }
      encr[i] = (char)(encr[i] ^ z);
    }
    return new String(encr).intern();
  }
}
