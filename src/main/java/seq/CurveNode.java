package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import keyserver.ByteCodec;

/**
 * A node holding four channels of short samples in delta-encoded, compressed form, with optional keyed child nodes.
 */
public class CurveNode {

    // Update Listener Flags.

    /**
     * Set while load() is replacing the encoded data.
     */
    private volatile boolean updating = false;

    /**
     * Set while load() is waiting for the lock.
     */
    private volatile boolean committing = false;

    /**
     * Set while decode() is waiting for the lock.
     */
    private volatile boolean reading = false;

    /**
     * True when encoded data is held by this node.
     */
    protected volatile boolean loaded = false;

    protected int lastIndex = -1;

    /**
     * Number of samples per channel.
     */
    protected int count;

    /**
     * The encoded sample data.
     */
    private byte[] data;

    /**
     * Negative while the length has not been computed yet.
     */
    protected short cachedLength = -1;

    /**
     * Child nodes by key.
     */
    private Hashtable children;

    private ServerInfo sideData;

    private ByteCodec codec = new ByteCodec();

    private int priority = -1;

    private boolean enabled = false;

    /**
     * Lock guarding encoding, loading and decoding.
     */
    private final ConstructorBridge lock = new ConstructorBridge(null);

    public byte[] getData() {
        return data;
    }

    public void setEnabled(boolean _enabled) {
        enabled = _enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CurveNode() {
    }

    /**
     * Creates a node from already encoded data.
     *
     * @param dt    the encoded data
     * @param count the number of samples per channel
     */
    public CurveNode(byte[] dt, int count) {
        this.data = dt;
        this.count = count;
        loaded = true;
    }

    public void putChild(String name, CurveNode node) {
        if (children == null) {
            children = new Hashtable();
        }
        children.put(name, node);
    }

    public CurveNode getChild(String name) {
        if (children == null) {
            return null;
        } else {
            return (CurveNode) children.get(name);
        }
    }

    public boolean hasLeft() {
        if (children == null || children.size() == 0) {
            return false;
        }
        CurveNode ln = getLeft();
        return (ln != null && ln.getCount() > 0);
    }

    public CurveNode getLeft() {
        return getChild(CurveNode.strings[4]);
    }

    public void setLeft(CurveNode node) {
        putChild(CurveNode.strings[4], node);
    }

    public boolean hasRight() {
        if (children == null || children.size() == 0) {
            return false;
        }
        CurveNode rn = getRight();
        return (rn != null && rn.getCount() > 0);
    }

    public CurveNode getRight() {
        return getChild(CurveNode.strings[10]);
    }

    public void setRight(CurveNode node) {
        putChild(CurveNode.strings[10], node);
    }

    public CurveNode(int count) {
        this.count = count;
        new SignalMatrix(this, count);
    }

    public CurveNode(short[] rs, short[] gs, short[] bs, short[] aps) {
        encode(rs, gs, bs, aps);
    }

    /**
     * Builds a SignalMatrix for this node from the four channel arrays while holding the lock.
     */
    public SignalMatrix encode(short[] rs, short[] gs, short[] bs, short[] aps) {
        SignalMatrix rv;
        synchronized (lock) {
            rv = new SignalMatrix(this, rs, gs, bs, aps);
        }
        return rv;
    }

    public int getCachedLength() {
        if (cachedLength < 0) {
            SignalMatrix rv = buildSnapshot();
            if (rv == null) {
                return 0;
            }
            SignalMatrix.updateStatsOf(rv);
        }
        return cachedLength;
    }

    public int getCount() {
        return this.count;
    }

    public SignalMatrix getSnapshot() {
        return buildSnapshot();
    }

    public int getSize() {
        return getCount();
    }

    /**
     * Returns the decoded samples of this node, or an empty matrix when it holds no samples.
     */
    public SignalMatrix buildSnapshot() {
        SignalMatrix rv;
        if (count > 0) {
            rv = decode();
        } else {
            rv = new SignalMatrix(this, 0);
        }
        if (rv == null) {
            String msg = CurveNode.strings[0] + CurveNode.strings[9] + updating + CurveNode.strings[1] + loaded +
                    CurveNode.strings[6] + committing + CurveNode.strings[3] + reading;
            AppRuntime.printLine(msg);
            throw new Error(CurveNode.strings[0]);
        }
        return rv;
    }

    /**
     * Re-encodes the samples of this node and of all child nodes.
     */
    public void refresh() {
        SignalMatrix tmp = buildSnapshot();
        if (tmp != null) {
            tmp.reverse();
            load(tmp);
        }
        if (children == null || children.size() <= 0) {
            return;
        }
        Enumeration iter = children.elements();
        while (iter.hasMoreElements()) {
            ((CurveNode) iter.nextElement()).refresh();
        }
    }

    private void waitUntilIdle() {
        int waitTime = 5;
        while (updating) {
            if (waitTime >= 2000) {
                break;
            }
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                // keep polling
            }
            waitTime *= 2;
        }
        if (updating) {
            AppRuntime.printLine(new StringBuilder().append(CurveNode.strings[11]).append(waitTime).
                    append(CurveNode.strings[7]).toString());
        }
    }

