/*
 * Builds a Bloom filter of k-mers from a list of sequences on several QueueWorker threads, and
 * answers queries through a child of a shared PartitionedBloomFilter. The constructor sizes the
 * parent from the sample statistics and creates the child. It then starts threadCount workers,
 * each given this object, the data, a shared AtomicInteger and its own PartitionedBuffer over the
 * parent. It joins every thread before returning.
 */
package seq;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ParallelBloomFilter extends MembershipFilter {

	private static final String messagePrefix = decryptString(29, decodeChars(""));
	private keyserver.BloomFilter sampler;
	private int threadCount;

	private ParallelBloomFilter(int kmerLength, List<Buffered> data, SampleStats source, double targetfpp, int threadCount) {
		super(kmerLength);
		this.threadCount = 1;
		// This check runs only when assertions are enabled.
		assert kmerLength < 32;
		this.threadCount = threadCount;
		long est = source.getDenominator();
		// PartitionedBloomFilter takes an int capacity, so larger estimates throw.
		if (est > Integer.MAX_VALUE) 
			throw new RuntimeException(messagePrefix + est+"");
		keyserver.PartitionedBloomFilter pf = new keyserver.PartitionedBloomFilter((int)est, targetfpp);
		sampler = pf.createChild();
		final int sampleRate = (int)(source.getAdjustedDenominator());
		AtomicInteger main = new AtomicInteger();
		Thread[] threads = new Thread[threadCount];
		for (int i=0; i < threadCount; i++) {
			QueueWorker x = new QueueWorker(this, i, data, kmerLength, main, new keyserver.PartitionedBuffer(pf));
			threads[i] = x;
			x.start();
		}
		for (int i=0; i< threadCount; i++) {
			try {
				// An interrupt is printed and the loop moves on to join the next thread.
				threads[i].join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	
	}

	ParallelBloomFilter(int kmerLength, List data, SampleStats source, double targetfpp, int threadCount,
			ConstructorTagTwo tag) {
		this(kmerLength, data, source, targetfpp, threadCount);
	}

	@Override
	public boolean mightContain(final byte[] seq) {
		// Canonicalises and encodes the k-mer so that it matches the values mightContainHash
		// receives.
		byte[] k = KmerTable.canonicalKmer(seq);
		long v = keyserver.Base4Codec.decodeBlock(k);
		return sampler.mightContain(v);
	}


	@Override
	public boolean mightContainHash(final long v) {
		return sampler.mightContain(v);
	}

	@Override
	public int size() {
		return sampler.getAddedCount();
	}

	@Override
	public void clear() {
		// After this call, queries and size throw NullPointerException.
		sampler = null;
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		if (1 == chars.length) {
			chars[0] ^= 33;
		}
		return chars;
	}

	private static String decryptString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 62;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 127;
				break;
			default:
				mask = 33;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

}
