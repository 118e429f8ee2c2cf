/*
 * Writes each span as text: a header line with the resolved name and a count, then the span's
 * bytes as decimal values, up to batchSize per line. isFeatureAllowed chooses the source. When it
 * is true, the header counts the span's item through TextBuilder and the body uses getRawData.
 * Otherwise both use the inherited char and byte buffers, which are also used whenever the shared
 * table is non-null.
 */
package seq;

import java.io.IOException;

public class TextRecordStore extends RecordWriterStore {

  public TextRecordStore(String path) {
    super(path);
  }

  @Override
  public String defaultTag() {
    // The default file name is the local path passed through StoragePaths.appendSuffix with 25.
    return StoragePaths.appendSuffix(getLocalPath(),25);
  }

  @Override
  void writeHeader(Span2 in) throws IOException {
    int[] shared = SizeChecker.getSharedTable();

    String cat = resolveName();

    int count = 0;
    boolean head = isFeatureAllowed();
    boolean mixed = shared != null;
    if(head) {
      count = new TextBuilder(in.getItem()).getSize();
      if(mixed) {
        count = getCharBuffer().length;
      }
    } else {
      count = getCharBuffer().length;
    }

    // The fields are name, count, 0 and count again, joined by separator.
    StringBuffer sb = new StringBuffer();
    sb.append("");
    sb.append(cat);
    sb.append(separator);
    sb.append(count);
    sb.append(separator);
    sb.append(0);
    sb.append(separator);
    sb.append(count);
    writer.write(new String(sb)); 
  }

  @Override
  void writeBody(Span2 in) throws IOException {
    int[] shared = SizeChecker.getSharedTable();

    byte[] payload = null;
    boolean serial = isFeatureAllowed();
    if(serial) {
      payload = getRawData();
      if(shared != null) {
        payload = super.getByteBuffer();
      }
    } else {
      payload = super.getByteBuffer();
    }

    int idx = 0;
    StringBuffer line = new StringBuffer();

    // One line per batch of up to 50 space-separated byte values.
    while(idx < payload.length) {
      int col = 0;
      while(col < batchSize && idx < payload.length) {
        // line is new on each outer pass, so the first value of a line gets no leading space.
        if(line.length() != 0) {
          line.append(" ");
        }
        ++col;
        // Bytes print as signed decimals, so 0xFF is written as -1.
        line.append(payload[idx++]);
      }

      // For example, 120 bytes give lines of 50, 50 and 20 values, and an empty payload writes no
      // lines.
      writer.write(new String(line));
      line = new StringBuffer();
    }
  }

private static final String separator;

static {
  String raw = "";
  // The separator is decoded once, with key 14.
  String value = decodeChars(14, toChars(raw));
  separator = value;
}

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
        case 0: z = k ^ 22; break;
        case 1: z = k ^ 61; break;
        case 2: z = k ^ 121; break;
        case 3: z = k ^ 125; break;
        case 4: z = k ^ 65; break;
        case 5: z = k ^ 53; break;
      }
      encr[i] = (char)(encr[i] ^ z);
    }
    return new String(encr).intern();
  }
}
