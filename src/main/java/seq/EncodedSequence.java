/*
 * Stores one sequence as base text plus three ByteCodec-encoded byte blocks: per-base peak values
 * (A), delta-encoded positions (B) and, after setRange, the positions saved before slicing (C).
 * The four-array constructor or setValues fill A, and setEncodedFromInts or setCompressed fill B.
 * getData and parse move all blocks through a six-short header. toMatrix lays peaks out in
 * unitSize-wide cells of a four-row SignalMatrix, getSnapshot puts one column per peak, and
 * computeSpacing and unscaleArray convert positions to and from the cell scale. Building any
 * matrix writes this object's count and loaded flag through SignalMatrix's constructor, and the
 * reversed flag makes each built matrix come out reversed with A/T and C/G swapped.
 */
package seq;

public class EncodedSequence extends CurveNode {
  /**
   * Base letters; the letter at index k picks the matrix row for peak k, so it must be at least as
   * long as the peak array.
   */
  private String text;
  /**
   * Peak shorts turned into bytes, then ByteCodec-encoded; decodeA undoes both steps.
   */
  private byte[] encodedA;
  /**
   * Positions as ByteCodec-encoded delta bytes; decodeB and decodeToInts undo both steps.
   */
  private byte[] encodedB;
  /**
   * Copy of the position block taken by the latest setRange; null before that, and written with
   * length zero by getData.
   */
  private byte[] encodedC;
  /**
   * 1-based inclusive bounds from setRange; parse restores them only when a C block is present.
   */
  private short rangeStart = 0;
  private short rangeEnd = 0;
  private boolean reversed = false;

  static int instanceCounter = 0;
  /**
   * Positions per base cell in buildMatrix, and the scale factor in computeSpacing and
   * unscaleArray.
   */
  private static int unitSize = 12;
  private static boolean debug = false;

  /**
   * Bytes become text with the platform default charset.
   */
  public EncodedSequence(byte[] textBytes) {
    this.text = new String(textBytes);
  }

  public EncodedSequence(String text) {
    this.text = text;
  }

  /**
   * Collapses four per-row traces into one peak per index; all four arrays must be at least as
   * long as first.
   */
  public EncodedSequence(short[] first, short[] second, short[] third, short[] fourth, byte[] textBytes) {
    this(textBytes);
    ListenerHub[] hubs = Item.listenerHubs();
    int i = first.length;
    this.cachedLength = -1;
    short[] peaks = new short[i];

    for (int j = 0; j < peaks.length; j++) {
      // For example 3, 9, 4 and 1 at one index give a peak of 9.
      peaks[j] = (short) Math.max(Math.max(first[j], second[j]), Math.max(third[j], fourth[j]));
      if (hubs == null) {
        return;
      }

      // cachedLength ends as the largest peak, or stays -1 when there are no peaks or all are
      // negative.
      if (peaks[j] > this.cachedLength) {
        this.cachedLength = peaks[j];
      }

      if (hubs == null) {
        break;
      }
    }

    // count gets the padded length buildMatrix will use: 10 peaks give 12 * (10 + 2) = 144.
    this.count = this.computeOffset(peaks);
    this.encodedA = keyserver.ByteCodec.encode(keyserver.NumericArrays.shortsToBytes(peaks));
  }

  /**
   * Layout is six header shorts (text, A, B and C lengths, rangeStart, rangeEnd) followed by the
   * encoded text and the A, B and C blocks, the order parse reads back.
   */
  @Override
  public byte[] getData() {
    byte[] textBytes = keyserver.ByteCodec.encode(this.text.getBytes());
    // Lengths are cast to short, so each block must stay under 32768 bytes to survive parse.
    byte[] header = keyserver.NumericArrays.shortsToBytes(new short[]{(short) textBytes.length, (short) this.encodedA.length, (short) this.encodedB.length, (short) (this.encodedC == null ? 0 : this.encodedC.length), this.rangeStart, this.rangeEnd});
    byte[] out = new byte[header.length + textBytes.length + this.encodedA.length + this.encodedB.length + (this.encodedC == null ? 0 : this.encodedC.length)];
    int i = 0;
    System.arraycopy(header, 0, out, i, header.length);
    i += header.length;
    System.arraycopy(textBytes, 0, out, i, textBytes.length);
    i += textBytes.length;
    System.arraycopy(this.encodedA, 0, out, i, this.encodedA.length);
    i += this.encodedA.length;
    System.arraycopy(this.encodedB, 0, out, i, this.encodedB.length);
    i += this.encodedB.length;
    if (this.encodedC != null) {
      System.arraycopy(this.encodedC, 0, out, i, this.encodedC.length);
    }

    return out;
  }

