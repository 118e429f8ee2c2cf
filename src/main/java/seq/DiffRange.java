/*
 * Tracks the part of a base item's byte text that a delta item covers, as a start index and a
 * count of trailing characters after the match. mergeInto folds each delta/base pair into the
 * stored range and keeps the smaller start and tail. Each pair is located first by plain substring
 * search, then by a scored alignment, and last by the difference between the two items' first
 * offsets.
 */
package seq;

class DiffRange {
    private static final String diffText = decodeString(58, decodeChars(""));
    final SequenceTask owner;
    int startIndex, tailLength;

    DiffRange(SequenceTask task) {
        this.owner = task;
        // -1 in both fields means nothing has been merged yet.
        this.startIndex = -1;
        this.tailLength = -1;
    }

    DiffRange(SequenceTask task, EmptyMarker8 marker) {
        this(task);
    }
    
    /**
     * A range of 0 and 0 means the whole base is covered, and mergeRange then leaves it unchanged.
     */
    private boolean isIdentical() {
        return this.startIndex == 0 && this.tailLength == 0;
    }
    
    /**
     * Returns a new range and leaves this one unchanged. Example: text "ABCDEF" with marker "CD"
     * gives start 2 and tail 6 - 2 - 2 = 2.
     */
    private DiffRange computeRange(Item src, Item pattern) {
    	String[] table = CommandBase.getStrings();
        DiffRange dr = new DiffRange(this.owner);
        String text = new String(pattern.getBytes());
        String marker = new String(src.getBytes());
        String[] table2 = table;
        int start = text.indexOf(marker);
        
        if (start >= 0) {
            dr.startIndex = start;
            dr.tailLength = text.length() - marker.length();
            dr.tailLength -= dr.startIndex;
            
            // When CommandBase.getStrings() is null, an exact match still falls through to the
            // alignment, which can overwrite it.
            if (table2 != null) {
                return dr;
            }
        }
        
        computeEditRange(text, marker, dr);
        // Used only when the alignment failed: the difference between the first offsets, clamped
        // at zero, with the tail computed from the lengths as above.
        if (dr.startIndex < 0) {
            int charOffset = pattern.offsetAt(0);
            dr.startIndex = src.offsetAt(0) - charOffset;
            dr.startIndex = Math.max(0, dr.startIndex);
            dr.tailLength = text.length() - marker.length();
            dr.tailLength -= dr.startIndex;
        }   
        
        return dr;
    }
    
    /**
     * Aligns marker against text using the scoring values, a window of 10 and at most 25 hits. The
     * start comes from the first match's span statistics, and the tail is the text length minus
     * the span's maximum end. On any exception it reports the error and resets both fields to -1,
     * so computeRange falls back to offsets.
     */
    private void computeEditRange(String text, String marker, DiffRange dr) {
        
        try {
        	int scoreId = 1;
            int cost = -2;
            int ins = -9;
            int del = -3;
            
            keyserver.PairwiseAligner pool = new keyserver.PairwiseAligner();
            pool.setTraceback(true);
            pool.setScoring(scoreId, cost, ins, del);
            keyserver.Aligner2 sm = new keyserver.Aligner2(text.getBytes());
            int wSize = 10;
            sm.setWindow(wSize);
            int hits = 25;
            sm.setMaxHits(hits);
            sm.setContext(pool);
            keyserver.SpanStats sp = sm.firstMatch(marker.getBytes());
            dr.startIndex = sp.getMinStart() - sp.getMinB();
            int alignLen = sp.getMaxEnd();
            dr.tailLength = text.length() - alignLen;
            
        } catch (Exception ex) {
            App.reportError(ex, diffText, null);
            dr.startIndex = -1;
            dr.tailLength = -1;
        } 
        
    }
    
    private void mergeRange(Item delta, Item base) {
    	String[] table = CommandBase.getStrings();
        if (isIdentical()) {
            return;
        }
        
        int length = base.length();
        
        // A delta at least as long as the base counts as covering all of it, so the range
        // collapses to 0 and 0.
        if (delta.length() >= length) {
            this.startIndex = 0;
            this.tailLength = 0;
            
            return;
        } 
        
        DiffRange tr = computeRange(delta, base);
        
        // The first merge takes the new values as they are; later merges keep the minimum of the
        // old and new values.
        if (this.startIndex < 0) {
            this.startIndex = tr.startIndex;
            if (table == null) {
                this.startIndex = Math.min(this.startIndex, tr.startIndex);
            }
        } else {
            this.startIndex = Math.min(this.startIndex, tr.startIndex);
        } 
        
        if (this.tailLength < 0) {
            this.tailLength = tr.tailLength;
            if (table != null) {
                return;
            }
        } 
        
        this.tailLength = Math.min(this.tailLength, tr.tailLength);
    }
    
    @Override
    public String toString() {
        // Joins the two numbers with no separator, so start 1 with tail 23 and start 12 with tail
        // 3 both print "123".
        return this.startIndex + "" + this.tailLength;
    }

    static void mergeInto(DiffRange dst, Item delta, Item base) {
        dst.mergeRange(delta, base);
    }

    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x10;
        return a;
    }

    private static String decodeString(int seed, char[] a) {
        for (int i = 0, n = a.length; i < n; i++)
            a[i] ^= (char)(seed ^ (i % 7 == 0 ? 64 : i % 7 == 1 ? 67 : i % 7 == 2 ? 12 : i % 7 == 3 ? 12 : i % 7 == 4 ? 35 : i % 7 == 5 ? 32 : 16));
        return new String(a).intern();
    }

}
