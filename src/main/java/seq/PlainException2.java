/*
 * Checked exception with no message, no cause and no extra state.
 */
package seq;

public class PlainException2 extends Exception
{

	public PlainException2() 
	{
		super();
	}

}
