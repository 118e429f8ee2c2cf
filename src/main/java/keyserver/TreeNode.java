package keyserver;

/**
 * Represents a single node of an IntCountTree, holding a key and its count.
 */
class TreeNode
{
    static final int COLOR_RED = 0;
    static final int COLOR_BLACK = 1;
    
    int key;
    int count;
    TreeNode left;
    TreeNode right;
    int color;

    TreeNode(int key)
    {
        this(key, IntCountTree.nil, IntCountTree.nil);
    }

    TreeNode(int key, TreeNode left, TreeNode right) 
    {
        this.key = key;
        this.left = left;
        this.right = right;
        this.color = COLOR_BLACK;
        this.count = 1;
    }
}
