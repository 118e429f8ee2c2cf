/*
 * Checked exception that carries a FocusAware, available through getFocusAware.
 */
package seq;

public class CauseException extends Exception 
{
	FocusAware cause = null;
	
	public CauseException(FocusAware s) 
	{
		this.cause = s;
	}
	
	
	public FocusAware getFocusAware() 
	{
		return this.cause;
	}

}
