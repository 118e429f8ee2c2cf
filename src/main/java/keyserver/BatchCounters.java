/*
 * Per-batch tallies of hashes forwarded to a child filter and newly set there.
 */
package keyserver;

class BatchCounters {

	BatchCounters(PartitionedBloomFilter owner) {
		this.owner = owner;
		insertedCount =  0;
		containedCount=0;
	}

	final PartitionedBloomFilter owner;
	int insertedCount;
	int containedCount;
}
