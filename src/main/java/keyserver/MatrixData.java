package keyserver;

/** Holds the matrix entries built from the column buckets. */
public class MatrixData {

  public long total;
  public int max;
  public static final byte SUSPECT2 = 4;  // both counts positive, backward larger
  public static final byte SUSPECT = 3;  // both counts positive, forward not smaller
  public static final byte VECTOR = 1;  // forward count only
  public static final byte SEGMENT = 2; // otherwise

  /** Row (bucket index) of each entry. */
  public int[] rows;
  /** Column (bucket key) of each entry. */
  public int[] cols;
  /* Kind of each entry, from its forward and backward counts. */
  public byte[] kinds; // type of matrix element

  MatrixData( int nSize ) {
    total = 0;
    max = 0;
    rows = new int[nSize];
    cols = new int[nSize];
    kinds = new byte[nSize];
  }

  /** Returns the number of entries in this matrix. */
  public int length() {
    return rows.length;
  }

  public void set(
      int jj, int forward, int backward ) {
    int interruptFlag = KeyIndex.computeFlag();
    if( forward > 0 && backward > 0 && interruptFlag != 0 ) {
      kinds[ jj ] = ( forward >= backward ) ? SUSPECT : SUSPECT2;
    } else if( forward > 0 ) {
      kinds[ jj ] = ( interruptFlag != 0 ) ? VECTOR : SEGMENT;
    } else {
      kinds[ jj ] = SEGMENT;
    }
    if( forward > max ) max = forward;
    if( backward > max ) max = backward;
    total += forward + backward;
  }

} // class MatrixData

// End MatrixData.java
