/*
 * Exports tracks one after another: each track writes its padded name, then its secondary text in
 * slices of 50 chars, with the last slice holding the remainder. Progress goes to the log sink
 * after each slice. A cancel request raises a DefaultMessageException carrying the first decoded
 * string. getBody builds the header from the second decoded string followed by the prefixed
 * separator.
 */
package seq;

import java.io.IOException;
import keyserver.DefaultMessageException;

public class ChunkedReport extends AbstractTextExporter
{
  private final int chunkSize = 50;

  private static final String[] strings21;

  // the stored strings are length-prefixed parts of one packed literal
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    // This is the first part's length; each later length is read from the char right after the
    // previous part, and the pos++ at the top of the loop skips that char.
    char partLength = '\u0018';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(126, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    strings21 = decoded;
  }

  public ChunkedReport(String unique)
  {
    super(unique, 121);
  }

  @Override
  void writeTracks(Recorder encoder, Link[] drawers)
          throws IOException, DefaultMessageException
  {
    int k = maxNameLength(drawers);
    int[] arr = SizeChecker.getSharedTable();

    int lineCount = getLength();
    // The number of slices is rounded up, so a length of 120 gives 3 slices of 50, 50 and 20
    // chars.
    int n = (int) Math.ceil(lineCount / (double) chunkSize);

    SettingsWriter indy = AppRuntime.getLogSink();
    boolean flag = false;
    int totalIter = n * drawers.length;

    // each track: its padded name, then its data in chunks

    for (int i = 0; i < drawers.length; i++)
    {
      StringBuffer cnt = new StringBuffer();
      appendPadded(drawers[i], cnt, k);
      encoder.write(new String(cnt));

      for (int j = 0; j < n; j++)
      {
        int a = j * chunkSize;
        // b is exclusive and clamped to the length, so the last slice stops at the end of the
        // text.
        int b = Math.min(a + chunkSize, lineCount);

        String substr = drawers[i].secondary.substring(a,b);
        encoder.write(substr);

        // When a shared table is present, the loop breaks before the cancel state is acted on, and
        // the outer loop ends after the first track's first slice.
        flag = indy.isCancelled();
        if (arr != null)
          break;

        if (flag)
          throw new DefaultMessageException(strings21[0]);

        // Progress is i*j divided by the total slice count; with 2 tracks of 3 slices each, track
        // 1 slice 2 gives 2/6, which is 33.
        int prct = (int)  ((i*j / (double) totalIter) * (double) 100);
        indy.setProgressValue(prct);
      }

      if (arr != null)
        break;
    }
  }

  @Override
  String getBody()
  {
    String begin = strings21[1];
    return
      new StringBuilder()
        .append(begin)
        .append(getPrefixedSeparator())
        .append(" ")
        .append("")
        .toString();
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    // A single-char part is XORed with 0x38 before decoding; longer parts pass through unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x38;
    return chars;
  }

  // XOR-decodes a stored string with the key and a repeating mask
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with key ^ mask, and the mask cycles through seven values by index.
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0: mask = 100; break;
        case 1: mask = 80; break;
        case 2: mask = 45; break;
        case 3: mask = 34; break;
        case 4: mask = 70; break;
        case 5: mask = 57; break;
        default: mask = 56; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
