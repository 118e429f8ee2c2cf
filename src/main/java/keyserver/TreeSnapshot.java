package keyserver;

import seq.PrimitiveList;

/********
 * This class provides a snapshot representation of a tree of values.
 *
 */
public class TreeSnapshot
{    
	private PrimitiveList keys;
	private PrimitiveList counts;
	final IntCountTree owner;

	private TreeSnapshot(IntCountTree owner, int size) 
	{
		super();
		this.owner = owner;
		this.keys = PrimitiveList.ofInt( size );
		this.counts = PrimitiveList.ofInt( size );
	}

	/***
	 * Returns a list of all the keys of this snapshot.
	 */
	public int[] getKeys() 
	{
		return keys.toIntArray();
	}

	/***
	 * Returns a list of all the counts of this snapshot.
	 */
	public int[] getCounts() 
	{ 
		return counts.toIntArray(); 
	}

	TreeSnapshot(IntCountTree owner, int size, ConstructorToken token) {
		this( owner, size );
	}

	static PrimitiveList keysOf(TreeSnapshot snapshot)
	{
		return snapshot.keys;
	}
	
	static PrimitiveList countsOf(TreeSnapshot snapshot)
	{
		return snapshot.counts;
	}
}
