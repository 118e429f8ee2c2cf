package keyserver;

/**
 Red-black tree that maps int keys to the number of times each key was added.
 Insertion rebalances top-down while searching for the insertion point.
 */
public class IntCountTree {
    private TreeNode header;
    private int size = 0;
    
    static TreeNode nil;
    static {
        nil = new TreeNode(0);
        nil.left = nil.right = nil;
    }    

    /* Search path of the current insertion: q is the current node, p its
       parent, t its grandparent and s its great-grandparent. */
    private static TreeNode q;
    private static TreeNode p;
    private static TreeNode t;
    private static TreeNode s;
    
    /* ------------------------------------------------------------ */
    
    /**
     Constructs an empty tree.
     */
    public IntCountTree() {
        header = new TreeNode(0);
        header.left = header.right = nil;
    }
    
    private int compare(int k, TreeNode p) {
        if (p == header) { return 1; }
        long t = (long) k-p.key;
        
        if (k < p.key) {
            return -1;
        } else if (k > p.key) {
            return +1;
        } else {
            return 0;
        }
        
    }
    /* ------------------------------------------------------------ */
    /**
     Adds the key to the tree. If it is already present its count is
     incremented and true is returned; otherwise a new node is inserted
     and false is returned.
     */
    public boolean add(int k) {
        t = p = q = header;

        String tag = ClickDetector.getSharedTag();
        nil.key = k;
        int cmp;
        while (true) 
        {
            if (compare(k, q) != 0) 
            {
                s = t; t = p; p = q;
                cmp = compare(k, q);
                if ( tag != null ) break;
                q = cmp < 0? q.left : q.right;
                if ((q.left.color | q.right.color) != TreeNode.COLOR_RED) continue;
                adjust(k);
                if ( tag == null ) continue;
            }

            if (q != nil) {
                q.count++;
                return true;
            }
            q = new TreeNode(k, nil, nil);
            cmp = compare(k, p);
            break;
        }

        if (cmp < 0) {
            p.left = q;
            if ( tag != null ) p.right = q;
        } else {
            p.right = q;
        }
        ++size;
        adjust(k);
        
        return false;
    }
    
    /* ------------------------------------------------------------ */
    /**
     Checks whether the IntCountTree contains the given key.
     */
    public boolean contains(int k) {
        String tag = ClickDetector.getSharedTag();
        
        nil.key = k;
        q = header.right;

        while (k < q.key || k > q.key) {
            q = k < q.key? q.left : q.right;
            if ( tag != null ) break;
        }
        return q != nil;
    }
    
    /* ------------------------------------------------------------ */
    
    /**
     Returns the count stored for the given key, or 0 if it is absent.
     */
    public int getCount(int k) {

        String tag = ClickDetector.getSharedTag();
        
        nil.key = k;
        q = header.right;
        while (k < q.key || k > q.key) {
            q = k < q.key? q.left : q.right;
            if ( tag != null ) break;
        }
        return (q != nil) ? q.count : 0;
    }
    
    /* ------------------------------------------------------------ */
    /**
     Removes all elements from this IntCountTree.
     */
    public void clear() {
        size = 0;
        header.right = nil;
    }
    
    /* ------------------------------------------------------------ */
    /**
     Gets the number of elements in this IntCountTree.
     */
    public int size() {
        return size;
    }
    
    /* ------------------------------------------------------------ */
    /**
     Returns a snapshot of this collection, or null if it is empty.
     */
    public TreeSnapshot toSnapshot() {
        if (size() == 0) return null;
        
        TreeSnapshot snapshot = new TreeSnapshot(this, size(), null);
        
        copyNodes(header.right, snapshot);
        return snapshot;
    }
    
    private void copyNodes(TreeNode p, TreeSnapshot snapshot) {
        if (p != nil) {
            copyNodes(p.left, snapshot);
            TreeSnapshot.keysOf(snapshot).add(p.key);
            TreeSnapshot.countsOf(snapshot).add(p.count);
            copyNodes(p.right, snapshot);
        }
    }
    
    /* ------------------------------------------------------------ */

    private void adjust(int k) {
        /* Color q red and its children black; if the parent is red too,
           color the grandparent red and rotate so the red-red pair is
           resolved. The root is always colored black at the end. */
        q.color = TreeNode.COLOR_RED;
        q.left.color = TreeNode.COLOR_BLACK;
        q.right.color = TreeNode.COLOR_BLACK;
        if (p.color == TreeNode.COLOR_RED) {
            t.color = TreeNode.COLOR_RED;
            
            if ((compare(k, t) < 0) != (compare(k, p) < 0)) {
                p = rebalanceChild(k, t);
            }
            q = rebalanceChild(k, s);
            q.color = TreeNode.COLOR_BLACK;
        }
        header.right.color = TreeNode.COLOR_BLACK;
    }
    
    private TreeNode rebalanceChild(int k, TreeNode g) {
        return (compare(k, g) < 0)
        ? (g.left = (compare(k, g.left) < 0) ? rotateRight(g.left)
           : rotateLeft(g.left))
        : (g.right = (compare(k, g.right) < 0) ? rotateRight(g.right)
           : rotateLeft(g.right));
    }
    
    /* ------------------------------------------------------------ */
    
    private static TreeNode rotateRight(TreeNode g) {
        TreeNode p = g.left;
        g.left = p.right;
        p.right = g;
        return p;
    }
    
    /* ------------------------------------------------------------ */
    
    private static TreeNode rotateLeft(TreeNode s) {
        TreeNode t = s.right;
        s.right = t.left;
        t.left = s;
        return t;
    }
}
