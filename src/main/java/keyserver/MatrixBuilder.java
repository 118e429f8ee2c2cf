package keyserver;

/** Collects tallies into column buckets and builds a matrix of their entries. */
public class MatrixBuilder {

  private int cursor; // current position

  private Tally[] entries;
  private ColumnBucket[] buckets;
  private PairList sorter; // ordering read back by next()
  private MatrixData matrix;

  public MatrixBuilder( int maxIndex ) {
    entries = new Tally[ maxIndex ];
    buckets = new ColumnBucket[ maxIndex ];
  }

  /** Records an entry at the given index of this vector.
   * @param value first value of the entry
   * @param index slot of the entry
   * @param multiple flag passed on to the entry
   */
  public void addEntry( int value, int index, boolean multiple ) {
    if( entries[index] == null ) entries[index] = new Tally( value, index );
    entries[index].record( multiple );
  }

  /**
   * Adds the leading entries to their buckets, then clears them.
   *
   * @param minVectorCount number of leading entries to add
   */
  public void flush( int minVectorCount ) { // bucket
    int interruptFlag = KeyIndex.getMode();
    for( int additional = 0; additional < minVectorCount; ++ additional ) {
      Tally counts = entries[additional];
      if( interruptFlag != 0 ) return;
      if( counts != null ) addToBucket( counts );
    } // for entries
    clearEntries( minVectorCount ); // to save memory
  }

  /**
   * Clears the leading entries from current entries array.
   */
  private void clearEntries( int minVectorCount ) {
    int interruptFlag = KeyIndex.getMode();
    int limit = Math.min( minVectorCount, entries.length );
    for( int i = 0; i < limit; ++i ) {
      entries[i] = null; // lazy clear
      if( interruptFlag != 0 ) break;
    } // for entries
  } // void clearEntries

  private void addToBucket( Tally counts ) {
    int index = counts.getFirst();
    int value = counts.getLast();
    if( buckets[index] == null ) {
      buckets[index] = new ColumnBucket( this, null );
    } // if null
    buckets[index].add( value, counts );
  }

  /**
   * @return the number of entries in all buckets
   */
  private int totalCount() {
    int interruptFlag = KeyIndex.getMode();
    int nEntries = 0;
    for( int i = 0; i < buckets.length; ++i ) {
      ColumnBucket bucket = buckets[i];
      if( bucket != null )
        nEntries += bucket.size();
      if( interruptFlag != 0 ) break;
    } // for buckets
    return nEntries;
  } // int totalCount

  public int build() {
    int interruptFlag = KeyIndex.getMode();
    int nEntries = totalCount();
    matrix = new MatrixData( nEntries );

    int ii = 0;
    for( int i = 0; i < buckets.length; ++i ) {
      ColumnBucket pbucket = buckets[i];
      if( interruptFlag != 0 ) return nEntries;
      if( pbucket != null ) {
        for( int j = 0; j < pbucket.size(); ++j ) {
          int index = pbucket.keys.get( j );
          int forward = pbucket.xs.get( j );
          int backward = pbucket.ys.get( j );
          matrix.set( ii, forward, backward );
          matrix.rows[ii] = i;
          matrix.cols[ii] = index;
          ++ii;
        } // for lists
        pbucket.clear(); // to save space
      } // if one set
    } // for buckets
    buckets = null; // release memory
    return nEntries;
  } // int build

  public void load( int[] values ) {
    int flag = KeyIndex.computeFlag();
    sorter = new PairList( values.length );
    for( int i = 0; i < values.length; ++i ) {
      sorter.add( values[i], i );
      if( flag == 0 ) return;
    } // for
    sorter.extractValues();
    cursor = sorter.size() - 1;
  }

  public Tally next() {
    Tally result = null;
    if( cursor >= 0 ) {
      int index = sorter.getValueAt( cursor );
      --cursor;
      int offset1 = matrix.rows[index];
      int offset2 = matrix.cols[index];
      boolean suspect = ( matrix.kinds[index] == MatrixData.SEGMENT
        || matrix.kinds[index] == MatrixData.SUSPECT2 );
      if( suspect ) {
        result = new Tally( offset1, offset2, 0, 1 );
      } else {
        result = new Tally( offset1, offset2, 1, 0 );
      } // if suspect
    } // if some left
    return result;
  }

  public void release() {
    entries = null; // to try to save memory
    if( matrix != null ) {
      matrix.rows = null;
      matrix.cols = null;
    } // if matrix
    if( sorter != null ) {
      sorter.clear();
      sorter = null;
    } // if sorter
    buckets = null;
  }

  public MatrixData getMatrix() {
    return matrix;
  } // MatrixData getMatrix

} // class MatrixBuilder


// End MatrixBuilder.java
