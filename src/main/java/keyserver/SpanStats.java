package keyserver;

import seq.DnaUtils;

/**
 * SpanStats describes the bounds and the alignment counts of a span
 * on two sequences.  Getters give access to the collected statistics.
 */

public class SpanStats {

  private final boolean strict     = false;
  private String   name;            // of spanned item

  private int    minStart,      // minimum position in sequence A
  maxEnd,        // maximum position in sequence A
  startB,
  minB,          // min position of B
  maxB,          // max position of B
  endB,
  matches,
  mismatches,
  gapsA,
  gapsB,
  extA,
  extB,
  extra,
  alignLength;       // number of columns in align display

  private float  identity; // percent alignment score

  private boolean reverse = false;

  private int classification = 0;
  private String textA;
  private String textB;

  /** default constructor. */
  protected SpanStats () {}

  /** Constructor. */

  protected SpanStats(
             int startA,       // minimum position in top segment
             int endA,         // maximum position in top segment
             int startB,       // start position in bottom segment
             int minB,         // minimum position in bottom segment
             int maxB,         // maximum position in bottom segment
             int endB,         // end position in bottom segment
             int  matchCount,
             int  mismatchCount,
             int  gapCountTop,
             int  gapCountBottom,
             int  extensionTop,
             int  extensionBottom,
             int  columnCount,
             float  alignScore,
             boolean reversed  )
  {
    this.minStart = startA;
    this.maxEnd = endA;
    this.startB = startB;
    this.minB = minB;
    this.maxB = maxB;
    this.endB = endB;

    this.matches = matchCount;
    this.mismatches  = mismatchCount;
    this.gapsA  = gapCountTop;
    this.gapsB = gapCountBottom;
    this.extA = extensionTop;
    this.extB = extensionBottom;
    this.alignLength = columnCount;
    this.identity = alignScore;
    this.reverse = reversed;

    this.extra = 0;
  }

  /** Constructor with the aligned texts.
   * @param startA start position of first string
   * @param endA end position of first string
   * @param startB start position of second string
   * @param minB minimum position of second string
   * @param maxB maximum position of second string
   * @param endB end position of second string
   * @param matchCount the number of matches in this alignment
   * @param mismatchCount the number of mismatches in this alignment
   * @param gapCountTop the number of gaps in string 1
   * @param gapCountBottom the number of gaps in string 2
   * @param extensionTop the extension count of string 1
   * @param extensionBottom the extension count of string 2
   * @param columnCount the number of columns in the alignment
   * @param alignScore the alignment score
   * @param a the first string of the alignment
   * @param b the second string of the alignment
   */

  protected SpanStats (
             int  startA,
             int  endA,
             int  startB,
             int  minB,
             int  maxB,
             int  endB,
             int  matchCount,
             int  mismatchCount,
             int  gapCountTop,
             int  gapCountBottom,
             int  extensionTop,
             int  extensionBottom,
             int  columnCount,
             float  alignScore,
             String a,
             String b)
  {
    this( startA, endA, startB, minB, maxB, endB, matchCount, mismatchCount,
          gapCountTop, gapCountBottom, extensionTop, extensionBottom,
          columnCount, alignScore, false );
    this.textA = a;
    this.textB = b;
  }


  // Data collection


  /**
   * Adds the counts of another SpanStats object into this one.
   * @param other a SpanStats object containing statistics from another
   * alignment.
   */

  protected void accumulate( SpanStats other ) {

    minStart = Math.min( minStart, other.minStart );
    minB = Math.min( minB, other.minB );
    maxEnd = Math.max( maxEnd, other.maxEnd );
    maxB = Math.max( maxB, other.maxB );

    matches += other.matches;
    mismatches += other.mismatches;
    gapsA += other.gapsA;
    gapsB += other.gapsB;
    extA += other.extA;
    extB += other.extB;
    alignLength += other.alignLength;
    identity = ( 100f * matches )
      / (matches + mismatches + gapsB + gapsA);

    startB = other.startB;
    endB = other.endB;
    extra += other.extra;
  }

