/*
 * Bloom filter whose bits are split into separate BitSet partitions. The hash modulo the partition
 * count picks the partition, and the inherited double-hashing scheme picks bits within it modulo
 * the partition size. Batches for one partition are inserted under that partition's lock. Hashes
 * already present are passed on to an optional child filter with the same parameters.
 */
package keyserver;

import gnu.trove.iterator.TLongIterator;
import gnu.trove.list.array.TLongArrayList;

import java.util.BitSet;

import shared.Primes;

public class PartitionedBloomFilter extends BloomFilter {

	final int partitionCount;
	final int partitionSize;
	private BitSet[] partitions;
	private PartitionedBloomFilter child;

	public PartitionedBloomFilter(int expectedInsertions, double falsePositiveRate) {
		super(expectedInsertions, falsePositiveRate, false);

		// There are at least 7 partitions, and sizes truncate: with 7 partitions, 9585 bits give
		// 1369 each and 2 bits go unused.
		partitionCount = (int) Math.max(7, Primes.primeAtLeast(bitCount / 80000));
		partitionSize = bitCount / partitionCount;
		partitions = new BitSet[partitionCount];
		for (int i0 = 0; i0 < partitionCount; i0++) {
			partitions[i0] = new BitSet(partitionSize);
		}
	}

	public PartitionedBloomFilter createChild() {
		// The same parameters give the child the same partition count, so partition index i is
		// valid in it too.
		this.child = new PartitionedBloomFilter(itemCount, falsePositiveRate);
		return this.child;
	}

	// returns index of partition that would ideally store given hash value
	int partitionIndex(long longValue) {
		int k = (int) (longValue % (long) partitionCount);
		// Java's % keeps the dividend's sign, so -10 with 7 partitions gives -3, which is flipped
		// to 3.
		if (k < 0)
			k = -k;
		return k;
	}

	// returns TRUE if hash is likely present
	@Override
	boolean containsHash(final long hashValue) {
		return partitionContains(partitions[partitionIndex(hashValue)], hashValue);
	}

	void insertBatch(TLongArrayList values, int i) {
		int containCount = 0, addCount = 0;
		BitSet part = partitions[i];

		BatchCounters cc=new BatchCounters(this);

		// The lock covers only this partition's BitSet; the atomic counters are updated after it
		// is released.
		synchronized (part) {
			for (TLongIterator it = values.iterator(); it.hasNext();) {
				if(insertIntoPartition(it.next(), i, cc)) addCount++;
				containCount++;
			}
		}

		addCalls.getAndAdd(containCount);
		addedCount.getAndAdd(addCount);
		if (child != null) {
			child.addCalls.getAndAdd(cc.containedCount);
			child.addedCount.getAndAdd(cc.insertedCount);
		}

		// The list is emptied so PartitionedBuffer can keep filling it.
		values.resetQuick();
	}

	// returns TRUE if insertion was successful, might return FALSE of hash
	// already existed
	private boolean insertIntoPartition(final long hashedValue, int i,BatchCounters cc) {
		BitSet part = partitions[i];
		if (partitionContains(part, hashedValue)) {
			// A hash already set here is offered to the child, which shares the same batch
			// counters.
			if (child != null) {
				if (child.insertIntoPartition(hashedValue, i,cc)) cc.insertedCount++;
				cc.containedCount++;
			}
		
			return false;
		}

		int low = (int) hashedValue;
		int high = (int) (hashedValue >>> 32);
		for (int k = 1; k <= hashCount; k++) {
			int combined = (low + k * high);
			if (combined < 0)
				combined = ~combined;
			int bitIndex = combined % partitionSize;
			part.set(bitIndex);
		}
		return true;
	}

	// returns true if hash is likely present
	private boolean partitionContains(BitSet part, final long hashedValue) {
		int low = (int) hashedValue;
		int high = (int) (hashedValue >>> 32);

		for (int k = 1; k <= hashCount; k++) {
			int combined = (low + k * high);
			if (combined < 0)
				combined = ~combined;
			int bitIndex = combined % partitionSize;
			if (!part.get(bitIndex))
				return false;
		}
		return true;
	}

}
