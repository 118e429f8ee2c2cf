/*
 * Exports tracks as interleaved blocks: for each block of up to 48 columns, every track writes one
 * row made of its padded name and that slice of its secondary text, which appendWrapped groups in
 * units of 3. A blank line follows each block. Progress goes to the log sink after each block, and
 * a cancel request aborts with a DefaultMessageException. The string table filled by the static
 * block supplies the cancel message and the parts that getBody joins around the prefixed
 * separator.
 */
package seq;

import java.io.IOException;
import keyserver.DefaultMessageException;

public class BlockReport extends AbstractTextExporter
{
  private final int chunkSize = 48;
  private final int columnWidth = 3;

  private static final String[] strings20;

  // the stored strings are length-prefixed parts of one packed literal
  static
  {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    // This is the first part's length; each later length is read from the char right after the
    // previous part, and the pos++ at the top of the loop skips that char.
    char partLength = '\n';
    int pos = -1;
    // Filling first keeps every slot non-null even if fewer parts are decoded than the array
    // holds.
    java.util.Arrays.fill(decoded, "");
    while (packed.length() > 0)
    {
      pos++;
      decoded[count++] = decode(74, prepare(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packed.length())
        break;
      partLength = packed.charAt(pos);
    }
    strings20 = decoded;
  }

  public BlockReport(String unique)
  {
    super(unique, 120);
  }

  @Override
  void writeTracks(Recorder encoder, Link[] drawers)
          throws IOException, DefaultMessageException
  {
    int k = maxNameLength(drawers);
    int[] arr = SizeChecker.getSharedTable();
    int pos = -1;
    String piece;

    int strongLineCount = getLength();

    SettingsWriter indy = AppRuntime.getLogSink();

    // pos is the last column already written and starts at -1, so the loop ends once column
    // length-1 has been written.
    while (pos < strongLineCount - 1)
    {
      // one block of columns, a row per track
      int a = pos +1;
      // b is inclusive, hence b+1 in the substring; for a length of 100 the blocks are 0-47, 48-95
      // and 96-99.
      int b = Math.min(a + chunkSize - 1, strongLineCount - 1);

      boolean rowsCut = false;
      for (int i = 0; i < drawers.length; i++)
      {
        StringBuffer cnt = new StringBuffer();
        appendPadded(drawers[i], cnt, k);
        piece = drawers[i].secondary.substring(a,b+1);
        appendWrapped(piece, cnt, columnWidth, 0);
        encoder.write(new String(cnt));
        // When a shared size table is present, only the first track's row is written and the row
        // loop stops.
        if (arr != null)
        {
          rowsCut = true;
          break;
        }
      }

      // pos advances only when every track's row was written; a cut block leaves pos unchanged,
      // and the method then returns below.
      if (!rowsCut)
      {
        encoder.writeNewLine();
        pos = b;
      }
      if (indy.isCancelled())
        throw new DefaultMessageException(strings20[2]);
      // The progress value is based on pos, the last column written: after the block ending at
      // column 47 of 100 it is 47, and after the final block it is 99.
      int prct = (int)  ((pos/ (double) strongLineCount) * (double) 100);
      indy.setProgressValue(prct);
      if (arr != null)
        return;
    }
  }

  @Override
  String getBody()
  {
    String dist = strings20[1];
    return
      new StringBuilder()
        .append(dist)
        .append(getPrefixedSeparator())
        .append(" ")
        .append(" ")
        .append(strings20[0])
        .append("")
        .toString();
  }

  /**
   * A single-char part is XORed with 0x52 before decoding; longer parts pass through unchanged.
   */
  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x52;
    return chars;
  }

  // XOR-decodes a stored string with the key and a repeating mask
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with key ^ mask, and the mask cycles through seven values by index, so
    // index 7 reuses the mask for index 0.
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0: mask = 11; break;
        case 1: mask = 106; break;
        case 2: mask = 43; break;
        case 3: mask = 120; break;
        case 4: mask = 105; break;
        case 5: mask = 3; break;
        default: mask = 82; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    // Interning returns the pooled canonical instance of the decoded text.
    return new String(chars).intern();
  }
}
