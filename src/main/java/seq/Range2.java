/*
 * Holds a public, mutable start and end pair with no check on their order.
 */
package seq;

public class Range2
{
	public int start;
	public int end;
	
	public Range2(int start, int end)
	{
            this.start = start; 
            this.end = end;
	}
}