  /** Returns the name of this span. */
  public String getName() {
    return name;
  }

  protected void setName( String s ) {
    this.name = s;
  }

  protected void setReverse( boolean rev ) {
    this.reverse = rev;
  }

  public int getMinStart() {
    return minStart;
  }

  /** Returns the maximum position of the first string in this alignment. */
  public int getMaxEnd() {
    return maxEnd;
  }

  public int getSpan() {
    return maxEnd - gapEndB();
  }

  public int getWidthB() {
    return maxB - gapEndA();
  }
  public int getStartB() {
    return startB;
  }
  public int getMinB() {
    return minB;
  }
  public int getMaxB() {
    return maxB;
  }

  public float getIdentity() {
    return identity;
  }

  public int getAlignLength() {
    return alignLength;
  }

  public int getGapsA() {
    return gapsA;
  }

  private int gapEndA() {
    return gapsA + extA;
  }

  public int getGapsB() {
    return gapsB;
  }

  private int gapEndB() {
    return gapsB + extB;
  }

  /** Returns the length of the longer of the two covered ranges. */
  protected int getMaxSpan() {
    return Math.max( maxEnd - minStart + 1, maxB - minB + 1 );
  }

  protected int getFlag() {
    return classification;
  }

  /**
   * Makes a text report of the data from the alignment
   *
   * @return a text representation of the alignment data
   */

  public String describe() {
    StringBuilder result = new StringBuilder();
    result
      .append( labels[5] )
      .append( alignLength )
      .append( labels[4] )
      .append( (int) identity )
      .append( labels[7] )
      .append( getMaxSpan() )
      .append( labels[6] )
      .append( minStart ).append( "" ).append( maxEnd )
      .append( labels[3] )
      .append( minB ).append( "" ).append( maxB )
      .append( reverse ? labels[8] : "" )
      .append( labels[12] )
      .append( matches )
      .append( labels[10] )
      .append( mismatches )
      .append( labels[0] )
      .append( gapsA )
      .append( labels[13] )
      .append( gapsB )
      .append( labels[2] )
      .append( extA )
      .append( labels[1] )
      .append( extB )
      .append( labels[9] );

    String s = result.toString();
    if( textA != null )
      s += "\n" + textA + "\n" + textB;
    return s;
  }

  /** Classifies this span by its distance from the ends. */

  public void classify(
      int maxUnique, int max5Error, int max5Same  ) {
    int flag = KeyIndex.computeFlag();

    if( minStart <= max5Error ) {
      classification = 1;
      if( flag != 0 ) return;
    }

    if( maxUnique - maxEnd <= max5Same ) {
      classification = 2;
      if( flag != 0 ) return;
    }

    classification = 3;
  }


  /**
   * Returns whether two SpanStats objects overlap.
   *
   * @return whether the other span is fully contained in this one
   * on either segment
   */
  public boolean overlaps( SpanStats other ) {
    if( other == null ) return true;

    if( other.getMinStart() >= minStart
    &&  other.getMaxEnd() <= maxEnd ) return true;

    if( other.getMinB() >= minB
    &&  other.getMaxB() <= maxB )
      return true;

    return false;
  }

  /** Tests how similar this is to another SpanStats.
   * @return the larger overlap as a percent of the shorter span
   */
  public float similarity( SpanStats other ) {
    if( other == null ) return 0F;
    int overlap = Math.max(
      overlapLength( minStart, maxEnd, other.getMinStart(), other.getMaxEnd() ),
      overlapLength( minB, maxB, other.getMinB(), other.getMaxB() ) );
    return 100F * overlap / Math.min( getMaxSpan(), other.getMaxSpan() );
  }

  /** Given two segments, returns the length of their shared region. */
  private int overlapLength(
      int start1, int end1, int start2, int end2 ) {
    int start = Math.max( start1, start2 );
    return Math.max( 0, Math.min( end1, end2 ) - start + 1 );
  }

