package keyserver;

import seq.PrimitiveList;

/**
 * Cursor over a Sequence with a global coordinate system. This class
 * maintains the mapping between the indices of the underlying Sequence
 * and a "global" position counter, using an offset.
 */
public class RecordCursor {

	// Current position in the global bank coordinate system
	private int myPosition;

	// The Sequence to which this iterator applies
	private Sequence rec;

	// The offset of the current location in the global bank coord system
	private int myOffset = 0;

	// A second offset which is swapped with the current offset
	// when the buffers are flipped
	private int myPendingOffset = 0;

	// End position of the cursor
	private int myEnd = 0;
	
	// Start of the window in the underlying buffer
	private int myFloor = 0;
	
	// End of the window in the underlying buffer
	private int myCeiling = 0;

	// An object that is attached to the source sequence
	private Object myAtt;

	// Encoded exception messages
	private static final String[] MESSAGES;

	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = ',';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 43;
			pos++;
			String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
			int mode = -1;
			while (true) {
				String text = decode(key, unmask(chunk));
				switch (mode) {
					case 0:
						decoded[count++] = text;
						if ((pos += chunkLength) < length) {
							chunkLength = data.charAt(pos);
							break;
						}
						MESSAGES = decoded;
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunkLength) < length) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						length = "".length();
						chunkLength = '\f';
						pos = -1;
						break;
				}
				key = 76;
				pos++;
				chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
				mode = 0;
			}
		}
	}

	/**
	 * Constructor that attaches a source Sequence to this cursor.
	 */
	public RecordCursor(Sequence source) {
		// Set the source and the global offset values
		rec = source;
		myOffset = 0;
		myPendingOffset = 0;

		// Set the floor and position cursors
		setFloor(0);
		setPosition(0);

		// Set ceiling and end cursors
		setCeiling(rec.length()-1);
		setEnd(myCeiling);
	}

	/**
	 * Setter used to attach an object to this Sequnce. Retrieve the 
	 * attched object with getAttachment().
	 */
	public void setAttachment(Object att) {
		myAtt = att;
	}

	/**
	 * Getter used to retrieve an object that is attached to
	 * this Sequence.
	 */
	public Object getAttachment() {
		return myAtt;
	}

	/**
	 * Getter for offset of start of buffer. Subtracting this value
	 * from a global position gives the index in the local buffer.
	 */
	public int getOffset() {
		return myOffset;
	}

	/**
	 * Getter for the index of the first entry in this iterator,
	 * in this source's internal coordinate system.
	 */
	public int getFloor() {
		return myFloor;
	}

	/**
	 * Getter for the index of the last entry in this iterator,
	 * in this source's internal coordinate system.
	 */
	public int getCeiling() {
		return myCeiling;
	}

	/**
	 * Getter for the current position.
	 */
	public int getPosition() {
		return myPosition;
	}

	/**
	 * Getter for the end position of this cursor.
	 */
	public int getEnd() {
		return myEnd;
	}

	/**
	 * Getter for the underlying sequence.
	 */
	public Sequence getSource() {
		return rec;
	}

	public String getSourceName() {
		return rec.getName();
	}

	/**
	 * Return a KeyIndex built from the current contents of the record buffer.
	 */
	public KeyIndex snapshot() {
		return new KeyIndex(rec.getBases(),Sequence.getGapByte());
	}

	/**
	 * Return whether the underlying sequence is reverse-complemented.
	 */
	public boolean hasData() {
		return rec.isReversed();
	}

	/**
	 * Move the buffer window <code>incr</code> characters forward.
	 */
	public void advance(int incr) {
		// Update all three valid indices
		setOffset(myOffset + incr);
		setPosition(myPosition + incr);
		setEnd(myEnd + incr);

		// Negative shifts are not supported
		if (incr < 0) {
			throw new EmptyException(MESSAGES[0]+incr+"");
		}
	}

	/**
	 * Seek to a position in the global coordinate system.
	 */
	public void seek(int index) {
		int local = toLocal(index);
		moveTo(local);
	}

	/**
	 * Move the cursor according to where a local position lies
	 * relative to the buffer window.
	 */
	public void moveTo(int local) {
		// Before the start of the buffer
		if (local < 0) {
			setOffset(myOffset+1);
			setPosition(myPosition+1);
			setEnd(myEnd+1);
		// Before the window floor
		} else if (local < myFloor) { 
			setOffset(myOffset+1);
			setPosition(myPosition+1);
			setEnd(myEnd+1);
		// Inside the window
		} else if (local < myCeiling) {
			rec.insertGap(local);
			myCeiling++;
			myEnd++;
		// Past the window but inside the sequence
		} else if (local < rec.length()) {
			myPendingOffset++;
		// Past the end of the sequence
		} else {
			myPendingOffset++;
		}
	}

	/**
	 * Rewinds and resets the cursor to a position in its source
	 * relative to the current offset value.
	 * @param local the position to which the cursor will be rewound
	 */
	public void rewind(int local) {
		// Reposition all indices
		flipAt(local);
		int position = myPosition;
		myPosition = local - 1 - myEnd;
		myEnd = local - 1 - position;

		// Throw an error if we move past the previous data
		if (local < rec.length()+myOffset) {
			throw new EmptyException(
				MESSAGES[1]+local+MESSAGES[3]+rec.length()+
				MESSAGES[2]+myOffset+MESSAGES[4]
			);
		}
	}

	/**
	 * Reload the source, swap the current and pending offsets and
	 * mirror the floor and ceiling. If local is true, the pending
	 * offset is first computed from the new offset.
	 * @param newOffset the new offset
	 * @param local whether to compute the pending offset
	 */
	public void flipBuffers(int newOffset, boolean local) 
	{

		// Get the new data to fill the buffer
		rec.reverse();

		if (local) {
			// Calculate the pending offset
			myPendingOffset = newOffset - myOffset - rec.length();
		}

		// Swap the buffer offsets
		int swap = myOffset;
		myOffset = myPendingOffset;
		myPendingOffset = swap;

		// Swap the floor and ceiling
		int floor = myFloor;
		setFloor(rec.length()-1-myCeiling);
		setCeiling(rec.length()-1-floor);
	}
	
	/**
	 * Set the offset of the source Sequence to a specified point.
	 * @param newOffset The global offset to which indices will be recalculated
	 */	public void flipAt(int newOffset) 
	{
		flipBuffers(newOffset,true);
	}

	/**
	 * Advance the floor and position of this cursor up to a limit.
	 * @param limit the position to which to advance this cursor
	 * @return whether the floor is still below the ceiling
	 */	public boolean advanceTo(int limit) throws EmptyException {
		// Attempt to advance the floor
		if (limit <= myPosition) {
			return true;
		}
		int incr = limit - myPosition;
		setFloor(myFloor + incr);
		setPosition(myPosition + incr);

		// Return the empty status
		if (myFloor < myCeiling) {
			return true;
		} else {
			return false;
		}
	}

	/**
	* Retreat the ceiling and end of this cursor down to a limit.
	* @param limit the position to which to retreat this cursor
	* @return whether the ceiling is still above the floor
	*/
	public boolean retreatTo(int limit) throws EmptyException {
		// Cases where no work needs to be done
		if (limit >= myEnd) {
			return true;
		}
		int ceil = myCeiling;
		int incr = myEnd - limit;

		// Retreat the ceiling
		setCeiling(myCeiling - incr);
		setEnd(myEnd - incr);

		// Return the empty status
		if (myCeiling > myFloor) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Given a global index offset, return a local offset
	 * for this object's source.
	 * @param offset an absolute offset in this source's global universe
	 * @return a source-specific position
	 */
	public int toLocal(int offset) {
		return ( offset - myOffset );
	}

	/**
	 * Return the length of the underlying sequence.
	 */
	public int getSourceLength() {
		return rec.length();
	}

	/**
	 * Setter for global offset.
	 */
	public void setOffset(int n) {
		myOffset = n;
	}

	/**
	 * Setter for index window floor.
	 */
	public void setFloor(int n) {
		myFloor = n;
	}

	/**
	 * Setter for index window ceiling.
	 */
	public void setCeiling(int n) {
		myCeiling = n;
	}

	/**
	 * Setter for index window current position.
	 */
	public void setPosition(int n) {
		myPosition = n;
	}

	/**
	 * Setter for end offset.
	 */
	public void setEnd(int n) {
		myEnd = n;
	}

	/**
	 * Release the source Sequence attached to this iterator and
	 * drop the attachment.
	 */
	public void close() {
		myAtt = null;
		if (rec != null) {
			rec.clear();
			rec = null;
		}
		try {
			finalize();
		} catch (Throwable t) {
		}
	}

	/**
	 * Splice placeholder entries for the keys of a KeyIndex into
	 * the source sequence and update the cursor indices.
	 */
	public void fillFrom(KeyIndex keys) {
		int reps=0,gets=0,leftJoined=0;
		
		if (keys.size() == 0) {
			return;
		}

		// Grow the data byte array
		byte dummy = (byte)Sequence.getGapByte();
		byte[] newBytes = new byte[getSourceLength()+keys.size()];
		byte[] newExtra = null;
		byte[] oldExtra = null;
		if (rec.hasQualities()) { 
			newExtra = new byte[newBytes.length];
			oldExtra = rec.getQualities();
		}
		byte[] oldBytes = rec.getBases();

		// Iterate over the keywords, splicing pieces into the new array
		PrimitiveList locs = keys.toDeltas();
		int posn = -1;
		int dest = 0;
		int check = 0;
		for (; check < locs.size(); check++) {
			int pt = locs.get(check);
			pt = toLocal(pt);
			
			// Keys before the window only shift the offsets
			if (pt < myFloor) {
				leftJoined++;
				continue;
			}
			if (pt < myCeiling) {	
				for (int next = posn + 1; next<=pt; next++) {
					newBytes[dest] = oldBytes[next];
					if (newExtra != null) {
						newExtra[dest] = oldExtra[next];
					}
					dest++;
					posn++;
				}
				// Insert a placeholder after the copied bytes
				newBytes[dest] = dummy;
				if (newExtra != null) {
					newExtra[dest] = rec.qualityAt(pt);
				}
				dest++;
				gets++;
			} else {
				// Keys past the ceiling are counted but not inserted
				reps++;
			}
		}

		// Copy the rest of the old bytes
		posn += 1;
		for (; posn<oldBytes.length; posn++) {
			newBytes[dest] = oldBytes[posn];
			if (newExtra != null) {
				newExtra[dest] = oldExtra[posn];
			}
			dest++;
		}
		
		// Reset internal information
		myOffset += leftJoined;
		myPosition += leftJoined;
		myEnd += leftJoined + gets;
		myCeiling += gets;
		myPendingOffset += reps;
		
		// Trim away unused space
		if (leftJoined+reps > 0) {
			byte[] bytes1 = new byte[dest];
			System.arraycopy(newBytes,0,bytes1,0,dest);
			newBytes = bytes1;
			if (newExtra != null) {
				byte[] bytes2 = new byte[dest];
				System.arraycopy(newExtra,0,bytes2,0,dest);
				newExtra = bytes2;
			}
		}
	
		// Resubstitute the modified array
		rec.setBases(newBytes);
		if (newExtra != null) {
			rec.setQualities(newExtra);
		}
	}

	// Removes the single-character mask
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	// Decodes an encoded message with the given key
	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 48;
					break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
