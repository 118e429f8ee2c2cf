/*
 * Builds one BaseCall per alignment column from a smoothed trace profile. buildColumns first reads
 * the smoothing factor, then, for each column, derives a lower bound (midpoint) and an upper bound
 * from the neighbouring peak positions and hands them to buildColumn, which locates a peak and a
 * baseline offset for each of the four bases. The profile comes from getProfile, preferring the
 * right-hand curve set. The static lookup strings supply a configuration key and a message prefix.
 */
package seq;

/**
 * TraceBaseCaller builds a BaseCall for every alignment column from the trace signal.
 */
public class TraceBaseCaller extends ColumnBuilder {

  /** Fraction of the distance to the neighbouring peaks used for the column bounds. */
  private float smoothingFactor;
  /**
   * Base whose peak search window is widened in buildColumn.
   */
  private char specialChar;

  /** Masked strings, decoded once when the class is loaded. */
  private static final String[] lookup;

  static {
    // Parts are length-prefixed: the first part's length is the char '/', and each later part's
    // length is the char that follows the previous part. Arrays.fill keeps unfilled slots
    // non-null.
    String[] decoded = new String[2];
    int n = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = '/';
    int j = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      j++;
      decoded[n++] = unmaskLookup(92, charsOf(encoded.substring(j, j + partLength)));
      if ((j += partLength) >= length)
        break;
      partLength = encoded.charAt(j);
    }
    lookup = decoded;
  }

  public TraceBaseCaller(Item peak, char specialChar) {
    setAlignment(peak);
    this.specialChar = specialChar;
  }

  /**
   * Lower bound is the peak minus smoothingFactor of the gap to the previous peak, rounded and
   * clamped to the trace. Example: peak 100, previous 80, factor 0.85 gives delta (int)(17 + 0.5)
   * = 17 and bound 83.
   */
  @Override
  int midpoint(int i) {
    int baseline = previousPeak(i);
    int delta = (int) (((float) (alignment.peakPosition(i) - baseline)) * smoothingFactor + 0.5);
    return Math.min(Math.max(alignment.peakPosition(i) - delta, 0), alignment.traceLength() - 1);

  }

  /**
   * Mirror of midpoint using the next peak: peak 100, next 120 and factor 0.85 give 117.
   */
  @Override
  int upperBound(char leader, int i) {
    int baseline = nextPeak(i);
    int delta =
        (int) (((float) (baseline - alignment.peakPosition(i))) * smoothingFactor + 0.5);
    return Math.min(Math.max(alignment.peakPosition(i) + delta, 0), alignment.traceLength() - 1);

  }

  /**
   * Populates the columns array with BaseCall objects.
   */
  @Override
  void buildColumns() {
    // smoothingFactor must be set here, before the loop, because midpoint and upperBound read it;
    // lookup[1] is the configuration key and 0.85 is the default.
    smoothingFactor = (float) 0.85;
    smoothingFactor =
        (AppRuntime.getConfig().getFloat(lookup[1],
            smoothingFactor));
    int K = alignment.columnCount();
    BaseCall[] c = new BaseCall[K];
    SignalMatrix profile = getProfile();

    // determine lower bounds for each base, its midpoint and maximum

    for (int i = 0; i < K; i++) {
      BaseCall call = null;

      char leader = alignment.baseAt(i);
      int mid = midpoint(i);
      int max = upperBound(leader, i);
      call = buildColumn(alignment, profile, i, leader, mid, max);

      c[i] = call;
    }
    this.columns = c;
  }

  @Override
  SignalMatrix getProfile() {
    SignalMatrix profile;
    if (this.alignment.getCurves().hasRight()) {
      // build the processed trace if it is not ready yet
      if (!this.alignment.getCurves().isEnabled())
        new CurveRenderer(alignment);
      profile = alignment.getCurves().getRight().buildSnapshot();
    } else {
      profile = alignment.getCurves().buildSnapshot();
      // lookup[0] prefixes the report of an alignment without the right-hand curve set.
      System.err.println(lookup[0] + alignment);
    }
    return profile;
  }

  @Override
  public BaseCall buildColumn(Item alignment, SignalMatrix profile, int i, char original, int start, int alignmentPeak) {
    int peak, offset;
    BaseCall call = new BaseCall();
    // set base call position for each base

    for (char base : new char[] { 'A', 'C', 'G', 'T' }) {

      int trailing = start, guide = alignmentPeak;
      // Example: start 83 and alignmentPeak 117 give len 35, so the window becomes 66 to 134,
      // clamped to the profile length. The offset below still uses the unwidened range.
      if (base == specialChar) {
        // widen the search range for the special character
        int len = alignmentPeak - start + 1;
        trailing = Math.max(0, start - len / 2);
        guide = Math.min(alignmentPeak + len / 2, profile.getAScores().length - 1);
      }

      peak =
          findPeak(profile.getRow(base), original, trailing, guide);
      call.setPosition(base, peak);

      offset =
          smoothedValue(profile.getRow(base), start,
              alignmentPeak, call);
      call.setOffset(base, offset);
    }

    // Runs after every position is set, because for a base other than A, G, C or T markCalled
    // picks the base with the highest stored position.
    call.markCalled(original);

    return call;
  }

  /**
   * Returns a baseline estimate taken from the lowest values within 100 samples on each side of
   * the window centre.
   */
  private int smoothedValue(short[] smoothedScores, int lower,
      int alignmentPeak, BaseCall call) {
    int offset, width = 100;
    int center = Math.round(lower + alignmentPeak) / 2;

    int start =
        Math.max(0, center - width);
    int end =
        Math.min(center + width + 1,
            smoothedScores.length);

    int minOffset = Integer.MAX_VALUE;
    int minPos = center;

    // find minimum on each side of the center
    // NOTE: peak value is unsigned positive integer thus <Integer.MAX_VALUE

    for (int x = start; x <= center; x++) {
      int val = smoothedScores[x];
      if (val < minOffset) {
        minOffset = smoothedScores[x];
        minPos = x;
      }
    }

    int maxOffset = Integer.MAX_VALUE;
    int maxPos = center;
    for (int x = center; x < end; x++) {
      if (smoothedScores[x] < maxOffset) {
        maxOffset = smoothedScores[x];
        maxPos = x;
      }
    }

    // Each side's minimum is capped at twice the other's, so a single outlier side cannot
    // dominate.
    float hackLimit = 2;

    if (maxOffset > hackLimit * minOffset)
      maxOffset = (int) (hackLimit * minOffset);
    if (minOffset > hackLimit * maxOffset)
      minOffset = (int) (hackLimit * maxOffset);

    // now adjust in favor of the shorter side

    width = width / 10;
    // Each distance is padded by 10, and each minimum is weighted by the other side's distance, so
    // the nearer one counts more. Example: centre 100, minPos 90, maxPos 130 give weights 40/60
    // and 20/60; minimums 30 and 60 yield 20 + 20 = 40.
    double minW = center - minPos + width;
    double maxW = maxPos - center + width;
    double denom = minW + maxW;

    // guard against division by zero
    if (denom == 0.0)
      return minOffset;

    offset =
        (int) (minOffset * ((denom - minW) / denom) + maxOffset
            * ((denom - maxW) / denom));

    return offset;
  }

  /**
   * A one-character part is XORed with 0x67 before unmasking.
   */
  private static char[] charsOf(String encoded) {
    char[] buffer = encoded.toCharArray();
    if(buffer.length == 1)
        buffer[0] ^= 0x67;
    return buffer;
  }
  private static String unmaskLookup(int key, char[] buffer) {
    // Each char is XORed with key combined with a mask that cycles every seven positions; the
    // result is interned.
    for (int i = 0, n = buffer.length, x = key; i < n; i++) {
      char c = buffer[i];
      int  mask = 0;
      switch (i % 7) {
        case 0: mask = 105;
          break;
        case 1: mask = 26;
          break;
        case 2: mask = 117;
          break;
        case 3: mask = 24;
          break;
        case 4: mask = 102;
          break;
        case 5: mask = 46;
          break;
        default: mask = 103;
      }
      buffer[i] = (char)(c ^ (x ^ mask));
    }
    return new String(buffer).intern();
  }

}
