/*
 * Collects values in one list per filter partition and hands a list to insertBatch as a batch,
 * which also clears it; values are used directly as hashes. flushAll pushes out partly filled
 * lists and is needed for their values to reach the filter.
 */
package keyserver;

import gnu.trove.list.array.TLongArrayList;

public class PartitionedBuffer {

	private TLongArrayList[] buffers;
	private final int partitionCount;
	private final int partitionSize;
	private final PartitionedBloomFilter filter;
	final int bufferCapacity = 1000;

	public PartitionedBuffer(PartitionedBloomFilter f) {
		partitionCount = f.partitionCount;
		partitionSize = f.partitionSize;
		this.filter = f;
		buffers = new TLongArrayList[partitionCount];
		for (int i0 = 0; i0 < partitionCount; i0++) {
			buffers[i0] = new TLongArrayList(bufferCapacity);
		}
	}

	public void add(long v) {
		int i = filter.partitionIndex(v);
		TLongArrayList arr = buffers[i];

		arr.add(v);

		// Flushes at 999 entries, one below bufferCapacity.
		if (arr.size() == bufferCapacity - 1) {
			// batch is full
			filter.insertBatch(arr, i);
		}

	}

	public void flushAll() {
		for (int i = 0; i < partitionCount; i++) {
			TLongArrayList arr = buffers[i];
			filter.insertBatch(arr, i);
		}
	}

}
