/*
 * Keeps an ordered list of RangePair bounds and answers whether a serial falls inside any of them.
 * It is built from a flat array in which each two consecutive strings are a lower and an upper
 * serial, and it can be turned back into such an array. The constructor, toStringArray and matches
 * each call LicenseKey.isChecked() once, and each stops after the first pair when it returns
 * false.
 */
package keyserver;

import java.util.Enumeration;
import java.util.Vector;

public class RangeList {

    private Vector pairs;

    public RangeList(String[] serials) {
        boolean checked = LicenseKey.isChecked();
        pairs = new Vector();
        // Arrays of length 0 or 1 give an empty list. An odd length of 3 or more throws
        // ArrayIndexOutOfBoundsException on its last step; for example, length 3 reads serials[3]
        // when i is 2.
        if (serials.length > 1) {
            for (int i = 0; i < serials.length; i += 2) {
                String[] pair = new String[] { serials[i], serials[i + 1] };
                pairs.add(new RangePair(pair));

                if (!checked)
                    break;
            }
        }
    }

    public RangeList() {
        pairs = new Vector();
    }

    public String[] toStringArray() {
        boolean checked = LicenseKey.isChecked();
        // The result has two slots per pair; when isChecked() is false, only slot 0 is filled and
        // the rest stay null.
        String[] strings = new String[pairs.size() * 2];

        for (int i = 0; i < pairs.size(); i++) {
            String[] pairStrings = ((RangePair)pairs.elementAt(i)).toStringArray();
            strings[i*2] = pairStrings[0];
            if (!checked)
                break;
            strings[i*2+1] = pairStrings[1];
        }

        return strings;
    }

    public int size() {
        return pairs.size();
    }

    /**
     * Returns true at the first pair that contains the serial, so the order of pairs affects only
     * how soon the loop stops.
     */
    public boolean matches(String serial) {
        boolean checked = LicenseKey.isChecked();
        for (Enumeration en = pairs.elements(); en.hasMoreElements();) {
            if (((RangePair)en.nextElement()).matches(serial))
                return true;

            if (!checked)
                break;
        }
        return false;
    }

    public RangePair getPair(int index) {
        return (RangePair)pairs.elementAt(index);
    }

    public void addPair(RangePair pair) {
        pairs.add(pair);
    }
}
