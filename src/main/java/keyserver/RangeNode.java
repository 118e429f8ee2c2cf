/*
 * Node of an unbalanced binary search tree on long keys; each node holds one int value and a flag.
 * Inserts go left for smaller keys and right for larger ones. A repeated key instead collects
 * values and flags in a CircularIntBuffer on the matching node.
 */
package keyserver;

public class RangeNode
{
  RangeNode left;
  RangeNode right;
  long key;
  private static int defaultMarker = -2147483648;

  private CircularIntBuffer bucket = null;

  private int value = defaultMarker;

  private boolean flagValue;
  private static int bucketCapacity = 50;

  public RangeNode(long initialKey, int initialValue, boolean flage)
  {
    this.key = initialKey;
    this.right = null;
    this.left = null;
    this.value = initialValue;
    this.flagValue = flage;
  }

  public CircularIntBuffer insert(long insertedKey, int insertedValue, boolean destinationNode)
  {
    CircularIntBuffer returnBuffer = null;

    if (insertedKey < this.key)
    {
      // A newly created child has no bucket yet, so inserting a new key returns null.
      if (this.left == null)
      {
        this.left = new RangeNode(insertedKey, insertedValue, destinationNode);
        returnBuffer = this.left.bucket;
      }
      else
      {
        returnBuffer = this.left.insert(insertedKey, insertedValue, destinationNode);
      }
    }
    else if (insertedKey > this.key)
    {
      if (this.right == null)
      {
        this.right = new RangeNode(insertedKey, insertedValue, destinationNode);
        returnBuffer = this.right.bucket;
      }
      else
      {
        returnBuffer = this.right.insert(insertedKey, insertedValue, destinationNode);
      }
    }
    else
    {
      // On the first repeat, the node's own value and flag go into the new bucket ahead of the
      // inserted pair, so the first value is not lost.
      if (this.bucket == null)
      {
        this.bucket = new CircularIntBuffer(bucketCapacity);
        this.bucket.add(this.value, this.flagValue);
      }

      this.bucket.add(insertedValue, destinationNode);
      returnBuffer = this.bucket;
    }

    return returnBuffer;
  }
}
