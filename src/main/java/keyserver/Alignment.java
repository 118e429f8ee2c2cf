package keyserver;

/**
 * One aligned fragment of two sequences, or several fragments merged into one:
 * the span statistics plus the spans, score, gap counts and end paddings that
 * PairwiseAligner reads when it joins fragments. Gaps in the aligned texts are '&'.
 */
public class Alignment extends SpanStats {
    private int span1, span2;
    private int score;
    private int gaps1, gaps2;
    private int padding1, padding2;

    public Alignment() {
    }

    public Alignment(int start1, int end1, int span1, int start2, int end2, int span2,
                     int matches, int mismatches, int gapOpens1, int gapOpens2,
                     int gapExtends1, int gapExtends2, int score, float identity,
                     String seq1, String seq2) {
        super(start1, end1, start2, start2, end2, end2, matches, mismatches, gapOpens1, gapOpens2,
              gapExtends1, gapExtends2, seq1.length(), identity, seq1, seq2);
        this.span1 = span1;
        this.span2 = span2;
        this.score = score;
        this.gaps1 = gapOpens1 + gapExtends1;
        this.gaps2 = gapOpens2 + gapExtends2;
    }

    /** Adds the counts, spans and score of a following fragment. */
    public void add(Alignment other) {
        accumulate(other);
        span1 += other.span1;
        span2 += other.span2;
        score += other.score;
    }

    // Positions in the sequences (the ends: column ends less the gaps in that text)
    public int getStart1() { return getMinStart(); }
    public void setStart1(int start) { setMinStart(start); }
    public int getEnd1() { return getSpan(); }
    public int getStart2() { return getMinB(); }
    public void setStart2(int start) { setMinB(start); }
    public int getEnd2() { return getWidthB(); }
    public int getSpan1() { return span1; }
    public int getSpan2() { return span2; }
    public int getScore() { return score; }
    public float getPercentIdentity() { return getIdentity(); }
    public int getAlignedLength() { return getAlignLength(); }
    public String getSeq1() { return getTextA(); }
    public void setSeq1(String seq) { setTextA(seq); }
    public String getSeq2() { return getTextB(); }
    public void setSeq2(String seq) { setTextB(seq); }
    public int getGaps1() { return gaps1; }
    public void setGaps1(int gaps) { gaps1 = gaps; }
    public int getGaps2() { return gaps2; }
    public void setGaps2(int gaps) { gaps2 = gaps; }
    public void setPadding1(int padding) { padding1 = padding; }
    public void setPadding2(int padding) { padding2 = padding; }

    /** Gaps inside the first aligned text. */
    public int getInnerGaps1() { return countGaps(getSeq1()); }

    /** Gaps inside the second aligned text. */
    public int getInnerGaps2() { return countGaps(getSeq2()); }

    /** Gaps of both texts, which PairwiseAligner counts into its coverage penalty. */
    public int getTotalLength() {
        return gaps1 + gaps2;
    }

    private static int countGaps(String text) {
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '&') n++;
        }
        return n;
    }
}