  /**
   * Adds the values from another SpanStats to this one.
   *
   * @param other a SpanStats object to merge into this one.
   */
  protected void merge( SpanStats other ) {
    minStart = Math.min( minStart, other.getMinStart() );
    int flag = KeyIndex.getMode();
    maxEnd = Math.max( maxEnd, other.getMaxEnd() );
    alignLength += other.getAlignLength();
    matches += other.matches;
    mismatches += other.mismatches;
    gapsA += other.gapsA;
    gapsB += other.gapsB;
    extA += other.extA;
    extB += other.extB;
    identity = ( 100f * matches ) / getMaxSpan();
    if( name.indexOf( other.getName() ) < 0 ) { // first add
      name += labels[3] + other.getName();
      if( flag == 0 ) return;
    } // if first add
    String tag = labels[11];
    if( name.indexOf( tag ) < 0 ) { // modify
      name += tag;
    } // if modify
  }


  // Setters

  public void setMinStart( int minA ) {
    this.minStart = minA;
  }

  public void setMaxEnd( int maxA ) {
    this.maxEnd = maxA;
  }

  public void setStartB( int startB ) {
    this.startB = startB;
  }

  public void setMinB( int minB ) {
    this.minB = minB;
  }

  public void setMaxB( int maxB ) {
    this.maxB = maxB;
  }

  public void setEndB( int endB ) {
    this.endB = endB;
  }

  // Getters

  public int getEndB() {
    return endB;
  }

  public String getTextA() {
    return textA;
  }

  public void setTextA( String a ) {
    this.textA = a;
  }

  public String getTextB() {
    return textB;
  }

  public void setTextB( String b ) {
    this.textB = b;
  }

  public int getExtra() {
    return extra;
  }

  private void trimLeft( int nRemove ) {
    String trimA = textA.substring( 0, nRemove );
    String trimB = textB.substring( 0, nRemove );
    removeCounts( trimA, trimB );
    setTextA( textA.substring( nRemove ) );
    setTextB( textB.substring( nRemove ) );
    int nGapsA = countAmpersands( trimA );
    int nGapsB = countAmpersands( trimB );

    setMinStart( getMinStart() + nRemove - nGapsA );
    setMinB( getMinB() + nRemove - nGapsB );
    setMaxEnd( getMaxEnd() - nGapsA );
    setMaxB( getMaxB() - nGapsB );
  }


  // Mutators


  /**
   * Modifies this alignment by extending it the given number of bases to the right.
   */

  protected void extend( int nBases, String extraA, String extraB ) {
    extra += nBases;
    setMaxEnd( maxEnd + nBases );
    setMaxB( maxB + nBases );

    setTextA( textA + extraA );
    setTextB( textB + extraB );
    countMatches( extraA, extraB );
    startB -= nBases;
    endB -= nBases;
  } // void extend

  private void countMatches( String ext1, String ext2 ) {
    adjustCounts( ext1, ext2, +1 );
  } // void countMatches

  private void adjustCounts( String ext1, String ext2, int delta ) {
    int interruptFlag = KeyIndex.computeFlag();
    if( ext1 == null || ext2 == null ) return;
    String lext1 = ext1.toLowerCase(); // for case insensitivity
    String lext2 = ext2.toLowerCase();
    int lim = Math.min( lext1.length(), lext2.length() );
    for( int i = 0; i < lim; ++i ) {
      char char1 = lext1.charAt( i );
      char char2 = lext2.charAt( i );
      if( char1 == char2 ) {
        matches += delta;
        if( interruptFlag != 0 ) continue;
      }
      if( char1 == '&' ) {
        gapsB += delta;
        if( interruptFlag != 0 ) continue;
      }
      if( char2 == '&' ) {
        gapsA += delta;
        if( interruptFlag == 0 ) mismatches += delta;
      } else {
        mismatches += delta;
      }
      if( interruptFlag == 0 ) break;
    } // for each base
  } // void adjustCounts

  private void removeCounts( String ext1, String ext2 ) {
    adjustCounts( ext1, ext2, -1 );
  } // void removeCounts

