package seq;

import java.io.PrintStream;

/**
 * Builds per-column base calls from the trace curves of an alignment and
 * weights them by global and windowed peak heights.
 */
public class ColumnBuilder {
   final boolean debug = false;

   private static final String[] messages;

   private final int minRun = 3;

   Item alignment;
   BaseCall[] columns;

   private int spread = 8;       // offset of a pseudo-peak beyond the first or last peak.
   private int width = 100;      // half-width of the weighting window.

   public ColumnBuilder(Item al) {
      setAlignment(al);
      buildColumns();
      computeWeights();
   }

   ColumnBuilder() {
   }

   public BaseCall getColumn(int n) {
      return columns[n];
   }

   public void setAlignment(Item al) {
      this.alignment = al;
   }

   /**
    * Compute relative weights for the alignment, working over the trace curves
    * to determine the weight of each column's base call.
    */
   private void computeWeights() {
      // Overall weight per base: number of called peaks over their total height.
      double counts[] = new double[4];
      float avg[] = new float[4];
      int ns[] = new int[4];
      int maxcol = alignment.getColumnCount();

      accumulate(0, maxcol, counts, ns);
      for (int i = 0; i < 4; i++)
         avg[i] = (float) (ns[i] > 0 ? (ns[i] / counts[i]) : 0.001f);

      double sum[] = new double[4];
      boolean done = false;
      int step = Math.max(1, width / 8);
      int curpos = width;
      // Slide a window over the columns; bases with too few reads in the
      // window fall back to the overall weight.
      while (!done) {
         int start = curpos - width;
         int end = Math.min(maxcol, curpos + width);

         accumulate(start, end, sum, ns);

         for (int i = 0; i < 4; i++) {
            float weight = ns[i] >= minRun ? (float) (ns[i] / sum[i]) : avg[i];

            int rs = (curpos == width ? start : curpos), re = curpos + step;
            if (re >= maxcol) {
               re = maxcol;
               done = true;
            }
            for (int j = rs; j < re; j++) {
               columns[j].computeScore(i, weight);
            }
         }

         curpos += step;
      }
   }

   /**
    * Accumulate the sum of called peak heights and the number of callable
    * columns per base over a range of columns.
    *
    * @param startCol first column to count.
    * @param endCol   end of the range (exclusive).
    * @param sum      resulting sum of peak heights (output).
    * @param counts   resulting count of reads (output).
    */
   private void accumulate(int startCol, int endCol, double[] sum, int[] counts) {
      for (int i = 0; i < 4; i++)
         sum[i] = counts[i] = 0;

      for (int i = startCol; i < endCol; i++) {
         BaseCall col = columns[i];
         if (col.isCallable()) {
            int c = col.calledMask();
            sum[c] += col.getPositionAt(c);
            counts[c]++;
         }
      }
   }

   /**
    * Get the profile for the current item.
    */
   SignalMatrix getProfile() {
      return alignment.getCurves().buildSnapshot();
   }

   /**
    * Lower bound of the peak search for a column: midway between its peak and
    * the previous one, clamped to the scan range.
    */
   int midpoint(int col) {
      int prev = previousPeak(col);
      int m = (alignment.getScanPosition(col) + prev) / 2;
      int max = alignment.getScanCount() - 1;
      m = Math.min(Math.max(m, 0), max);

      return m;
   }

   int upperBound(char base, int col) {
      int next = nextPeak(col);
      int m = (alignment.getScanPosition(col) + next) / 2 + 1;
      int max = alignment.getScanCount() - 1;
      return Math.min(Math.max(m, 0), max);
   }

   void buildColumns() {
      int ncolumns = alignment.getColumnCount();
      BaseCall[] cols = new BaseCall[ncolumns];
      SignalMatrix profile = getProfile();

      for (int i = 0; i < ncolumns; i++) {
         if (alignment.isGap(i)) {
            cols[i] = new BaseCall();
            cols[i].setUnreadable();
            continue;
         }

         char top = alignment.getBase(i);
         int mid = midpoint(i);
         int bot = upperBound(top, i);

         BaseCall col = buildColumn(alignment, profile, i, top, mid, bot);
         cols[i] = col;
      }

      this.columns = cols;
   }

   /**
    * Compute the location of the next peak to the right of the given column.
    */
   int nextPeak(int col) {
      int next = col + 1;
      int ncol = alignment.getColumnCount();

      while (next <= ncol - 1 && alignment.isGap(next))
         next++;

      if (next > ncol - 1) // no later peak; place a pseudo-peak spread scans
         // further on, at most one short of the last scan
         return Math.min((alignment.getScanPosition(col) + spread), alignment.getScanCount() - 2);
      else
         return alignment.getScanPosition(next);
   }

   int previousPeak(int col) {
      int prev = col - 1;
      while (prev >= 0 && alignment.isGap(prev))
         prev--;

      if (prev < 0) // no earlier peak; place a pseudo-peak spread scans back, at least at 0.
         return Math.max((alignment.getScanPosition(col) - spread), 0);
      else
         return alignment.getScanPosition(prev);
   }