    /**
     * Creates a deep copy of this node, including its side data and child nodes.
     */
    @Override
    public Object clone() {
        CurveNode rv = new CurveNode();
        rv.count = this.count;
        rv.loaded = this.loaded;
        rv.cachedLength = this.cachedLength;
        int localCount = getCount();
        if (updating) {
            waitUntilIdle();
            rv.loaded = this.loaded;
        }
        if (this.loaded) {
            int len = this.data.length;
            rv.data = new byte[len];
            System.arraycopy(this.data, 0, rv.data, 0, len);
        } else {
            SignalMatrix gss = buildSnapshot();
            if (gss == null && updating) {
                System.err.println(strings[8]);
            }
            short[] rs = new short[localCount];
            short[] gs = new short[localCount];
            short[] bs = new short[localCount];
            short[] aps = new short[localCount];
            System.arraycopy(SignalMatrix.aScoresOf(gss), 0, rs, 0, localCount);
            System.arraycopy(SignalMatrix.cScoresOf(gss), 0, gs, 0, localCount);
            System.arraycopy(SignalMatrix.gScoresOf(gss), 0, bs, 0, localCount);
            System.arraycopy(SignalMatrix.tScoresOf(gss), 0, aps, 0, localCount);
            rv = new CurveNode(rs, gs, bs, aps);
        }
        if (sideData != null) {
            rv.sideData = (ServerInfo) sideData.clone();
        }
        if (children == null || children.size() <= 0) {
            return rv;
        }
        Enumeration keys = children.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            CurveNode node = getChild(key);
            CurveNode newNode = (CurveNode) node.clone();
            rv.putChild(key, newNode);
        }
        return rv;
    }

    public void clearChildren() {
        if (children != null) {
            children.clear();
            children = null;
        }
    }

    public boolean isPopulated() {
        return count > 0;
    }

    /**
     * Drops the encoded data and side data of this node and all child nodes, then empties the child table.
     */
    public void clear() {
        loaded = false;
        data = null;
        sideData = null;
        if (children == null || children.size() <= 0) {
            return;
        }
        Enumeration iter = children.elements();
        while (iter.hasMoreElements()) {
            CurveNode node = (CurveNode) iter.nextElement();
            if (node != null) {
                node.clear();
            }
        }
        children.clear();
    }

    /**
     * Encodes the given samples and stores the result as this node's data.
     *
     * @param values the samples to store
     */
    protected void load(SignalMatrix values) {
        updating = true;
        committing = true;
        synchronized (lock) {
            committing = false;
            loaded = true;
            int localCount = getCount();
            short[] transientDeltas = subdivide(localCount, values.getAScores(), 0, values.getCScores(),
                    0, values.getGScores(), 0, values.getTScores(), 0);
            int length = 4 * localCount;
            data = codec.encode(keyserver.NumericArrays.shortsToBytes(transientDeltas));
            loaded = true;
            updating = false;
        }
    }

    /**
     * Decodes the stored data; returns null when the node has no samples or no data is loaded.
     */
    public SignalMatrix decode() {
        reading = true;
        synchronized (lock) {
            reading = false;
            if (!isPopulated()) {
                AppRuntime.printLine(strings[5]);
                return null;
            } else if (!loaded) {
                AppRuntime.printLine(strings[2]);
                return null;
            }
            short[] cmds = keyserver.NumericArrays.bytesToShorts(codec.decode(data));
            return unpack(cmds);
        }
    }


    /**
     * Packs the four channels and applies computeDeltas three times.
     */
    protected short[] subdivide(int localCount, short[] rsss, int off1, short[] gsss,
                                  int off2, short[] bsss, int off3, short[] apsss, int off4) {
        short[] diffSet = computeDeltas(localCount, rsss, off1, gsss, off2, bsss, off3, apsss, off4);
        diffSet = computeDeltas(localCount, diffSet, 0, diffSet, localCount, diffSet, localCount * 2, diffSet,
                localCount * 3);
        diffSet = computeDeltas(localCount, diffSet, 0, diffSet, localCount, diffSet, localCount * 2, diffSet,
                localCount * 3);
        return diffSet;
    }

    /**
     * Inverse of subdivide: integrates three times and splits the result into four channels.
     */
    protected SignalMatrix unpack(short[] compressedNucleobases) {
        short[] inflatedNucleobases = accumulate(accumulate(accumulate(compressedNucleobases)));
        int localCount = inflatedNucleobases.length / 4;
        short[] rs = new short[localCount];
        short[] gs = new short[localCount];
        short[] bs = new short[localCount];
        short[] ps = new short[localCount];
        int i = 0;
        while (i < localCount) {
            rs[i] = inflatedNucleobases[i];
            gs[i] = inflatedNucleobases[i + localCount];
            bs[i] = inflatedNucleobases[i + localCount * 2];
            ps[i] = inflatedNucleobases[i + localCount * 3];
            ++i;
        }
        SignalMatrix rv = new SignalMatrix(this, null);
        SignalMatrix.setAScoresOf(rv, rs);
        SignalMatrix.setCScoresOf(rv, gs);
        SignalMatrix.setGScoresOf(rv, bs);
        SignalMatrix.setTScoresOf(rv, ps);
        count = localCount;
        return rv;
    }

    /**
     * Packs four channels into one array; each channel keeps its first value followed by successive differences.
     */
    protected short[] computeDeltas(int localCount, short[] rsss, int off1, short[] gsss, int off2,
                                      short[] bsss, int off3, short[] apsss, int off4) {
        short[] collapsed = new short[4 * localCount];
        collapsed[0] = rsss[off1];
        collapsed[localCount] = gsss[off2];
        collapsed[2 * localCount] = bsss[off3];
        collapsed[3 * localCount] = apsss[off4];
        int i = 1;
        while (i < localCount) {
            collapsed[i] = (short) (rsss[i + off1] - rsss[i - 1 + off1]);
            collapsed[i + localCount] = (short) (gsss[i + off2] - gsss[i - 1 + off2]);
            collapsed[i + 2 * localCount] = (short) (bsss[i + off3] - bsss[i - 1 + off3]);
            collapsed[i + 3 * localCount] = (short) (apsss[i + off4] - apsss[i - 1 + off4]);
            ++i;
        }
        return collapsed;
    }


    /**
     * Inverse of computeDeltas for a packed four-channel array.
     */
    protected short[] accumulate(short[] encoded) {
        int localCount = encoded.length / 4;
        short[] integrated = new short[4 * localCount];
        int localCount2 = 2 * localCount;
        int localCount3 = 3 * localCount;
        integrated[0] = encoded[0];
        integrated[localCount] = encoded[localCount];
        integrated[localCount2] = encoded[localCount2];
        integrated[localCount3] = encoded[localCount3];
        int i = 1;
        while (i < localCount) {
            integrated[i] = (short) (integrated[i - 1] + encoded[i]);
            integrated[i + localCount] = (short) (integrated[i - 1 + localCount] + encoded[i + localCount]);
            integrated[i + localCount2] = (short) (integrated[i - 1 + localCount2] + encoded[i + localCount2]);
            integrated[i + localCount3] = (short) (integrated[i - 1 + localCount3] + encoded[i + localCount3]);
            ++i;
        }
        return integrated;
    }

    public boolean isReadOnly() {
        return false;
    }

    public ServerInfo getSideData() {
        return sideData;
    }

    public void setSideData(ServerInfo sideData) {
        this.sideData = sideData;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    // Decoded string table.
    private static final String[] strings = stringTable();

    private static String[] stringTable() {
        String[] strings = new String[12];
        int stringIndex = 0;
        String rawData = "";
        int dataLength = "".length();
        char length = '@';
        int offset = -1;
        java.util.Arrays.fill(strings, "");
        outer:
        while (true) {
            int key = 45;
            offset++;
            String str = dataLength > 0 ? rawData.substring(offset, offset + length) : "";
            int part = -1;
            while (true) {
                String decoded = decryptString(key, toCharBuffer(str));
                if (part == 0) {
                    strings[stringIndex++] = decoded;
                    if ((offset += length) < dataLength) {
                        length = rawData.charAt(offset);
                    } else {
                        return strings;
                    }
                } else {
                    strings[stringIndex++] = decoded;
                    if ((offset += length) < dataLength) {
                        length = rawData.charAt(offset);
                        continue outer;
                    }
                    rawData = "";
                    dataLength = "".length();
                    length = '\u000f';
                    offset = -1;
                }
                key = 71;
                offset++;
                str = dataLength > 0 ? rawData.substring(offset, offset + length) : "";
                part = 0;
            }
        }
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4B;
        }
        return chars;
    }

    private static String decryptString(int key, char[] encrypted) {
        char[] decrypted = encrypted;
        for (int i = 0; i < decrypted.length; i++) {
            decrypted[i] ^= key ^ switch (i % 7) {
                case 0 -> 76;
                case 1 -> 71;
                case 2 -> 62;
                case 3 -> 80;
                case 4 -> 126;
                case 5 -> 86;
                default -> 75;
            };
        }
        char[] rv = decrypted;
        return new String(rv).intern();
    }
}
