package keyserver;

/**
 * An Extent is a class that contains the coordinates of a subsequence
 * and a pointer to a KeyIndex describing that subsequence
 */
public class Extent {

	// Endpoints of the extent
	private int start;
	private int end;
	private int base;

	// Span values of the extent
	private int leftSpan;
	private int rightSpan;
	
	// KeyIndex describing the Extent's start and end
	private KeyIndex startKey;
	private KeyIndex endKey;

	// Marker flag
	private boolean marked;

	/**
	 * Constructor that sets the endpoints from a SpanStats object.
	 * @param aligner the PairwiseAligner that holds the KeyIndexes
	 * @param span the SpanStats from which the subsequence endpoints will be read
	 */
	public Extent(PairwiseAligner aligner, SpanStats span) {
		start = span.getMinStart();
		end = span.getMinB();
		base = span.getMaxB();
		startKey = aligner.getTranscript1();
		endKey = aligner.getTranscript2();
	}

	/**
	 * Return the length of the subsequence described by this Extent.
	 */
	public int getSpan() {
		return getStart()-getEnd();
	}

	/**
	 * Setter for the marked flag.
	 */
	public void setMarked(boolean val) {
		marked = val;
	}

	/**
	 * Setter for the left span value.
	 */
	public void setLeftSpan(int val) {
		leftSpan = val;
	}

	/**
	 * Setter for the right span value.
	 */
	public void setRightSpan(int val) {
		rightSpan = val;
	}

	/**
	 * Getter for the starting KeyIndex.
	 */
	public KeyIndex getStartKey() {
		return startKey;
	}

	/**
	 * Getter for the ending KeyIndex.
	 */
	public KeyIndex getEndKey() {
		return endKey;
	}

	/**
	 * Getter for the offset of the starting KeyIndex.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Advance the start of this extent by the supplied distance.
	 */
	public void advanceStart(int shift) {
		start += shift;
	}

	/**
	 * Getter for the ofset of the ending KeyIndex.
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * Getter for the base offset of this extent.
	 */
	public int getBase() {
		return base;
	}

	/**
	 * Getter for the left span value.
	 */
	public int getLeftSpan() {
		return leftSpan;
	}

	/**
	 * Getter for the right span value.
	 */
	public int getRightSpan() {
		return rightSpan;
	}


}
