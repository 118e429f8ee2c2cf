package seq;

import java.util.Collections;

import keyserver.EmptyException;

/**
 * Collects rows into a list of items, with at most one current row.
 */

public class SequenceSelector {
    
    private String name;
    private Task current = null;
    private EventList items = new EventList();
    private boolean enabled = true;
    private boolean failed = false;

    private static final String[] messages;

    static {
        String[] found = new String[4];
        java.util.Arrays.fill(found, "");
        int n = unpack("", '\u000e', 110, found, 0);
        unpack("", 'S', 7, found, n);
        messages = found;
    }

    public SequenceSelector(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Task getCurrent() {
        return current;
    }

    public void setCurrent(Task s) {
        this.current = s;
    }

    /**
     * Returns all regions added to this selector AND the current row,
     * if not null.
     */
    public EventList getSelection() {
        if (current != null) {
            EventList result = (EventList) items.clone();
            result.addItem(current);
            return result;
        }
        return items;
    }

    public EventList getItems() {
        return items;
    }

    public void applyMatch(Task s) throws CodedException {
        if (s.getCategory().equals(messages[3])) {
            if (!failed && current == null) {
                setCurrent(s);
            } else {
                current = null;
                failed = true;
                throw new CodedException(s, 2, "");
            }
        } else if (s.getCategory().equals(messages[0])) {
            addItem(s);
        }
    }

    public void addItem(Task s) {
        items.addItem(s);
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean hasItems()
        {return enabled && items.count() > 0;}

    /**
     * Checks if a selector and its current row are mapped to match in position.
     */
    public boolean isAligned() {

        EventList selection = this.getItems();
        Task current = this.getCurrent();

        if (current == null) return false;
        if (selection.count() <= 0) return false;
        Collections.sort(selection);
        Item reference = selection.first().getParent();

        int startC = current.getStart();
        Task s2 = selection.itemAt(selection.count() - 1);
        int endC = s2.getEnd();

        int selStart = reference.offsetOf(startC);
        int selEnd = reference.offsetOf(endC);
        int span = selEnd - selStart;
        return span <= 2 && span >= 0;
    }

    /**
     * Counts the reference positions covered by the sorted items
     * up to the given position.
     */
    public int countCovered(int position) {
        EventList p = getItems();
        if (p.count() <= 0) throw new EmptyException(messages[1]);
        int nt = 0;
        Collections.sort(p);
        Item reference = p.first().getParent();
        int base = reference.offsetOf(position);
        for (int k = 0; k < p.size(); k++) {
            Task m = p.itemAt(k);
            int start = reference.offsetOf(m.getStart());
            if (m.isWithin(position)) {
                nt += (base - start);
                return nt;
            }
            nt += (reference.offsetOf(m.getEnd()) - start) + 1;
        }
        return nt;
    }

    /**
     * Returns the difference between the left edge of the first entry
     * string and the current entry, in the coordinates of the first
     * entry reference. Returns 0 if there is no current entry.
     */
    public int getOffsetSpan() {
        EventList p = getItems();
        if (p.count() > 0) {
            if (current != null) {
                Collections.sort(p);
                Task primary = p.first();
                Item stripe = primary.getParent();
                int spos = stripe.offsetOf(current.getStart());
                int epos = stripe.offsetOf(primary.getStart());
                return spos - epos;
            } else return 0;
        } else throw new EmptyException(messages[2]);
    }

    /**
     * Checks region overlap by checking if either end extends into the
     * selection region and is not a partial codon.
     */
    public boolean overlapsRange(Item s) {
        int low = s.startPos();
        int high = low + s.spanLength() - 1;
        for (int i = 0; i < items.count(); i++) {

            Task item = items.itemAt(i);
            int c0 = item.getStart();
            int c1 = item.getEnd();

            boolean startIsIn = (c1 - 5) >= low;
            boolean endIsIn = (c0 + 5) <= high;
            if (startIsIn && endIsIn) return true;

            if (c1 >= low && endIsIn) {
                int p = c1 - countCovered(low) % 3;
                return (p - 2) >= low;
            }
            if (startIsIn && c0 <= high) {
                int p = c0 + countCovered(c0) % 3;
                return (p + 2) <= high;
            }
        }
        return false;
    }

    /**
     * Splits a packed string into length-prefixed chunks and decodes each one.
     */
    private static int unpack(String packed, int size, int key, String[] out, int n) {
        int pos = 0;
        while (true) {
            out[n++] = decode(key, toChars(packed.length() > 0 ? packed.substring(pos, pos + size) : ""));
            pos += size;
            if (pos >= packed.length()) return n;
            size = packed.charAt(pos++);
        }
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) cs[0] ^= 0x61;
        return cs;
    }

    private static String decode(int key, char[] cs) {
        for (int k = 0; k < cs.length; k++) {
            int mask;
            switch (k % 7) {
                case 0: mask = 103; break;
                case 1: mask = 113; break;
                case 2: mask = 112; break;
                case 3: mask = 54; break;
                case 4: mask = 90; break;
                case 5: mask = 63; break;
                default: mask = 97; break;
            }
            cs[k] = (char) (cs[k] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
