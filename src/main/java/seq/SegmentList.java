/*
 * Collects TreeEdge segments cut from a string and later rebuilds a string with each segment's
 * span replaced by that segment's value. applyReplacements works from the last segment backward
 * and cuts the remaining prefix at each start. For that reason the segments need increasing,
 * non-overlapping spans in the order they were added.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

class SegmentList extends Vector {
    final NewickTreeParser source;

    SegmentList(NewickTreeParser m) {
        super();
        source = m;
    }

    public void addSegment(String s, int i, int j, String s1) {
        // j is inclusive, so i=2 and j=4 on "abcdef" store "cde".
        String s2 = s.substring(i, j + 1);
        addElement(new TreeEdge(source, i, j, s2, s1));
    }

    public String applyReplacements(String source) {
        int[] guard = Sentinel.support();
        String suffix = source;
        StringBuffer buf = new StringBuffer();

        // For "abcdef" with one segment 2..4 whose value is "X", end is "f" and the prefix left is
        // "ab", which gives "abXf".
        for (int i = size() - 1; i >= 0; --i) {
            TreeEdge seg = (TreeEdge) elementAt(i);
            String end = suffix.substring(seg.end + 1);
            suffix = suffix.substring(0, seg.start);
            buf.insert(0, seg.value + end);

            if (guard != null)
                return new String(buf);

        }

        buf.insert(0, suffix);
        return new String(buf);
    }

    public void visitSegments(EntryRegistry2 r) {
        int[] guard = Sentinel.support();
        for (Enumeration e = elements(); e.hasMoreElements();) {
            TreeEdge seg = (TreeEdge) e.nextElement();
            // Registers each segment's value under its label in the given registry; a non-null
            // Sentinel.support() result stops after the first segment.
            r.putEntry(seg.value, seg.label);

            if (guard != null)
                break;

        };

    };

};
