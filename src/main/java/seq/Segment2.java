/*
 * Wraps one Item so it can serve as a Profile and Payload, forwarding most calls to the item and
 * keeping a parent Profile that copy returns. The one-argument constructor makes a Document2 its
 * own parent; the two-argument one links an item to a separate parent wrapper, whose label
 * ResultBuilder counts. Width and height setters turn range changes into per-position flag writes
 * through update, which never clears a flag already set; getBuffer and getSalt then leave flagged
 * positions out. apply marks positions of a Document2, or opens gaps in other items, at offsets
 * from a KeyIndex.
 */
package seq;

import keyserver.KeyIndex;

// ---------------------------------------------------------------------------
//  Segment2
//
//	An item with a pointer to its parent.
// ---------------------------------------------------------------------------

public class Segment2 implements Profile, Payload
{
	/**
	 * The wrapped item; every forwarding method assumes it is not null.
	 */
	private Item node;
	/**
	 * Returned by copy; this wrapper itself for the Document2 constructor.
	 */
	private Profile parent;
	/**
	 * Visibility set by ResultBuilder and read back through isValid; the item is not told.
	 */
	private boolean flagged;

//---------------------------------------------------------------------------

	private static final String attrKey = decodeString(65, toChars(""));
	
	public Segment2(Item node, Profile parent)
	{
		this.node = node;

		setParent(parent);
	}

	public Segment2(Document2 node)
	{
		this.node = node;

		// Self-parented, so copy returns this wrapper and its label is the document's own name.
		setParent(this);
	}

//---------------------------------------------------------------------------

	@Override
	public void update(int i, boolean isSet)
	{
		// Writes only positions that are clear: if position 3 is set, update(3, false) leaves it
		// set.
		if (node.isSet(i) == false)
		{
			node.setFlag(i, isSet);
		}
	}

//---------------------------------------------------------------------------

	@Override
	public String getLabel()
	{
		return node.getName();
	}

	@Override
	public void setName(String title)
	{
		node.setName(title);
	}

	@Override
	public byte[] getData()
	{
		return getKey();
	}

	@Override
	public void setData(byte[] data)
	{
		// The item is cleared and each byte stored as a character at its index; when offline2 is
		// false only the first is written and the method returns without flushing.
		node.clear();
		
		boolean offline1 = ProgressDialog3.isOnline();
		
		int i = 0;
		boolean offline2 = offline1;
		
		while (i < data.length)
		{
			node.setChar(i, (char) data[i]);
			i++;
			
			if (!offline2)
			{
				return;
			}
		}

		if (node.size() > data.length)
		{
			int j = node.size() - 1;
			
			// Removes from the end down to index data.length plus one: with size 10 and 6 bytes,
			// indices 9, 8 and 7 go.
			while (j > data.length)
			{
				node.removeAt(j--);
				
				if (!offline2)
				{
					return;
				}
			}
		}

		node.flush();
	}

	@Override
	public void appendData(byte[] data)
	{
		for (byte b : data)
		{
			// A negative byte becomes a character at 0xFF80 or above, as Java sign-extends before
			// widening.
			node.appendChar((char) b);
		}
	}

	@Override
	public void setSignature(byte[] data)
	{
		node.setQualities(data);
	}

	@Override
	public int getSize()
	{
		return node.size();
	}

//---------------------------------------------------------------------------

	public Item getNode()
	{
		return node;
	}

//---------------------------------------------------------------------------

	private void setParent(Profile b)
	{
		parent = b;
	}

//---------------------------------------------------------------------------

	@Override
	public double getScore()
	{
		return node.getScore();
	}

//---------------------------------------------------------------------------

	@Override
	public int getDepth()
	{
		return node.getDepth();
	}

	@Override
	public void setDepth(int i)
	{
		node.setDepth(i);
	}

//---------------------------------------------------------------------------

	@Override
	public int getWidth()
	{
		return node.getWidth();
	}

	@Override
	public void setWidth(int w)
	{
		boolean offline1 = ProgressDialog3.isOnline();
		int old = node.getWidth();

		boolean offline2 = offline1;

		// A negative old width is treated as 0.
		if (old < 0)
		{
			old = 0;
		}

		node.setWidth(w);

		// Growing flags the new positions: old 2 and new 5 flag positions 2, 3 and 4. When
		// offline2 is false only the first is written.
		if (w > old)
		{
			int i = old;
			
			while (i < w)
			{
				update(i, true);
				i++;
				
				if (!offline2)
				{
					return;
				}
			}
		
			if (offline2)
			{
				return;
			}
		}

		// Shrinking writes false to the dropped positions, which update applies only where they
		// are already clear.
		if (w < old)
		{
			int i2 = w;

			while (i2 < old)
			{
				update(i2++, false);

				if (!offline2)
				{
					return;
				}
			}
		}
	}

//---------------------------------------------------------------------------

	@Override
	public int getHeight()
	{
		return node.getHeight();
	}

	@Override
	public void setHeight(int h)
	{
		int h1 = node.getHeight();

		node.setHeight(h);

		boolean offline1 = ProgressDialog3.isOffline();
		int len = node.size();
		boolean offline2 = offline1;

		clamp:
		{
			// Positions after the new height are flagged: size 10 and height 6 flag 7, 8 and 9;
			// when offline2 is true only the first.
			if (h < len - 1)
			{
				int i = h + 1;

				while (i < len)
				{
					update(i, true);
					i++;
					
					if (offline2)
					{
						break clamp;
					}
				}
			}

			// Clamps a height past the end to the last index before the range below is walked.
			if (h >= len)
			{
				h = len - 1;
			}
		}

		// Raising the height writes false from the old height plus one up to the new one, again
		// only where clear.
		if (h > h1)
		{
			int j = h1 + 1;

			while (j < h + 1)
			{
				update(j, false);
				j++;
				
				if (offline2)
				{
					break;
				}
			}
		}
	}

//---------------------------------------------------------------------------

