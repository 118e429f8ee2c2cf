/*
 * Counts k-mers of reads under their canonical form: k up to 31 uses a Trove long map keyed by
 * Base4Codec.decodeBlock of the bytes, and larger k uses a byte-array map. countKmers slides a
 * window over each read and hands every canonical k-mer to addKmer and getOrCreate, which insert a
 * Kmer when absent and raise its in-count; k-mers passing the quality test also raise the
 * out-count. The iterator, histogram, estimateDistinct and countAbove read the stored counts back.
 */
package seq;

import gnu.trove.map.hash.TLongObjectHashMap;
import keyserver.BloomFilter;
import keyserver.Base4Codec;
import keyserver.ByteArrayKeyMap;

import java.util.Collection;
import java.util.Iterator;

public class KmerTable implements Iterable<Kmer> {
	private BloomFilter filter;
	private int skipped;
	private boolean trackSkipped;
	int kmerSize;
	TLongObjectHashMap<Kmer> longMap;
	ByteArrayKeyMap<byte[], Kmer> byteMap;
	private int errors;
	private final int maxErrors=50;
	private int capacity;

	public KmerTable(int k, int cap) {
		super();
		kmerSize=k;
		// With load factor 0.5 the map is sized at twice cap, e.g. cap 1000 gives 2000 slots, so
		// cap entries fit before a rehash; -1L is the long map's no-entry key.
		int initialSize=(int) (cap/0.5f);
		if (isLongKey(k)) {longMap=new TLongObjectHashMap<Kmer>(initialSize, 0.5f, -1L);}
		else {byteMap=new ByteArrayKeyMap<byte[], Kmer>(initialSize, 0.5f);}
		capacity=cap;
	}

	public static boolean isLongKey(int length) {return length<=31;}
	
	public Kmer get(byte[] kmer) {
		// Lookups and inserts must both convert through decodeBlock so the same bases map to the
		// same long key.
		if (isLongKey(kmerSize)) {return getLong(Base4Codec.decodeBlock(kmer));}
		return byteMap.get(kmer);
	}
	
	private Kmer getLong(long kmer) {return longMap.get(kmer);}
	
	public Kmer put(byte[] kmer, Kmer k) {
		if (isLongKey(kmerSize)) {return putLong(Base4Codec.decodeBlock(kmer), k);}
		return byteMap.put(kmer, k);
	}
	
	private Kmer putLong(long kmer, Kmer k) {return longMap.put(kmer, k);}
	
	public int size() {
		if (isLongKey(kmerSize)) {return longMap.size();}
		return byteMap.size();
	}
	
	/** Counts every k-mer of the read in canonical form; k-mers whose qualities
	 * pass the check also get their out-count incremented. Failures are ignored,
	 * and counted in 'errors' up to 'maxErrors'.*/
	void countKmers(byte[] bytes, byte[] quals, int qMin){
		// A read of 10 bases with k 4 gives 7 windows; a read shorter than k gives none.
		int last=bytes.length-kmerSize+1;
		for(int i=0; i<last; i++){
			boolean backward=isMostlyBelow(quals, i, kmerSize, qMin);
			byte[] kmer1=new byte[kmerSize];
			System.arraycopy(bytes, i, kmer1, 0, kmerSize);
			byte[] kmer2=canonicalKmer(kmer1);
			// The canonical array is a new object only when the reverse complement was smaller, so
			// reference inequality marks that case.
			boolean created=(kmer1!=kmer2);
			try {addKmer(backward, kmer2, created);}
			catch(RuntimeException e) {
				if (errors<maxErrors) {
					errors++;
				}
			}
		}
	}

	private void addKmer(boolean backward, byte[] kmer, boolean created) {
		// When a filter is set, k-mers the Bloom filter might contain are not stored and only add
		// to skipped.
		if(filter!=null && !passesFilter(kmer, filter)){
			skipped++;
			return;
		}
		PathKey f=getOrCreate(kmer, created);
		if (backward) {f.node.incrementOutCount();}
	}

	private boolean passesFilter(byte[] kmer, BloomFilter filter2) {
		if (filter2==null) {return true;}
		return !filter2.mightContainBytes(kmer);
	}

