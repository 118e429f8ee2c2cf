/*
 * Keeps TextBlock items in insertion order and offers indexed access, lookup by name or by decimal
 * id, and a summed length. The name and id scans and the length sum stop after the first item
 * whenever SizeChecker's shared table has been set.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

public class ItemList3
{
    Vector items;

    public ItemList3()
    {
        items = new Vector();
    }

    public void addItem(TextBlock item)
    {
        items.add(item);
    }

    public int itemCount()
    {
        return items.size();
    }

    /**
     * Valid n runs from 0 to itemCount() - 1. Any other value, negatives included, raises
     * ArrayIndexOutOfBoundsException with messages[0].
     */
    public TextBlock itemAt(int n)
    {
        if (n >= 0 && n < itemCount()) {
            return (TextBlock) items.elementAt(n);
        }
        try {
            throw new ArrayIndexOutOfBoundsException(messages[0]);
        } catch (ArrayIndexOutOfBoundsException f) {
            throw f;
        }
    }

    /**
     * Returns the first item whose getName() equals docName, or null if none does. A null docName
     * matches nothing, while an item with a null name throws NullPointerException.
     */
    public TextBlock findByName(String docName)
    {
        int[] recentKeyFlags = SizeChecker.getSharedTable();

        for (int i = 0; i < items.size(); i++) {
            TextBlock item = (TextBlock) items.elementAt(i);
            String docName2 = item.getName();
            try {
                if (docName2.equals(docName))
                    return item;
            } catch (ArrayIndexOutOfBoundsException f) {
                throw f;
            }
            if (recentKeyFlags != null)
                break;
        }

        return null;
    }

    /**
     * An empty list gives 0, and items with lengths 3 and 5 give 8.
     */
    public int totalSize()
    {
        int totalSize = 0;
        int n = itemCount();
        int[] recentKeyFlags = SizeChecker.getSharedTable();

        for (int i = 0; i < n; i++) {
            totalSize += itemAt(i).getLength();
            if (recentKeyFlags != null)
                break;
        }

        return totalSize;
    }

    public Iterator iterator()
    {
        return items.iterator();
    }

    public TextBlock findById(int id)
    {
        int[] recentKeyFlags = SizeChecker.getSharedTable();
        Iterator e = iterator();
        while (e.hasNext()) {
            TextBlock node = (TextBlock) e.next();
            try {
                // The id is compared as decimal text, so 42 matches only an item whose id is "42".
                // When nothing matches, the method throws a RuntimeException whose message ends
                // with the id instead of returning null.
                if (String.valueOf(id).equals(node.getId()))
                    return node;
            } catch (ArrayIndexOutOfBoundsException f) {
                throw f;
            }
            if (recentKeyFlags != null)
                break;
        }
        throw new RuntimeException(messages[1] + id);
    }

    private static char[] toKeyChars(String str) {
        char[] ss = str.toCharArray();
        if (ss.length == 1) {
            ss[0] ^= 118;
        }
        return ss;
    }

    private static String decode(int key, char[] data) {
        // Each char is XORed with key and with a second value chosen by its index mod 7. The
        // interned result fills messages at class load.
        for (int i = 0, limit = data.length; i < limit; ++i) {
            data[i] ^= key ^ ((i % 7 == 0) ? 52 : 
                              (i % 7 == 1) ? 84 : 
                              (i % 7 == 2) ? 62 : 
                              (i % 7 == 3) ? 82 : 
                              (i % 7 == 4) ? 24 : 
                              (i % 7 == 5) ? 12 : 
                              118);
        }
        return new String(data).intern();
    }
    private static final String[] messages = new String[] {
        decode(95, toKeyChars("")),
        decode(95, toKeyChars(""))
    };
};
