/*
 * Keeps the clusters that a PairRegistry does not contain and lays them out in order, recording a
 * start, a half span and an offset for each in three parallel integer lists that are read back by
 * index. Each cluster is measured from the end of the previous one (its position plus its tail
 * length). When the gap to the cluster's minimum is under 250, AlignContext supplies an offset
 * between an anchor item and this cluster's tail. Progress is logged through a logger whose name
 * comes from the decoded message table.
 */
package seq;

import java.util.Collection;
import java.util.Vector;
import java.util.logging.Logger;
import keyserver.LogSetup;

public class SegmentList2
    extends Vector<Cluster>
{
    /**
     * Sized to the cluster count and allocated only when the list is non-empty. Entries are
     * appended in iteration order, so index i in each list belongs to the i-th cluster.
     */
    private PrimitiveList starts, halfSpans, offsets;
    Vector<Cluster> pending = new Vector<Cluster>();
    private boolean reversed;
    static private final Logger logger;
    
    public SegmentList2(Collection<Cluster> clusters, boolean r, 
                        PairRegistry znet) {
        // A nonzero state returns at once and skips layout, so the three lists are never
        // allocated.
        int flag = RuntimeFlags.getState();
        reversed = r;
        for (Cluster cl: clusters) {
            if (flag != 0) {
                return;
            }
            if (!znet.contains(cl)) {
                add(cl);
            }
        }
        layout();
    }
    
    private void layout() {
        int flag = RuntimeFlags.getMode();
        if (size() == 0) {
            return;
        }
        starts = PrimitiveList.ofInt(size());
        halfSpans = PrimitiveList.ofInt(size());
        offsets = PrimitiveList.ofInt(size());
        Cluster prev = null;
        for (Cluster cluster: this) {
            Item anchor = null;
            // Example: the previous cluster at position 100 with tail length 20 gives normalOffset
            // 120. A cluster with min 300, position 310 and max 340 then gets off 180, which is
            // under 250, start 190 and halfSpan 20 (integer division).
            int normalOffset = prev == null? 0 : prev.getPosition() + prev.tail.getLength(),
                off = cluster.getMin()-normalOffset;
            int start = cluster.getPosition()-normalOffset,
                halfSpan = (cluster.getMax()- cluster.getMin())/2,
                offset = 0;
            // compute layout
            compute: {
                // A fixed cluster gets its negated position as offset. With a nonzero mode the
                // labeled block ends here; otherwise the gap check below can replace that offset.
                if (cluster.isFixed()) {
                    offset = -cluster.getPosition();
                    if (flag != 0) {
                        break compute;
                    }
                }
                if (off < 250) {
                    boolean anchorPaired = false;
                    // The first cluster anchors on its own head. Later clusters anchor on the
                    // previous tail and carry the previous cluster's unpaired flag.
                    if (prev == null) {
                        anchor = cluster.head;
                        anchorPaired = false;
                    } else {
                        anchor = prev.tail;
                        anchorPaired = prev.isUnpaired();
                    }
                    Item u, v;
                    boolean uUnpaired, vUnpaired;
                    pick: {
                        // When reversed and the mode is nonzero, the anchor is passed first and
                        // the cluster tail second. The assignments after this branch put the
                        // cluster tail first and the anchor second.
                        if (reversed) {
                            u = anchor;
                            uUnpaired = anchorPaired;
                            v = cluster.tail;
                            vUnpaired = cluster.isUnpaired();
                            if (flag != 0) {
                                break pick;
                            }
                        }
                        u = cluster.tail;
                        uUnpaired = cluster.isUnpaired();
                        v = anchor;
                        vUnpaired = anchorPaired;
                    }
                    offset = AlignContext.computeOffset(off, u, uUnpaired, v, vUnpaired);
                    logger.fine(messages[5]+anchor+messages[2]+
                            cluster.tail +messages[0]+offset+"\n");
                }
            }
            logger.fine(messages[4]+start+
                    messages[1]+normalOffset);
            // a0 falls back to the cluster's head name when no anchor was chosen. The log line
            // lists the two names in ascending lexicographic order.
            String a0 = anchor==null? cluster.head.getName(): anchor.getName(), a1 = cluster.tail.getName();
            report: {
                if (a0.compareTo(a1) < 0) {
                    logger.info(cluster.head.getName()+""+reversed+""+
                            cluster.head.getLength()+""+a0+""+a1+
                            messages[6]+start+
                            messages[3]+halfSpan+"\n");
                    if (flag != 0) {
                        break report;
                    }
                }
                logger.info(cluster.head.getName()+""+reversed+""+
                        cluster.head.getLength()+""+a1+""+a0+
                        messages[6]+start+
                        messages[3]+halfSpan+"\n");
            }
            starts.add(start);
            halfSpans.add(halfSpan);
            offsets.add(offset);
            prev = cluster;
            if (flag == 0) {
                break;
            }
        }
    }

    /**
     * Indices follow the order in which layout appended values.
     */
    public int getStart(int i) { return starts.get(i); }
    public int getHalfSpan(int i) { return halfSpans.get(i); }
    public int getOffset(int i) { return offsets.get(i); }

    private static char[] toXorChars(final String src) {
		final char[] dst = src.toCharArray();
		// Single-character chunks get an extra XOR before decoding.
		if (dst.length==1) dst[0] ^= 0x6e;
		return dst;
	}
    private static final String[] messages;
    // unpacks the message table from two length-prefixed blocks, each with its own key
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int pos = -1;
        int key = 55;
        boolean lastBlock = false;
        java.util.Arrays.fill(decoded, "");
        // The layout matches the other message tables: chunks are prefixed by a length character,
        // and the second block is loaded with key 124 before the loop ends.
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decode(key, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            pos = -1;
            key = 124;
            lastBlock = true;
        }
        messages = decoded;
        // The logger can only be created after decoding because its name is entry 7.
        logger = LogSetup.getLogger(messages[7]);
    }
    private static String decode(int c, char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 76; break;
                case 1: mask = 12; break;
                case 2: mask = 60; break;
                case 3: mask = 38; break;
                case 4: mask = 80; break;
                case 5: mask = 29; break;
                default: mask = 110; break;
            }
            // XOR with the key combined with a position-based mask cycling over 7 values, followed
            // by interning.
            ca[i] = (char) (ca[i] ^ (c ^ mask));
        }
        return new String(ca).intern();
    }
}
