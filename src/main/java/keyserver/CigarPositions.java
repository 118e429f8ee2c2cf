/*
 * Walks a Cigar's elements, each an operator with a slot count. It finds the reference positions
 * of deleted and inserted bases, and the lengths of the soft clips at either end, skipping hard
 * clips.
 */
package keyserver;

public class CigarPositions {

	private Cigar cigar;

	public CigarPositions(Cigar c) {
		cigar = c;
	}

	public KeyIndex deletionPositions(final int startPos) {

		KeyIndex k = KeyIndex.create();
		int pos = startPos;

		// Example: with startPos 100, a 5-slot reference-consuming element followed by a 2-slot
		// deletion passes 104 and 105 to truncate.
		for (KeyRef p : cigar.getElements()) {
			int slots = p.getSlot();
			CigarOperator op = p.getKey();
			if (op == CigarOperator.DELETION) {
				for (int i = 0; i < slots; i++) {
					k.truncate(pos + i - 1);
				}
			}
			if (op.consumesReference()) {
				pos += slots;
			}
		}

		return k;
	}

	public KeyIndex insertionPositions(final int startPos) {

		KeyIndex k = new KeyIndex();
		// Counting starts at zero here; startPos is applied only afterwards, through shiftAll.
		int pos = 0;

		for (KeyRef p : cigar.getElements()) {
			int slots = p.getSlot();
			CigarOperator op = p.getKey();
			if (op.consumesReference()) {
				pos += slots;
			} else if (op == CigarOperator.INSERTION) {
				for (int i = 0; i < slots; i++) {
					// Each inserted base records the position before it and then advances pos, so
					// a run of insertions gets consecutive values.
					k.truncate(pos - 1);
					pos++;
				}
			}
		}

		k = k.mutableCopy();
		k.shiftAll(startPos);

		return k;
	}

	public int leadingSoftClip() {
		int softClip = 0;
		for (KeyRef p : cigar.getElements()) {
			CigarOperator op = p.getKey();
			boolean isSoftClip = op.equals(CigarOperator.SOFT_CLIP);
			if (isSoftClip) {
				softClip = p.getSlot();
			}
			if (!isSoftClip && !op.equals(CigarOperator.HARD_CLIP)) {
				break;
			}
		}
		return softClip;
	}

	public int trailingSoftClip() {
		int softClip = 0;
		int i = cigar.size() - 1;
		// Trailing hard clips are skipped, and only a soft clip directly before them counts; an
		// empty or all-hard-clip cigar yields 0.
		for (; i >= 0; i--) {
			boolean isHardClip = cigar.getElement(i).getKey().equals(CigarOperator.HARD_CLIP);
			if (!isHardClip)
				break;
		}
		if ((i >= 0) && cigar.getElement(i).getKey().equals(CigarOperator.SOFT_CLIP)) {
			softClip = cigar.getElement(i).getSlot();
		}
		return softClip;
	}

}
