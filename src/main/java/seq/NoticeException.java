/*
 * Checked exception with a message, constructible only inside the package.
 */
package seq;

public class NoticeException extends Exception 
{
	NoticeException(String s) 
	{
		super(s);
	}

}
