package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import keyserver.LogSetup;

/**
 * An edge list will attempt to store as little data as possible.
 * <ol>
 * <li>An empty list has a zero count, and neither a list nor a single item.
 * <li>A list with one item will have a count of 1, with just that item and no
 * list.
 * <li>A large list will have more than one node and will have a list.
 * </ol>
 */
public class EdgeList implements Iterable<Edge> {

    private static final String[] messages;

    // Decodes the message table in two parts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        part: while (true) {
            int key = 70;
            offset++;
            String chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break part;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue part;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 120;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

	private static final Logger logger = LogSetup.getLogger(messages[1]);
	private static final Level logLevel = Level.INFO;
    private Edge single;
    /**
     * List used once there is more than one edge. We use a default capacity of
     * 4.
     */
    private List<Edge> edges;
    int count = 0;

    public void add(Edge edge) {
         int index = indexOf(edge);
        if (index < 0) {
            append2(edge);
            return;
        }
        incrementAt(index);
    }

    private void incrementAt(int index) {
        if (count == 1) {
            single.weight++;
            return;
        }
        edges.get(index).weight++;
    }

    private void append2(Edge edge) {
        if (count == 0) {
            single = edge;
            count++;
            return;
        }
        if (count == 1) {
            edges = new Vector<Edge>(4);
            edges.add(single);
            single = null;
            edges.add(edge);
        } else {
            edges.add(edge);
        }
        count++;
    }

    /**
     * Returns the first index of the given edge, or -1 if it is absent.
     *
     * @param e
     * @return The index of the given edge, or -1 if it is absent.
     */
    private int indexOf(Edge e) {
        if (count < 1) {
            return -1;
        }
        if (count == 1) {
            return single.equals(e) ? 0 : -1;
        }
        return edges.indexOf(e);
    }

    Edge first() {
        if (count <= 1) {
            return single;
        }
        return edges.get(0);
    }

    int getSize() {
        return size();
    }

    int size() {
        return count;
    }

    Edge get(int index) {
        if (index == 0 && count == 1) {
            return single;
        }
        return edges.get(index);
    }

    /**
     * Describes each edge of this list relative to the given kmer.
     *
     * @param kmer
     */
    String describe(Kmer kmer) {
        StringBuilder sb = new StringBuilder();
        if (count == 0) {
            sb.append(messages[2]);
            return sb.toString();
        }

        if (count == 1) {
            sb.append(single.describe(kmer));
            return sb.toString();
        }

        for (Edge edge : edges) {
            sb.append(edge.describe(kmer));
            sb.append(""); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * Simple summary of this list
     *
     * @return
     */
    String summary() {
        StringBuilder sb = new StringBuilder();
        sb.append(count);
        sb.append(messages[0]);
        for (int i = 0; i < size(); i++) {
            sb.append(get(i).weight);
            sb.append(messages[3]);
        }
        return sb.toString();
    }

    /**
     * Remove the edges that are flagged or that touch a collapsed kmer.
     *
     * @return The count of edges removed.
     */
    int removeFlagged() {
        if( count == 0 ) {
            return 0;
        }
        List<Edge> remove = collectFlagged();
        int removed = removeAll(remove);

        return removed;
    }

    /**
     * Removes the items in the given list from this edge list.
     *
     * @param remove
     * @return
     */
    private int removeAll(List<Edge> remove) {
        if (remove == null) {
            return 0;
        }
        int removed = remove.size();
        // bypass if nothing to remove
        if (removed == 0) {
            return removed;
        }
        int newSize = count - removed;
        if (newSize == 0) {
            // special case, empty list
            single = null;
            if (edges != null) {
                edges.clear();
            }
            count = newSize;
            return removed;
        }

        if (newSize == 1) {
            for (Edge maybe : this) {
                if (!remove.contains(maybe)) {
                    single = maybe;
                    break;
                }
            }
            edges.clear();
            count = newSize;
            return removed;
        }
        List<Edge> nl = new Vector<Edge>(newSize);
        for (Edge edge : this) {
            if (!remove.contains(edge)) {
                nl.add(edge);
            }
        }
        edges = nl;
        count = newSize;
        return removed;
    }

    private List<Edge> collectFlagged() {
        List<Edge> remove = new ArrayList<Edge>(8);
        for (Edge edge : this) {
            if (edge.isFlagged() || edge.getStart().isCollapsed()
                    || edge.getEnd().isCollapsed()) {
                remove.add(edge);
            }
        }
        return remove;
    }

    protected Edge find(Edge e) {
        for (Edge edge : this) {
            if (edge.equals(e)) {
                return edge;
            }
        }
        return null;
    }

    /**
     * Sort the edges of this list in place by their natural order.
     */
    void sort() {
        if (count > 1) {
            Collections.sort(edges);
        }
    }

    @Override
    public Iterator<Edge> iterator() {
        return new ItemIterator(this);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