   public BaseCall buildColumn(Item al, SignalMatrix profile,
                               int c, char topchar, int lowerBound, int upperBound) {
      BaseCall col = new BaseCall();
      int pos = Math.min(Math.max(al.getScanPosition(c), 0), al.getScanCount() - 1);
      if (topchar == 'a' || topchar == 'A') {
         col.setPosition('A', profile.getAScores()[pos]);
      } else {
         col.setPosition('A', findPeak(profile.getAScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 'g' || topchar == 'G') {
         col.setPosition('G', profile.getGScores()[pos]);
      } else {
         col.setPosition('G', findPeak(profile.getGScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 'c' || topchar == 'C') {
         col.setPosition('C', profile.getCScores()[pos]);
      } else {
         col.setPosition('C', findPeak(profile.getCScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 't' || topchar == 'T') {
         col.setPosition('T', profile.getTScores()[pos]);
      } else {
         col.setPosition('T', findPeak(profile.getTScores(), topchar, lowerBound, upperBound));
      }
      col.markCalled(topchar);
      return col;
   }


   public static BaseCall createColumn(Item al, SignalMatrix profile,
                                       int c, char topchar, int lowerBound, int upperBound) {
      BaseCall col = new BaseCall();
      int pos = Math.min(Math.max(al.getScanPosition(c), 0), al.getScanCount() - 1);
      if (topchar == 'a' || topchar == 'A') {
         col.setPosition('A', profile.getAScores()[pos]);
      } else {
         col.setPosition('A', interpolate(profile.getAScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 'g' || topchar == 'G') {
         col.setPosition('G', profile.getGScores()[pos]);
      } else {
         col.setPosition('G', interpolate(profile.getGScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 'c' || topchar == 'C') {
         col.setPosition('C', profile.getCScores()[pos]);
      } else {
         col.setPosition('C', interpolate(profile.getCScores(), topchar, lowerBound, upperBound));
      }

      if (topchar == 't' || topchar == 'T') {
         col.setPosition('T', profile.getTScores()[pos]);
      } else {
         col.setPosition('T', interpolate(profile.getTScores(), topchar, lowerBound, upperBound));
      }

      col.markCalled(topchar);
      return col;
   }

   /**
    * Finds a peak in the range; if there is none, falls back to a fraction of
    * the curve value at the middle of the range.
    */
   private static short interpolate(short[] curve, char base, int start, int end) {
      final double N = 0.3;
      short v = findPeak(curve, base, start, end);
      if (v <= 0) {
         int mid = (start + end) / 2;
         v = (short) (N * curve[mid]);
      }
      return (short) Math.max(v, 0);
   }

   /**
    * Returns the highest local maximum of the curve after m up to n; writes the
    * tested indices to System.err if an exception occurs.
    */
   static short findPeak(short[] curve, char base, int m, int n) {
      short max = 0;
      int j = 0;
      boolean inpeak = false;

      try {
         for (j = m + 1; j <= n; j++) {
            if (curve[j] > curve[j - 1])
               inpeak = true;
            else if (curve[j] >= curve[j - 1])
               continue;
            else if (inpeak) {
               max = (short) Math.max(max, curve[j - 1]);
               inpeak = false;
            } else
               inpeak = false;
         }
         return max;
      } catch (RuntimeException e) {
         PrintStream err = System.err;
         err.println(messages[3] + j + messages[1] + m + messages[0] + n + messages[2]
                 + curve.length);
         throw e;
      }
   }

   private static char[] toChars(String p) {
      char c[] = p.toCharArray();
      if (c.length == 1) c[0] ^= 7;
      return c;
   }

   private static String decode(int K, char t[]) {
      for (int i = 0, q = t.length; i < q; ++i) {
         switch (i % 7) {
            case 0:
               t[i] ^= (K ^ 43);
               break;
            case 1:
               t[i] ^= (K ^ 26);
               break;
            case 2:
               t[i] ^= (K ^ 30);
               break;
            case 3:
               t[i] ^= (K ^ 56);
               break;
            case 4:
               t[i] ^= (K ^ 99);
               break;
            case 5:
               t[i] ^= (K ^ 3);
               break;
            case 6:
               t[i] ^= (K ^ 7);
               break;
         }
      }
      return new String(t).intern();
   }

   static {
      final String[] t = new String[4];
      int n = 0;
      String s = "";
      int len = "".length();
      char chunk = 14;
      int pos = -1;

      java.util.Arrays.fill(t, "");
      outer:
      while (true) {
         int key = 36;
         pos++;
         String part = len > 0 ? s.substring(pos, pos + chunk) : "";
         int stage = -1;
         while (true) {
            String str = decode(key, toChars(part));
            switch (stage) {
               case 0:
                  t[n++] = str;
                  if ((pos += chunk) < len) {
                     chunk = s.charAt(pos);
                     break;
                  }
                  messages = t;
                  break outer;
               default:
                  t[n++] = str;
                  if ((pos += chunk) < len) {
                     chunk = s.charAt(pos);
                     continue outer;
                  }
                  s = "";
                  len = "".length();
                  chunk = 14;
                  pos = -1;
                  break;
            }
            key = 18;
            pos++;
            part = len > 0 ? s.substring(pos, pos + chunk) : "";
            stage = 0;
         }
      }
   }
}
