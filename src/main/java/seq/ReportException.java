/*
 * Checked exception that only passes its message string to the superclass.
 */
package seq;

public class ReportException extends Exception 
{
	public ReportException(String s) 
	{
		super(s);
	}

}
