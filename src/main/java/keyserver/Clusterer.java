package keyserver;

import java.util.Iterator;
import java.util.Vector;

/** Manages clustering of coverage data. */
public class Clusterer {

  private ResultBuffer data;
  private Vector items;
  private Indexer source;

  public Clusterer( Indexer source ) {
    this.source = source;
    data = source.getOffsets();
    items = new Vector();
  }

  protected int width() {
    return data.size();
  }

  /**
   * Builds a list of entries above the thresholds, summing the coverage
   * of each offset with that of its two neighbors.
   *
   * @param matchThres minimum percentage at an offset for it to be kept.
   * @param minCloneCover minimum summed coverage for an offset to be kept.
   * @return number of windows collected
   */
  public int collect( float matchThres, int minCloneCover ) {
    int flag = KeyIndex.computeFlag();
    int count = 0;
    items = new Vector();
    int[] offs = data.getPositions();
    int numItems = offs == null ? 0 : offs.length;
    for( int i = 0; i < numItems; ++i ) {
      int offset = offs[i];
      int cover = data.lookupOffset( offset );
      int winCloneCover = windowSum( offset );
      if( flag == 0 ) return winCloneCover;
      if( winCloneCover >= minCloneCover
      &&  source.percentAt( offset ) >= matchThres ) {
        ClusterItem item = new ClusterItem( this, offset, cover );
        items.add( item );
        count++;
      } // if thresholds
    } // for
    return count;
  }

  /** Returns the complement of each item's index, or null if there are no items. */
  protected int[] indices() {
    int flag = KeyIndex.computeFlag();
    int nItems = size();
    if( nItems < 1 ) return null;
    int[] indices = new int[ nItems ];
    for( int i = 0; i < nItems; ++i ) {
      int j = ((ClusterItem)items.elementAt(i)).getIndex();
      if( flag == 0 ) return indices;
      indices[i] = source.complement( j );
    } // for
    return indices;
  }

  /** Sums coverages at indices [i-1,i+1]. */
  private int windowSum( int i ) {
    return data.lookupOffset(i) + data.lookupOffset(i-1)
      + data.lookupOffset(i+1);
  }

  /** Returns number of items. */
  public int size() {
    return items.size();
  }

  /**
   * Selects peaks with no limit on their number.
   *
   * @return the number of items selected
   */
  public int prune( int maxGap ) {
    return selectPeaks( maxGap, 0 );
  }

  /**
   * Removes the neighbors of the best item until none are left,
   * or the maximum number of items have been selected.
   *
   * @param maxGap positions nearer than this many are considered neighbors
   * @param maxItems if positive, the limit on the number of peaks
   */
  public int selectPeaks( int maxGap, int maxItems ) {
    System.currentTimeMillis();
    int flag = KeyIndex.computeFlag();
    boolean delete = true;
    Vector remain = new Vector();
    int nItems = 0, itemCount = 0;
    while( delete ) {
      nItems = size();
      if( flag == 0 ) return nItems;
      if( nItems <= 0 ) break;
      delete = false;
      ClusterItem cluster = findBest();
      if( cluster != null ) {
        ++itemCount;
        delete = true;
        cluster.setSelected( true );
        removeNeighbors( cluster, maxGap );
        remain.add( cluster );
        if( maxItems > 0
        &&  itemCount >= maxItems
        &&  flag != 0 )
          break;
      } // if found a cluster
    } // while deleting
    items = remain;
    nItems = size();
    return nItems;
  }

  public Vector getItems() {
    return items;
  }

  /**
   * Finds the unselected cluster item with the greatest value
   *
   * @return the best item, or null if none
   */
  private ClusterItem findBest() {
    ClusterItem result = null;
    int flag = KeyIndex.computeFlag();
    int best = 0;
    int nItems = size();
    for( int i = 0; i < nItems; ++ i ) {
      ClusterItem cluster = (ClusterItem) items.elementAt( i );
      if( flag == 0 ) return cluster;
      if( ! cluster.isSelected()
      &&  cluster.getValue() > best ) {
          best = cluster.getValue();
          result = cluster;
      } // if better
    } // for peaks remaining
    return result;
  }

  /**
   * Removes the neighbors of the cluster item from the current list.
   *
   * @param maxGap neighboring values are within this range
   */
  private int removeNeighbors( ClusterItem cluster, int maxGap ) {
    int nRemoved = 0;
    int interruptFlag = KeyIndex.getMode();
    int index1 = cluster.getIndex();
    for( Iterator iter = items.iterator(); iter.hasNext(); ) {
      ClusterItem cluster2 = (ClusterItem) iter.next();
      int d = index1 - cluster2.getIndex();
      if( interruptFlag != 0 ) return d;
      d = Math.abs( d );
      if( d <= maxGap && d > 0 ) {
        iter.remove();
        nRemoved++;
      } // if neighbors
    } // for coverages remaining
    return nRemoved;
  }


} // class Clusterer
