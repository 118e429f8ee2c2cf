/*
 * Writes each span of a SpanList as a header followed by a body, both produced by subclasses, in
 * that order. resolveName and isFeatureAllowed read the AppRuntime config so subclasses can choose
 * what to write. isFeatureAllowed requires canReceive and then reads a config flag that defaults
 * to true.
 */
package seq;

import java.io.IOException;

/**
 * Formats span data and hands it to the recorder, delegating concrete line
 * layout to subclasses.
 */
public abstract class RecordWriterStore extends FileBackedStore {

  /**
   * Upper bound on values per body line for subclasses that split output into rows.
   */
  final int batchSize=50;

  public RecordWriterStore(String dirPath) {
    super(dirPath);
  }

  abstract void writeHeader(Span2 in) throws IOException;

  abstract void writeBody(Span2 in) throws IOException;

  @Override
  boolean canReceive() {
    return AppRuntime.getConfig().isReceiveAllowed();
  }

  String resolveName() {
    if (AppRuntime.getConfig().useEncoding())
      return getEncoding();
    else return getLocalPath();
  }

  @Override
  void transmit(SpanList msg, String path) throws IOException {
    int[] shared = SizeChecker.getSharedTable();
    Span2 elem = null;
    int size = msg.size();

    int i = 0;
    while(i < size) {
      elem = msg.getSpan(i);
      writeHeader(elem);
      writeBody(elem);
      ++i;
      // When the shared table is non-null, only the first span is written before returning.
      if(shared != null) {
        return;
      }
    }
  }

  protected boolean isFeatureAllowed() {
    if(!canReceive()) {
      return false;
    }

    return AppRuntime.getConfig().getFlag(featureKey, true);
  }

private static final String featureKey;

static {
  String str = "";
  String dec = decodeChars(90, toChars(str));
  featureKey = dec;
}

  /**
   * A lone char is XORed with 49 before decoding.
   */
  static private char[] toChars(String str) {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      result[0] = (char)(result[0] ^ 49);
    }
    return result;
  }

  static private String decodeChars(int k, char[] encr) {
    // Same XOR scheme as the other stores, with index 6 using k ^ 49.
    for (int i = 0, len = encr.length; i < len; ++i) {
      int z = k ^ 49;
      switch (i % 7) {
        case 0: z = k ^ 101; break;
        case 1: z = k ^ 74; break;
        case 2: z = k ^ 43; break;
        case 3: z = k ^ 39; break;
        case 4: z = k ^ 38; break;
        case 5: z = k ^ 34; break;
      }
      encr[i] = (char)(encr[i] ^ z);
    }
    return new String(encr).intern();
  }
}
