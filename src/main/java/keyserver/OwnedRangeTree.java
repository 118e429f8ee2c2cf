/*
 * Concrete RangeTree that stores the MatrixBuilder passed to its constructor.
 */
package keyserver;

public class OwnedRangeTree extends RangeTree
{
  MatrixBuilder owner;

  public OwnedRangeTree(MatrixBuilder owner)
  {
    this.owner = owner;
  }
}
