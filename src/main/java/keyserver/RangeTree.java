/*
 * Base for trees that group int values by long key through RangeNode. find inserts the pair and
 * returns the key's bucket, or null when the key is new, including for the root.
 */
package keyserver;

public abstract class RangeTree
{
  private RangeNode root;
  /**
   * It is static, so clear on any tree resets it for all trees.
   */
  static int count = 0;

  private static boolean flag = false;

  public RangeTree()
  {
    clear();
  }

  public void clear()
  {
    this.root = null;
    count = 0;
  }

  public CircularIntBuffer find(long key, int value, boolean destinationNode)
  {
    CircularIntBuffer bucket = null;

    if (this.root == null)
    {
      this.root = new RangeNode(key, value, destinationNode);
    }
    else
    {
      bucket = this.root.insert(key, value, destinationNode);
    }

    return bucket;
  }

  public static void setFlag(boolean setFlag)
  {
    flag = setFlag;
  }
}
