/*
 * Maps each k-mer key to the single place it occurs, as an IndexEntry of sequence, position and
 * strand. The public constructor sizes the map from the total number of k-mer positions, indexes
 * every record long enough to hold a k-mer, and only then deletes every key seen more than once.
 * addPath adds the nodes of a chain at cumulative offsets and throws if any node after the start
 * node is already indexed. clear drops the cached data of every indexed sequence and empties both
 * the map and the sequence set.
 */
package seq;

import gnu.trove.TLongCollection;
import gnu.trove.iterator.TLongIterator;
import gnu.trove.map.TLongObjectMap;
import gnu.trove.map.hash.TLongObjectHashMap;
import gnu.trove.set.hash.TLongHashSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import keyserver.Base4Codec;

/**
 * Index to a fixed set of sequences. Keys that are seen more than once while
 * indexing the sequences are dropped from the index.
 */
public class SequenceIndex2 {
    private int kmerSize;
    private int stride;
    /**
     * Holds one entry per key; once the public constructor returns, any key that occurred twice is
     * absent.
     */
    private TLongObjectMap<IndexEntry> entriesByKey;
    /**
     * The set of sequences in this index, for {@link #clear()}.
     */
    private Set<Item> sequences;
    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            offset++;
            String value = decode(57, unmask(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    public SequenceIndex2(List<Payload> sequences, int kmerSize) {
        // Sizes the index for every possible position with a stride of 1 before any record is
        // read.
        this(sequences.size(), countPositions(sequences, kmerSize), kmerSize, 1);
        TLongHashSet clashes = new TLongHashSet(1000);
        for (Payload item : sequences) {
            indexRecord(item, clashes);
        }
        // Runs only after all records are indexed, because the first occurrence of a key was
        // stored before its clash was seen. For example, a key in two sequences is put once
        // (returns null), put again (returns the first entry, so it goes into clashes), then
        // removed here.
        removeKeys(clashes);
    }

    SequenceIndex2(int numberOfSequences, int size, int kmerSize, int stride) {
        // Capacity is twice the position count at load factor 0.5, so 1000 positions give 2000
        // slots; -1 is the map's no-entry key value.
        entriesByKey = new TLongObjectHashMap<IndexEntry>(
                (int) (size / 0.5f), 0.5f, -1l);
        sequences = new HashSet<Item>(2 * numberOfSequences);
        this.kmerSize = kmerSize;
        this.stride = stride;
    }

    /**
     * Remove the specified keys
     *
     * @param keys
     */
    private void removeKeys(TLongCollection keys) {
        for (TLongIterator iter = keys.iterator(); iter.hasNext();) {
            entriesByKey.remove(iter.next());
        }
    }

    private void indexRecord(Payload item, TLongCollection clashes) {
        byte[] sequence = item.getData();
        // Shorter records add no entries and are not kept in the sequence set.
        if (sequence.length < getKmerSize()) {
            return;
        }
        Item sequenceRef = new Item(item.getLabel(), new String(sequence));
        sequences.add(sequenceRef);
        int positions = sequence.length - getKmerSize() + 1;
        int nearEnd = positions - 125;
        Base4Codec kmers = new Base4Codec(kmerSize, sequence);
        while (kmers.hasMore()) {
            long key = kmers.next();
            // Skips -1, the value the map was given as its no-entry key.
            if( key != -1L ) {
            IndexEntry entry = new IndexEntry(sequenceRef, kmers.delay(),
                    kmers.isFinished());
            // A non-null return means the key was already present; the later entry replaces it but
            // the key is dropped at the end anyway.
            IndexEntry val = entriesByKey.put(key, entry);
                if (val != null) {
                    clashes.add(key);
                }
            }
        }
    }

    private static int countPositions(List<Payload> sequences, int kmerSize) {
        int number = 0;
        for (Payload item : sequences) {
            // A 10-base record with k of 4 has 10 - 4 + 1 = 7 positions; Math.max gives 0 for
            // records shorter than k.
            number += Math.max(0, item.getSize() - kmerSize + 1);
        }
        return number;
    }

    /**
     * Add this chain and its sequence to the index. If the chain bifurcates
     * then it is illegal.
     *
     * @param chain
     * @param item
     */
    void addPath(BondChain chain, Item item) {
        chain.orientItems();
        sequences.add(item);
        int position = 0;
        Kmer kmer = chain.startNode();
        // Requires the chain to have at least one edge, since the start strand is read from its
        // first edge.
        boolean phase = chain.edges.get(0).getStrand(kmer);
        // The start node is put without checking for an existing entry, unlike the nodes that
        // follow.
        entriesByKey.put(kmer.getKey(),
                new IndexEntry(item, position, phase));
        Kmer previous = kmer;
        for (Edge edge : chain) {
            kmer = edge.getOther(previous);
            // Edges with no other node are skipped without moving the position or the previous
            // node.
            if (kmer == null) {
                continue;
            }
            // Positions accumulate edge offsets, so offsets of 1 and 1 place three nodes at 0, 1
            // and 2.
            position += edge.offset;
            phase = edge.getStrand(kmer);
            IndexEntry entry = entriesByKey.put(kmer.getKey(), new IndexEntry(
                    item, position, phase));
            // Any key already present, whether from constructor indexing or an earlier path,
            // aborts with an exception naming both sequences.
            if (entry != null) {
                throw new RuntimeException(
                        messages[0]
                                + kmer.describe()
                                + messages[1]
                                + chain.buildLabel() + messages[2]
                                + entry.sequence.getName());
            }
            previous = kmer;
        }
    }

    IndexEntry getEntry(long key) {
        return entriesByKey.get(key);
    }

    /**
     * dispose of cached data on the sequences in this index.
     */
    public void clear() {
        // Caches are cleared before the set is emptied, while the items can still be reached.
        for (Item sequence : sequences) {
            sequence.clearCache();
        }
        sequences.clear();
        entriesByKey.clear();
    }

    public Set<Item> getSequences() {
        return sequences;
    }

    public int getKmerSize() {
        return kmerSize;
    }

    /**
     * A one-character input gets an extra XOR before decoding; longer inputs pass through
     * unchanged.
     */
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions,
     * then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
