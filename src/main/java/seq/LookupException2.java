/*
 * Checked exception with a message, constructible only inside the package.
 */
package seq;

public class LookupException2 extends Exception 
{
		
	LookupException2(String s) 
	{
		super(s);
	}

}
