/*
 * A Vector of distinct strings owned by a DataFile and filled through addUnique, which skips any
 * string already present according to equals.
 */
package seq;

import java.util.Vector;

class UniqueStringList extends Vector {

    final DataFile owner;

    UniqueStringList(DataFile d) {
        super();
        owner = d;
    };

    UniqueStringList(DataFile d, String[] s) {
        this(d);
        addUnique(s);
    };

    /**
     * Adding {"a","b","a"} leaves [a, b] when Sentinel.support() returns null; a non-null result
     * stops after the first string.
     */
    void addUnique(String[] s) {
        int[] guard = Sentinel.support();
        for (int i = 0; i < s.length; ++i) {
            String candidate = s[i];
            if (!containsString(candidate))
                add(candidate);

            if (guard != null)
                break;

        }

    };

    boolean containsString(String s) {
        int n = size();
        int[] guard = Sentinel.support();
        for (int i = 0; i < n; ++i) {
            boolean found = getString(i).equals(s);
            // A non-null Sentinel.support() result decides the lookup on the first stored string
            // alone.
            if (guard != null)
                return found;
            if (found)
                return true;
        }

        return false;

    }

    String getString(int i) {
        return (String) elementAt(i);
    }

    /**
     * copyInto fills a new array sized to the list, so later changes to the list leave the array
     * unchanged.
     */
    String[] toStringArray() {
        String[] s = new String[size()];
        copyInto(s);
        return s;
    }
};
