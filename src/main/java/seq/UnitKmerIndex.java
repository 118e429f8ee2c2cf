/*
 * KmerIndex with stride 1 that uses the given filter as its k-mer set and leaves positions
 * unrefined.
 */
package seq;

class UnitKmerIndex extends KmerIndex {

	private UnitKmerIndex(int kmerLength, MembershipFilter filter) {
		this.kmerLength = kmerLength;
		this.stride = 1;
		setFilter(filter);
		this.kmers = filter;
	}

	@Override
	PrimitiveList refine(PrimitiveList p, byte[] seq) {
		return p;
	}

	UnitKmerIndex(int kmerLength, MembershipFilter filter, ConstructorTag tag) {
		this(kmerLength, filter);
	}
	
}
