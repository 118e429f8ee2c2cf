/*
 * Carries two per-cell booleans, both starting false, which the cell inspection sets while
 * scanning events.
 */
package seq;

class CellFlags 
{
	boolean hasMatch,special;
	final CellPainter containingClass;
	
	private CellFlags(CellPainter mainClass) 
	{
		this.containingClass=mainClass;
		hasMatch=false;
		special=false;
	}

	/**
	 * The tag argument is never read; it only selects this constructor.
	 */
	CellFlags(CellPainter mainClass,AccessTag3 tag) 
	{
		this(mainClass);
	}
}