  /**
   * The first 12 bytes hold the six header shorts; each block is then copied by its stated length
   * from the running offset.
   */
  public static EncodedSequence parse(byte[] buf, int elemCount) {
    int bytesRead = 0;
    byte[] headerBytes = new byte[12];
    System.arraycopy(buf, bytesRead, headerBytes, 0, headerBytes.length);
    bytesRead += headerBytes.length;
    short[] meta = keyserver.NumericArrays.bytesToShorts(headerBytes);
    byte[] textRaw = new byte[meta[0]];
    System.arraycopy(buf, bytesRead, textRaw, 0, textRaw.length);
    bytesRead += textRaw.length;
    byte[] decodedText = keyserver.ByteCodec.decode(textRaw);
    EncodedSequence seq = new EncodedSequence(decodedText);
    seq.encodedA = new byte[meta[1]];
    System.arraycopy(buf, bytesRead, seq.encodedA, 0, seq.encodedA.length);
    bytesRead += seq.encodedA.length;
    seq.encodedB = new byte[meta[2]];
    System.arraycopy(buf, bytesRead, seq.encodedB, 0, seq.encodedB.length);
    bytesRead += seq.encodedB.length;
    // A zero C length means setRange never ran, so the range stays 0 and 0.
    if (meta[3] > 0) {
      seq.encodedC = new byte[meta[3]];
      System.arraycopy(buf, bytesRead, seq.encodedC, 0, seq.encodedC.length);
      seq.rangeStart = meta[4];
      seq.rangeEnd = meta[5];
    }

    // elemCount is taken as its magnitude, so the negated value from getSize can be passed
    // straight back.
    seq.count = Math.abs(elemCount);
    return seq;
  }

  /**
   * One cell per value plus two empty cells: null gives 0, three values give 12 * 5 = 60.
   */
  private int computeOffset(short[] values) {
    return values == null ? 0 : unitSize * (values.length + 2);
  }

  /**
   * Same peak handling as the four-array constructor, but with the peaks given directly.
   */
  public void setValues(short[] values) {
    ListenerHub[] hubs = Item.listenerHubs();
    this.cachedLength = -1;
    int i = 0;

    while (i < values.length) {
      if (hubs == null) {
        return;
      }

      if (values[i] > this.cachedLength) {
        this.cachedLength = values[i];
      }

      i++;
      if (hubs == null) {
        break;
      }
    }

    this.count = this.computeOffset(values);
    this.encodedA = keyserver.ByteCodec.encode(keyserver.NumericArrays.shortsToBytes(values));
  }

  /**
   * decodeB will accumulate these bytes, so data must follow deltaEncode's format; only the
   * ByteCodec step is applied here.
   */
  public void setCompressed(byte[] data) {
    this.encodedB = keyserver.ByteCodec.encode(data);
  }

  // Inverse of deltaEncode: running sums of the deltas, the first value being stored one higher.
  private static short[] accumulate(byte[] deltas) {
    ListenerHub[] hubs = Item.listenerHubs();
    short[] values = new short[deltas.length];
    // Example: deltas 6, 3, 0, 2 give 5, 8, 8, 10. Element 0 is read unconditionally, so an empty
    // array throws.
    short s = (short) (deltas[0] - 1);
    values[0] = s;
    int i = 1;

    while (i < deltas.length) {
      s = (short) (s + deltas[i]);
      if (hubs == null) {
        return values;
      }

      values[i] = s;
      i++;
      if (hubs == null) {
        break;
      }
    }

    return values;
  }

