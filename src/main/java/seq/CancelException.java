/*
 * Checked exception with no message, no cause and no extra state.
 */
package seq;

public class CancelException extends Exception 
{
	
	public CancelException() 
	{		
		super();
	}
	

}