	@Override
	public byte[] getData2()
	{
		int j = node.size();
		boolean offline = ProgressDialog3.isOnline();
		byte[] data = new byte[j];
		int i = 0;
		
		while (i < j)
		{
			// Each character is passed through AttenuationTable.mapSpecialCode; when offline is
			// false the array is returned before any value is stored.
			byte value = AttenuationTable.mapSpecialCode((byte) node.charAt(i));

			if (!offline)
			{
				return data;
			}

			data[i] = value;
			
			i++;
		}
		
		return data;
	}

//---------------------------------------------------------------------------

	@Override
	public byte[] getBuffer()
	{
		int j = node.size();
		int k = node.countFlagged();
		boolean offline = ProgressDialog3.isOnline();
		boolean offline2 = offline;
	
		// Sized as all positions minus flagged ones: size 8 with 2 flagged gives 6 bytes, in item
		// order.
		byte[] data = new byte[j - k];
		int n = 0;

		int i = 0;
		
		while (i < j)
		{
			boolean offline3 = !node.isSet(i);
			
			if (offline3)
			{
				data[n++] = AttenuationTable.mapSpecialCode((byte) node.charAt(i));
			}
			
			i++;
	
			if (!offline2)
			{
				break;
			}
		}

		return data;
	}

//---------------------------------------------------------------------------

	@Override
	public String getTitle()
	{
		return node.getTitle();
	}

//---------------------------------------------------------------------------

	@Override
	public byte[] getKey()
	{
		return node.getBytes();
	}

//---------------------------------------------------------------------------

	@Override
	public byte[] getSalt()
	{
		// Same filter as getBuffer on the raw bytes, without mapping; positions are read by byte
		// index, so the byte array and flags must line up.
		byte[] key = getKey();
		byte[] data = new byte[key.length - node.countFlagged()];
		int n = 0;

		for (int i = 0; i < key.length; i++)
		{
			if (!node.isSet(i))
			{
				data[n++] = key[i];
			}
		}

		return data;
	}

//---------------------------------------------------------------------------

	@Override
	public void apply(KeyIndex k)
	{
		boolean offline1 = ProgressDialog3.isOffline();

		// For a Document2 each offset plus one that lies inside it and is not set yet is marked;
		// this path never inserts gaps.
		if (node instanceof Document2)
		{
			Document2 document = (Document2) node;
			int endPos = k.size();
			int i = 0;
			boolean offline2 = offline1;
		
			while (i < endPos)
			{
				// With offline2 true the method returns before marking anything.
				int num = k.get(i++) + 1;
	
				if (offline2)
				{
					return;
				}

				offline1 = num < document.length();
		
				if (offline1)
				{
					offline1 = document.isSet(num) == false;
				}

				if (offline1)
				{
					document.mark(num);
				}
	
				if (offline2)
				{
					break;
				}
			}
	
			if (!offline2)
			{
				return;
			}
		}
	
		// each key stands just before a gap of the aligned read
		for (int i = 0; i < k.size(); i++)
		{
			// Offset 4 opens a gap at position 5.
			node.insertGap(k.get(i) + 1);
		}
	}

	@Override
	public byte getMode()
	{
		return (byte) node.getMode();
	}

	@Override
	public boolean isReady()
	{
		return node.isReady();
	}

	@Override
	public void reset()
	{
		node.reset(false);
	}

	@Override
	public boolean isClosed()
	{
		// True exactly when the wrapped item is a Document2.
		return node instanceof Document2;
	}

	@Override
	public Profile copy()
	{
		// Returns the parent wrapper itself, not a new copy; ResultBuilder reads its label as the
		// grouping key.
		return parent;
	}

	@Override
	public void close()
	{
		node.clear();
	}

	@Override
	public void flush()
	{
		node.flush();
	}

	@Override
	public String getPath()
	{
		EventList list =
			node.getAttributes().filterByName(attrKey);

		// Only one matching attribute gives a path; none or several give null.
		if (list.count() == 1)
		{
			return ((LabeledText) list.first()).getBody();
		}

		return null;
	}

	@Override
	public void setEnabled(boolean v)
	{
		node.setEnabled(v);
	}

	@Override
	public void setVisible(boolean y)
	{
		flagged = y;
	}

	@Override
	public boolean isValid()
	{
		return flagged;
	}

	@Override
	public void finish()
	{
		node.finish();
	}

//---------------------------------------------------------------------------

	private static char[] toChars(String row)
	{
		char[] characters;
		characters = row.toCharArray();
				
		if (characters.length == 1)
		{
			// A one-character string is XORed with '=' before decoding.
			characters[0] = (char) (characters[0] ^ '=');
		}
		
		return characters;
	}
	
	private static String decodeString(int startPoint, char[] characters)
	{
		for (int i = 0; i < characters.length; i++)
		{
			int mask;

			switch (i % 7)
			{
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 61;
					break;
			}

			// XORs each character with startPoint combined with a mask cycling through seven
			// values by position, then interns the result.
			characters[i] = (char) (characters[i] ^ (startPoint ^ mask));
		}
		
		return new String(characters).intern();
	}
}
