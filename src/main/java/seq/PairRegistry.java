package seq;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Logger;
import keyserver.LogSetup;

public class PairRegistry {
    private static final Logger LOG;
    private Map<Item, Collection<ClusterEntry>> index;
    private static final String[] messages;

    // Decodes the packed message table in two passes with different keys
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 103;
            pos++;
            String chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                final String value = decodeString(key, toPaddedChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        LOG = LogSetup.getLogger(PairRegistry.messages[2]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 1;
                pos++;
                chunk = encodedLength > 0 ? encoded.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }

    PairRegistry() {
        this.index = new HashMap<Item, Collection<ClusterEntry>>(400);
    }

    public void add(final Cluster cluster) {
        this.addEntry(cluster.first, cluster.second, cluster.separation);
        this.addEntry(cluster.second, cluster.first, cluster.separation);
    }

    public boolean contains(final Cluster cluster) {
        final Item source = cluster.first;
        final Item destination = cluster.second;
        final Collection<ClusterEntry> bucket = this.index.get(source);
        return bucket != null && bucket.contains(new ClusterEntry(this, destination, cluster.separation));
    }

    private void addEntry(final Item source, final Item destination, final int separation) {
        PairRegistry.LOG.fine(new StringBuilder().append(PairRegistry.messages[3]).append(source).append(PairRegistry.messages[1]).append(destination).append(PairRegistry.messages[0]).append(separation).append("\n").toString());
        Collection<ClusterEntry> destinations = this.index.get(source);
        if (destinations == null) {
            destinations = new TreeSet<ClusterEntry>();
            this.index.put(source, destinations);
        }
        destinations.add(new ClusterEntry(this, destination, separation));
    }

    public int size() {
        return (this.index == null) ? 0 : this.index.size();
    }

    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 92;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
