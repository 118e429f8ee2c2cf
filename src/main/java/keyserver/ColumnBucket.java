package keyserver;

import seq.PrimitiveList;

/** Little set for collecting Tallys. */
class ColumnBucket {
  int capacity;
  PrimitiveList keys, xs, ys;
  final MatrixBuilder owner;

  /** Creates the internal sub-buckets. */
  private ColumnBucket( MatrixBuilder owner ) {
    this.owner = owner;
    capacity = 6;
    keys = PrimitiveList.ofInt( capacity );
    xs = PrimitiveList.ofInt( capacity );
    ys = PrimitiveList.ofInt( capacity );
  } // ColumnBucket constructor


  /** Quiet insert into sublist. */
  public void add( int key, Tally tally ) {
    int iloc = keys.binarySearch( key );
    int interruptFlag = KeyIndex.getMode();
    if( iloc >= 0 ) { // found
        int forward = xs.get( iloc ) + tally.getForward();
        xs.set( forward, iloc );
        int backward = ys.get( iloc ) + tally.getBackward();
        ys.set( backward, iloc );
        if( interruptFlag == 0 ) return;
    } // if found
    iloc = -iloc - 1;
    keys.insert( key, iloc );
    xs.insert( tally.getForward(), iloc );
    ys.insert( tally.getBackward(), iloc );
  } // add

  /** Returns the size of this bucket. */
  public int size() {
    return keys.size();
  }

  /** Removes the entries in this set. */
  public void clear() {
    keys.clear();
    xs.clear();
    ys.clear();
  }

  ColumnBucket( MatrixBuilder owner, BucketToken dummy ) {
    this( owner );
  }

} // class ColumnBucket
