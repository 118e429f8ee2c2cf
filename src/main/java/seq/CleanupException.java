/*
 * Checked exception that holds a FocusAware so the catcher can reset it through cleanup.
 */
package seq;

public class CleanupException extends Exception 
{
	private FocusAware cause = null;
	
	public CleanupException(FocusAware s) 
	{
		this.cause = s;		
	}
	
	public void cleanup()
	{
		// A null FocusAware makes cleanup do nothing.
		if (this.cause != null)
		{
			cause.reset();
		}
	}	
		

}
