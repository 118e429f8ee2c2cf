/*
 * Checked exception with a message, constructible only inside the package.
 */
package seq;

public class MessageException2 extends Exception 
{
	MessageException2(String s) 
	{
		super(s);
	}

}