	/** True unless at least half of the bases are below qMin; also true when there is no quality check. */
	private boolean isMostlyBelow(byte[] quals, int start, int len, int qMin) {
		if (qMin<1 || quals==null || quals.length==0) {return true;}
		int num=0;
		for (int i=start; i<start+len; i++) {
			if (quals[i]<qMin) {num++;}
		}
		// With len 5, (len+1)/2 is 3, so up to 2 low-quality bases still count as passing.
		return num<(len+1)/2;
	}

	protected PathKey lookupCanonical(byte[] kmer) {
		byte[] canonical=canonicalKmer(kmer);
		boolean created=(canonical!=kmer);
		return getOrCreate(canonical, created);
	}


	protected PathKey getOrCreate(byte[] kmer, boolean created) {
		Kmer val = get(kmer);
		if (val==null) {
			val=new Kmer(kmer);
			put(kmer, val);
		}
		val.incrementInCount();
		return new PathKey(val, created);
	}


	protected void fill(long kmer, boolean created, PathKey f) {
		Kmer val=getLong(kmer);
		if (val==null) {
			val=new Kmer(kmer, kmerSize);
			putLong(kmer, val);
		}
		val.incrementInCount();
		f.node=val;
		f.flag=created;
	}                                                                     
	
	public static byte[] canonicalKmer(byte[] array) {
		byte[] rcomp= DnaUtils.reverseComplement(array);
		return smaller(array, rcomp);
	}

	public static byte[] smaller(byte[] bytes, byte[] rcomp) {
		//Picks the lexicographically smaller array, preferring bytes on a tie.
		if (compareBytes(rcomp, bytes)<0) {return rcomp;}
		return bytes;
	}
	
	protected PathKey lookupString(String kmer) {
		return lookupCanonical(kmer.getBytes());
	}
	
	/**
	 * Bytes compare as signed values, and when one array is a prefix of the other the shorter
	 * sorts first.
	 */
	static int compareBytes(byte[] x, byte[] y) {
		int lim = Math.min(x.length, y.length);
		for (int i=0; i<lim; i++) {
			int byteX=x[i];
			int byteY=y[i];
			if (byteX!=byteY) {
				return byteX-byteY;
			}
		}
		return x.length-y.length;
	}
	
	protected Kmer getString(String kmer) {
		return getCanonical(kmer.getBytes());
	}
	
	protected Kmer getCanonical(byte[] kmer) {
		kmer=canonicalKmer(kmer);
		return get(kmer);
	}
	
	public Kmer[] toArray() {
		Kmer[] array=new Kmer[size()];
		int i=0;
		// For the long map the Trove values call fills the presized array directly instead of
		// iterating.
		if (isLongKey(kmerSize)) {array=longMap.values(array);}
		else {for (Kmer k : this) {array[i++]=k;}}
		return array;
	}
	
	protected int[] histogram(int bins) {
		int[] counts=new int[bins];
		for (Kmer x : this) {
			int in=x.getInCount();
			// In-counts at or above bins share the last bin, and each bin sums occurrences rather
			// than distinct k-mers, e.g. in 3 adds 3 to counts[2].
			int a=Math.min(in, bins)-1;
			counts[a]+=in;
		}
		if (trackSkipped) {
			// When tracking is on, bin 0 is overwritten with skipped minus the stored size.
			counts[0]=skipped-this.size();
		}
		return counts;
	}
	
	int estimateDistinct() {
    	float fraction=0.5f;
    	int count=shared.Tools.percentileHistogram(histogram(20000), fraction);
    	return count;
	}
	
	Collection<Kmer> values() {
		if (isLongKey(kmerSize)) {return longMap.valueCollection();}
		return byteMap.values();
	}

	/** Returns an iterator for traversing all valid entries. */
	@Override
	public Iterator<Kmer> iterator() {return new EntryIterator(this);}

	public int countAbove(double minCount) {
		int count=0;
		for (Kmer k : this) {
			if (k.getInCount()>minCount) {count++;}
		}
		return count;
	}	
}
