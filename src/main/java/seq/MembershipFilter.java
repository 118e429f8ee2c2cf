package seq;

import gnu.trove.set.hash.TLongHashSet;

import java.util.List;

import keyserver.Base4Codec;

/**
 * A set of k-mers, kept by their canonical 2-bit value.
 */
class MembershipFilter {
    private final TLongHashSet keys;

    MembershipFilter(int kmerLength) {
        this(kmerLength, 16);
    }

    MembershipFilter(int kmerLength, int capacity) {
        keys = new TLongHashSet(Math.max(16, capacity));
    }

    /** The k-mers that occur at least twice in the samples, counted on several threads. */
    static MembershipFilter create(int kmerLength, List<Payload> samples, SampleStats stats, int threadCount) {
        return new ParallelBloomFilter(kmerLength, samples, stats, 0.01, threadCount, null);
    }

    public void add(byte[] kmer) {
        keys.add(Base4Codec.decodeBlock(KmerTable.canonicalKmer(kmer)));
    }

    public boolean mightContain(byte[] kmer) {
        return keys.contains(Base4Codec.decodeBlock(KmerTable.canonicalKmer(kmer)));
    }

    public boolean mightContainHash(long value) {
        return keys.contains(value);
    }

    public int size() {
        return keys.size();
    }

    public void clear() {
        keys.clear();
    }

    /** The number of distinct k-mers held, which the mean depth is measured against. */
    public double getAverage() {
        return size();
    }
}
