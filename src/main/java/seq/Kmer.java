package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

import keyserver.Base4Codec;
import keyserver.LogSetup;

/**
 * A node in the de Bruijn graph, containing a sequence of k bases and the
 * edges leading to the left and right of it.
 */
class Kmer {
    private static final String[] messages;

    // Decodes the message table in two parts.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        part: while (true) {
            int key = 26;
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
                        packedLength = ""
                                .length();
                        chunkLength = '\u001f';
                        offset = -1;
                        break;
                }
                key = 79;
                offset++;
                chunk = packedLength > 0 ? packed.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

	private static final Logger logger = LogSetup.getLogger(messages[4]);
	private static final Level logLevel = Level.INFO;
    private byte[] bytes;
    private int length;
    private long key;
    private final int hash;
    private int inCount, outCount;

    private int multiplicity = 1;
    EdgeList leftEdges;
    EdgeList	 rightEdges;

    private boolean collapsed = false;

    private boolean visited = false;

    public Kmer(byte[] bytes) {
        assert bytes.length < 32;
        this.bytes = bytes;
        length = bytes.length;
        key = Base4Codec.decodeBlock(this.bytes);
        long kValue64 = key;
        hash = (int) (kValue64 ^ (kValue64 >>> 32));
    }

    public Kmer(long key, int length) {
        this.length = length;
        this.key = key;
        long kValue64 = this.key;
        hash = (int) (kValue64 ^ (kValue64 >>> 32));
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Kmer)) {
            return false;
        }
        Kmer other = (Kmer) obj;
        if (hash != other.hash) {
            return false;
        }
        return key == ((Kmer) obj).key;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(getSequence());
        sb.append(messages[0]);
        sb.append(DnaUtils.reverseComplement(getSequence()));
        sb.append(messages[12]);
        sb.append(messages[7]);
        sb.append(getInCount());
        sb.append(" "); //$NON-NLS-1$
        sb.append(getLeftDegree() + messages[10]);
        sb.append(getRightDegree() + messages[11]);
        if( isCollapsed() ) {
            sb.append( messages[8] );
        }
        if (leftEdges != null) {
            sb.append(messages[6] + leftEdges
                            .describe(this));
        }
        if (rightEdges != null) {
            sb.append(messages[2] + rightEdges
                            .describe(this));
        }
        String rv = sb.toString();
        return rv;
    }

    int getLength() {
        return length;
    }

    /**
     * @return the sequence
     */
    String getSequence() {
        if (bytes == null) {
            bytes = Base4Codec.encodeBlock(key, length);
        }
        return new String(bytes);
    }

    /**
     * get the degree going left if {@value false} or right if {@value true}
     *
     * @param right
     * @return
     */
    int getDegree(boolean right) {
        if (right) {
            return getRightDegree();
        }
        return getLeftDegree();
    }

    int getRightDegree() {
        return rightEdges == null ? 0 : rightEdges.getSize();
    }

    int getLeftDegree() {
        return leftEdges == null ? 0 : leftEdges.getSize();
    }

    /**
     * @return the incount
     */
    int getInCount() {
        return inCount;
    }

    public void setInCount(int incount) {
        inCount = incount;
    }

    void incrementOutCount() {
        outCount++;
    }

    void incrementInCount() {
        inCount++;
    }

    /**
     * @return the collapsed
     */
    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * @param collapsed
     *            the collapsed to set
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * @return the visited
     */
    public boolean isVisited() {
        return visited;
    }

    /**
     * @param visited
     *            the visited to set
     */
    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    @Override
    public String toString() {
        return getSequence();
    }

    /**
     * Remove all links of this node if it is collapsed, otherwise only the
     * flagged links.
     *
     * @return the count of removed links.
     */
    public int collapseSingle() {
        int removed = 0;
        if (collapsed) {
            if (leftEdges != null) {
                removed += leftEdges.getSize();
            }
            if (rightEdges != null) {
                removed += rightEdges.getSize();
            }
            leftEdges = null;
            rightEdges = null;
            if (logger.isLoggable(logLevel)) logger.log(logLevel,
                    messages[13]
                            + getSequence() + messages[1] + removed);
            return removed;
        }

        int left = leftEdges == null ? 0 : leftEdges.removeFlagged();
        if (logger.isLoggable(logLevel)) logger.log(logLevel,
                messages[9]
                        + getSequence() + messages[1] + left);
        int right = rightEdges == null ? 0 : rightEdges.removeFlagged();
        removed = left + right;
        if (logger.isLoggable(logLevel)) logger.log(logLevel,
                messages[3]
                        + getSequence() + messages[1] + removed);
        return removed;
    }

    /**
     * Remove the flagged edges, and mark this node collapsed if no edges are
     * left.
     *
     * @return the number of edges removed
     */
    public int collapseEdges() {
        int removed = leftEdges == null ? 0 : leftEdges.removeFlagged();
        removed += rightEdges == null ? 0 : rightEdges.removeFlagged();
        if( ! hasNeighbours() ) {
            if (logger.isLoggable(logLevel)) logger.log(logLevel,
                    messages[14]
                                    + describe());
            setCollapsed(true);
        } else if (logger.isLoggable(logLevel)) logger.log(logLevel,
                messages[5]
                        + describe());
        return removed;
    }

    public void addEdge(int targetMod, boolean outgoing,
            Edge edge) {
        edgesFor(targetMod, outgoing).add(edge);
    }

    EdgeList edgesFor(int targetMod, boolean outgoing) {
        if (leftEdges == null) {
            leftEdges = new EdgeList();
            rightEdges = new EdgeList();
        }
        if ((targetMod == 1 && !outgoing) || (targetMod == -1 && outgoing)) {
            return rightEdges;
        }
        return leftEdges;
    }

    public EdgeList getEdges(boolean edgesRight) {
        return edgesRight ? rightEdges : leftEdges;
    }

    public Edge firstEdge(boolean right) {
        return right ? rightEdges.first() : leftEdges.first();
    }

    /**
     * True if there are edges connecting this node to other nodes.
     */
    public boolean hasNeighbours()
	{
        return getLeftDegree() + getRightDegree() > 0;
    }

    boolean hasEdge(Edge edge, int TargetMod, boolean outgoing) {
        return edgesFor(TargetMod, outgoing).find(edge) != null;
    }

    public long getKey() {
        return key;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
