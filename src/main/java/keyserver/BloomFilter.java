/*
 * Bloom filter over 64-bit hashes. The bit count and the number of hash functions come from the
 * expected insertions and the target false-positive rate. Each hash is split into two 32-bit
 * halves, and the combinations low + k*high pick its bits. Keys are hashed with MurmurHash3 before
 * lookup, and an insert sets bits only when they are not all set already.
 */
package keyserver;

import java.util.BitSet;
import java.util.concurrent.atomic.AtomicInteger;

public class BloomFilter {

	/**
	 * addCalls counts every insert attempt; addedCount counts only the attempts that set new bits.
	 */
	AtomicInteger addCalls = new AtomicInteger(0);
	AtomicInteger addedCount = new AtomicInteger(0);
	private BitSet bits;
	int itemCount;
	double falsePositiveRate;

	int bitCount;
	int hashCount;

	BloomFilter(int expectedInsertions, double falsePositiveRate, boolean noPartitions) {
		this.itemCount = expectedInsertions;
		this.falsePositiveRate = falsePositiveRate;
		// Example: 1000 insertions at rate 0.01 give 9585 bits; 9585/1000 truncates to 9, and
		// 9*ln2 rounds to 6 hashes.
		bitCount = optimalBitCount(expectedInsertions, falsePositiveRate);
		hashCount = optimalHashCount(expectedInsertions, bitCount);
		// When noPartitions is false, bits stays null, so the subclass supplies its own storage
		// and containsHash.
		if (noPartitions) {
			bits = new BitSet(bitCount);
		}
	}

	// returns TRUE if item is probably present
	public final boolean mightContain(long longKey) {
		final long hash = MurmurHash3.fmix64(longKey);
		return containsHash(hash);
	}

	// returns TRUE if hash is likely present
	boolean containsHash(final long hashValue) {
		int low = (int) hashValue;
		int high = (int) (hashValue >>> 32);
		for (int k = 1; k <= hashCount; k++) {
			int combined = low + k * high;
			// Applying ~ to a negative gives -x-1, so the modulo result stays non-negative, even
			// for Integer.MIN_VALUE.
			if (combined < 0)
				combined = ~combined;
			int bit = combined % bitCount;
			if (!bits.get(bit))
				return false;
		}
		return true;
	}

	public final boolean mightContainBytes(byte[] key) {
		final long hashedKey = MurmurHash3.hash64(key);
		return containsHash(hashedKey);
	}

	private boolean insert(long hashedKey) {
		addCalls.incrementAndGet();
		// check to see if bloom filter already contains this hash. If it does then
		// hash has likely been seen before and don't add it to bloom
		if (containsHash(hashedKey)) {
			return false;
		}
		int low = (int) hashedKey;
		int high = (int) (hashedKey >>> 32);
		for (int k = 1; k <= hashCount; k++) {
			int combined = (low + k * high);
			if (combined < 0)
				combined = ~combined;
			int bit = combined % bitCount;
			bits.set(bit);
		}
		addedCount.incrementAndGet();
		return true;
	}

	int optimalHashCount(long itemCount, long bitCount) {
		double res = (bitCount / itemCount) * Math.log(2.0D);
		return Math.max(1, (int) Math.round(res));
	}

	int optimalBitCount(double expectedInsertions, double falsePositiveRate) {
		return (int) (-expectedInsertions * Math.log(falsePositiveRate)
				/ (Math.log(2) * Math.log(2)));
	}

	public int getAddedCount() {
		return addedCount.get();
	}

}