  /**
   * Byte 0 holds values[0] + 1 and each later byte the step from the previous value; steps are
   * narrowed to a byte, so the round trip holds only while those fit in -128..127. 5, 8, 8, 10
   * give 6, 3, 0, 2.
   */
  private static byte[] deltaEncode(short[] values) {
    byte[] deltas = new byte[values.length];
    ListenerHub[] hubs = Item.listenerHubs();
    deltas[0] = (byte) (values[0] + 1);
    int i = 1;

    while (i < values.length) {
      if (hubs == null) {
        return deltas;
      }

      deltas[i] = (byte) (values[i] - values[i - 1]);
      i++;
      if (hubs == null) {
        break;
      }
    }

    return deltas;
  }

  /**
   * Decodes and accumulates the position block, then widens each short to int.
   */
  public int[] decodeToInts() {
    ListenerHub[] hubs = Item.listenerHubs();
    byte[] deltas = keyserver.ByteCodec.decode(this.encodedB);
    short[] values = accumulate(deltas);
    int[] result = new int[values.length];
    int i = 0;

    while (i < values.length) {
      if (hubs == null) {
        return result;
      }

      result[i] = values[i];
      i++;
      if (hubs == null) {
        break;
      }
    }

    return result;
  }

  /**
   * Does nothing once a position block exists, which is why setRange clears encodedB first; values
   * are narrowed to short before delta encoding.
   */
  public void setEncodedFromInts(int[] values) {
    ListenerHub[] hubs = Item.listenerHubs();
    if (this.encodedB == null) {
      short[] shorts = new short[values.length];
      int i = 0;

      while (i < values.length) {
        shorts[i] = (short) values[i];
        i++;
        if (hubs == null) {
          return;
        }

        if (hubs == null) {
          break;
        }
      }

      this.encodedB = keyserver.ByteCodec.encode(deltaEncode(shorts));
    }
  }

  @Override
  public boolean isPopulated() {
    return true;
  }

  /**
   * Padded layout, also used by decode and buildSnapshot.
   */
  public SignalMatrix toMatrix() {
    return this.buildMatrix();
  }

  /**
   * One column per peak with no padding; since SignalMatrix's constructor sets count to the row
   * length, this leaves count equal to the peak count.
   */
  private SignalMatrix toMatrixReversed() {
    ListenerHub[] hubs = Item.listenerHubs();
    short[] values = this.decodeA();
    int i = values.length;
    short[][] rows = new short[4][i];
    int j = 0;

    while (j < i) {
      char c;
      if (reversed) {
        c = this.text.charAt(j);
        if (hubs == null) {
          c = this.text.charAt(j);
        }
      } else {
        c = this.text.charAt(j);
      }

      int row;
      // A/a, C/c and G/g pick rows 0 to 2 and any other letter row 3, matching SignalMatrix's A,
      // C, G, T argument order.
      switch (c) {
        case 'A':
        case 'a':
          row = 0;
          if (hubs != null) {
            break;
          }
        case 'C':
        case 'c':
          row = 1;
          if (hubs != null) {
            break;
          }
        case 'G':
        case 'g':
          row = 2;
          if (hubs != null) {
            break;
          }
        default:
          row = 3;
      }

      rows[row][j] = values[j];
      j++;
      if (hubs == null) {
        break;
      }
    }

    SignalMatrix matrix = new SignalMatrix(this, rows[0], rows[1], rows[2], rows[3]);
    // The flag is read at build time, so refresh affects only matrices built afterwards.
    if (reversed) {
      matrix.reverse();
    }

    return matrix;
  }

  private short[] decodeA() {
    return keyserver.NumericArrays.bytesToShorts(keyserver.ByteCodec.decode(this.encodedA));
  }

