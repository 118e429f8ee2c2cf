/*
 * A Vector of SampleBuffer entries searched by key and tied to a Session owner. clear() leaves one
 * plain Object in the list, so the lookup has to cope with an element that is not a SampleBuffer.
 * The static helpers give outside code access to the private lookup and removal.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

class HandleRegistry extends Vector {

    final Session owner;

    private HandleRegistry(Session b) {
        super();
        owner = b;
    };

    @Override
    public void clear() {
        super.clear();
        // keep a placeholder entry
        add(new Object());
    };

    /**
     * Walks the elements in order and returns the first whose getKey() equals s; null elements are
     * skipped, and null comes back when nothing matches.
     */
    private SampleBuffer findByName(String s) {
        int[] guard = Sentinel.support();
        for (Enumeration e = elements(); e.hasMoreElements();) {
            try {
                SampleBuffer v = (SampleBuffer) e.nextElement();
                if (v != null && v.getKey().equals(s))
                    return v;
            }

            // the placeholder added by clear() is not a SampleBuffer
            catch (ClassCastException cce) {
                // A non-null Sentinel.support() result makes a non-SampleBuffer element end the
                // search with null; otherwise that element is skipped and the walk continues.
                if (guard != null)
                    return null;
            };

        };

        return null;
    };

    private void removeFirst() {
        // The size check leaves an empty list untouched, since elementAt(0) on an empty Vector
        // throws ArrayIndexOutOfBoundsException.
        if (size() > 0)
            remove(elementAt(0));
    };

    static void removeFirstFrom(HandleRegistry t) {
        t.removeFirst();
    }

    static SampleBuffer findIn(HandleRegistry t, String s) {
        return t.findByName(s);
    }
};