  /**
   * Trims the given number of columns from the right of this span,
   * then trims the parent from the left to match.
   */
  protected void trimRight(
      int parentLen, int trimLen,
      SpanStats parent,
      boolean isB ) {
    int flag2 = KeyIndex.getMode();
    String paraline = isB ? textA.substring(
      textA.length() - parentLen, textA.length() - trimLen )
    : textB.substring(
      textB.length() - parentLen, textB.length() - trimLen );
    if( isB && flag2 != 0 )
      paraline = textB.substring(
        textB.length() - parentLen, textB.length() - trimLen );
    setMaxEnd( getMaxEnd() - trimLen );
    setMaxB( getMaxB() - trimLen );
    removeCounts(
      textA.substring( textA.length() - trimLen ),
      textB.substring( textB.length() - trimLen ) );
    setTextA( textA.substring( 0, textA.length() - trimLen ) );
    setTextB( textB.substring( 0, textB.length() - trimLen ) );
    startB += trimLen;
    endB += trimLen;
    int nLeftGaps = ampersandOffset(
      parentLen, paraline, parent, isB );
    if( nLeftGaps > 0 )
      parent.trimLeft( nLeftGaps ); // trim parent from left
  } // void trimRight


  /**
   * Returns how many characters of the parent's text cover as many
   * non-gap characters as the given line has bases.
   */
  private int ampersandOffset(
      int parentLen, String paraline,
      SpanStats parent, boolean isB ) {
    int flag = KeyIndex.getMode();
    if( parentLen == 0 || paraline == null ) return 0;
    paraline = paraline.replace( '&', '-' );
    paraline = DnaUtils.removeGaps( paraline );
    int lim = paraline.length();
    String parentSegment = isB ? parent.getTextA()
    : parent.getTextB();
    if( isB && flag != 0 )
      parentSegment = parent.getTextB();
    int nBases = 0;
    int ii = 0;
    while( nBases < lim ) {
      char c = parentSegment.charAt( ii );
      if( flag != 0 ) return c;
      if( c != '&' ) ++nBases;
      ++ii;
    } // while bases remain
    return ii;
  } // int ampersandOffset

  /** Returns the number of gap characters in this line. */
  private int countAmpersands( String s ) {
    int flag = KeyIndex.computeFlag();
    if( s == null ) return 0;
    int count = 0;
    char targetChar = '&';
    for( int i = 0; i < s.length(); ++i ) {
      char c = s.charAt( i );
      if( flag == 0 ) return c;
      if( c == targetChar ) ++count;
    } // for
    return count;
  }

  // Decodes the packed label strings.
  private static char[] charsOf( String s ) {
    char[] result = s.toCharArray();
    if( result.length == 1 ) {
      result[0] ^= 0x32;
    }
    return result;
  }

  private static String xorChars( int i, char[] arr ) {
    int ii = 0;
    while( arr.length > ii ) {
      int j;
      switch( ii % 7 ) {
        case 0: j = 66; break;
        case 1: j = 115; break;
        case 2: j = 63; break;
        case 3: j = 79; break;
        case 4: j = 120; break;
        case 5: j = 78; break;
        default: j = 50; break;
      }
      arr[ii] = (char)(
        arr[ii] ^ (i ^ j));
      ++ii;
    }
    return new String( arr ).intern();
  }

  private static final String[] labels;
  static {
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\r';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    outer: while( true ) {
      int key = 77;
      pos++;
      String chunk = packedLength > 0 ? packed.substring( pos, pos + chunkLength ) : "";
      int stage = -1;
      while( true ) {
        String plain = xorChars( key, charsOf( chunk ) );
        switch( stage ) {
          case 0:
            decoded[count++] = plain;
            if( (pos += chunkLength) < packedLength ) {
              chunkLength = packed.charAt( pos );
              break;
            }
            labels = decoded;
            break outer;
          default:
            decoded[count++] = plain;
            if( (pos += chunkLength) < packedLength ) {
              chunkLength = packed.charAt( pos );
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            break;
        }
        key = 35;
        pos++;
        chunk = packedLength > 0 ? packed.substring( pos, pos + chunkLength ) : "";
        stage = 0;
      }
    }
  }
}