  private short[] decodeB() {
    return accumulate(keyserver.ByteCodec.decode(this.encodedB));
  }

  @Override
  public int getCount() {
    return this.count;
  }

  private SignalMatrix buildMatrix() {
    short[] values = this.decodeA();
    int i = values.length;
    ListenerHub[] hubs = Item.listenerHubs();
    // Row length equals computeOffset for the same peaks, so count keeps its value when the matrix
    // is built.
    int j = unitSize * (i + 2);
    short[][] rows = new short[4][j];
    int k = 0;

    while (k < i) {
      // each base fills one cell of unitSize positions, leaving the first cell empty
      int start = (k + 1) * unitSize + 1;
      // With unitSize 12, base 0 fills positions 13 to 23 and base 1 fills 25 to 35, so positions
      // 0 to 12, every multiple of 12 and the last cell stay zero.
      int end = start + unitSize - 1;
      char c = this.text.charAt(k);
      // Prints index, letter and start position to standard error only when debug is set.
      if (debug) {
        System.err.println(k + " " + c + debugText + start);
      }

      int row;
      switch (c) {
        case 'A':
        case 'a':
          row = 0;
          if (hubs != null) {
            break;
          }
        case 'C':
        case 'c':
          row = 1;
          if (hubs != null) {
            break;
          }
        case 'G':
        case 'g':
          row = 2;
          if (hubs != null) {
            break;
          }
        default:
          row = 3;
      }

      for (int pos = start; pos < end; pos++) {
        rows[row][pos] = values[k];
        if (hubs == null) {
          break;
        }
      }

      k++;
      if (hubs == null) {
        break;
      }
    }

    SignalMatrix matrix = new SignalMatrix(this, rows[0], rows[1], rows[2], rows[3]);
    if (this.reversed) {
      matrix.reverse();
    }

    return matrix;
  }

  /**
   * Maps each of the first size positions to position * unitSize + unitSize * 1.5; size must not
   * exceed the decoded count.
   */
  public int[] computeSpacing(int size) {
    ListenerHub[] hubs = Item.listenerHubs();
    short[] dec = this.decodeB();
    int[] out = new int[size];
    boolean inRun = false;
    int run = 0;
    float runUnit = 1.0F;
    short prev = -1;
    int offset = (int) (unitSize * 1.5);
    int idx = 0;

    while (idx < size) {
      short cur = dec[idx];
      int v = cur * unitSize + offset;
      // Trace for 3, 3, 3, 5: index 0 gives 54; index 1 starts a run with length 3 and runUnit 4,
      // giving 58; index 2 adds 2 * 4 for 62; index 3 gives 78.
      if (cur == prev) {
        if (inRun) {
          ++run;
          float add = (float) run * runUnit;
          v += (int) add;
        }

        // a run of equal values is spread evenly across one cell
        if (!inRun || hubs == null) {
          int len;
          inRun = true;
          run = 1;
          // The run length includes the previous equal value, so the run's first element keeps its
          // plain value and later ones step by unitSize / len.
          len = this.countRun(dec, idx, size);
          runUnit = (float) unitSize / (float) len;
          v += (int) runUnit;
          if (hubs == null) {
            inRun = false;
          }
        }
      } else {
        inRun = false;
      }

      out[idx] = v;
      prev = cur;
      ++idx;
      if (hubs == null) {
        break;
      }
    }

    return out;
  }

  /**
   * Inverse of computeSpacing for non-negative positions: run shifts stay below unitSize, so
   * integer division drops them; 62 becomes (62 - 18) / 12 = 3.
   */
  public int[] unscaleArray(int[] scaled) {
    ListenerHub[] hubs = Item.listenerHubs();
    int[] out = new int[scaled.length];
    int offset = (int) (unitSize * 1.5);
    int i = 0;

    while (i < scaled.length) {
      if (hubs == null) {
        return out;
      }

      out[i] = (scaled[i] - offset) / unitSize;
      ++i;
      if (hubs == null) {
        break;
      }
    }

    return out;
  }

  /**
   * Counts from 2, for values[pos - 1] and values[pos], then adds each following equal value
   * before limit.
   */
  private int countRun(short[] values, int pos, int limit) {
    ListenerHub[] hubs = Item.listenerHubs();
    short base = values[pos];
    int len = 2;

    for (int i = pos + 1; i < limit; i++) {
      short cur = values[i];
      if (hubs == null) {
        return cur;
      }

      if (cur != base) {
        break;
      }

      ++len;
      if (hubs == null) {
        break;
      }
    }

    return len;
  }

  @Override
  protected void load(SignalMatrix matrix) {
    this.loaded = true;
  }

  @Override
  public SignalMatrix decode() {
    // Cleared here, then set again when toMatrix builds a SignalMatrix whose constructor calls
    // load.
    this.loaded = false;
    return this.toMatrix();
  }

  @Override
  public SignalMatrix buildSnapshot() {
    return this.toMatrix();
  }

  /**
   * Unlike buildSnapshot, this uses the unpadded one-column-per-peak layout.
   */
  @Override
  public SignalMatrix getSnapshot() {
    return this.toMatrixReversed();
  }

  @Override
  public int getSize() {
    // Negated count; parse takes the magnitude back.
    return -this.getCount();
  }

  @Override
  public void refresh() {
    this.reversed = !this.reversed;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  /**
   * Copies all three byte blocks and shares text, since strings are immutable; encodedA and
   * encodedB must be non-null.
   */
  @Override
  public Object clone() {
    byte[] copyA = new byte[this.encodedA.length];
    byte[] copyB = new byte[this.encodedB.length];
    System.arraycopy(this.encodedA, 0, copyA, 0, this.encodedA.length);
    System.arraycopy(this.encodedB, 0, copyB, 0, this.encodedB.length);
    EncodedSequence copy = new EncodedSequence(this.text);
    if (this.encodedC != null) {
      byte[] copyC = new byte[this.encodedC.length];
      System.arraycopy(this.encodedC, 0, copyC, 0, this.encodedC.length);
      copy.encodedC = copyC;
    }

    copy.encodedA = copyA;
    copy.encodedB = copyB;
    copy.loaded = this.loaded;
    copy.reversed = this.reversed;
    copy.rangeStart = this.rangeStart;
    copy.rangeEnd = this.rangeEnd;
    copy.count = this.count;
    copy.cachedLength = this.cachedLength;
    return copy;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }

  /**
   * Example: positions 5, 8, 8, 10, 14 with start 2 and end 4 keep 8, 8, 10, re-encoded as deltas
   * 9, 0, 2; requires 1 <= start <= end <= position count.
   */
  public void setRange(int start, int end) {
    this.rangeStart = (short) start;
    this.rangeEnd = (short) end;
    // A second call saves the already sliced block, not the first one.
    this.encodedC = this.encodedB;
    ListenerHub[] hubs = Item.listenerHubs();
    int[] all = this.decodeToInts();
    int[] selected = new int[end - start + 1];
    int i = 0;

    // start and end are 1-based and inclusive
    for (int j = start; j <= end; j++) {
      selected[i++] = all[j - 1];
      if (hubs == null) {
        return;
      }

      if (hubs == null) {
        break;
      }
    }

    // Cleared so setEncodedFromInts does not skip the write.
    this.encodedB = null;
    this.setEncodedFromInts(selected);
  }

  /**
   * Flips the lowest bit only for one-char input.
   */
  private static char[] toXoredChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 1);
    }

    return chars;
  }

  /**
   * XORs each char with seed XORed with a key that cycles every seven positions, then interns the
   * result.
   */
  private static String scrambleChars(int seed, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 34;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 14;
          break;
        case 4:
          key = 82;
          break;
        case 5:
          key = 127;
          break;
        default:
          key = 1;
      }

      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }

    return new String(chars).intern();
  }

  private static final String debugText = scrambleChars(64, toXoredChars(""));
}
