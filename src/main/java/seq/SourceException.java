/*
 * Checked exception that holds a message and the LoadDialog it came from.
 */
package seq;

class SourceException extends Exception
{
	final LoadDialog source;
	
	SourceException(LoadDialog source, String message) 
	{
		super(message);
		this.source = source;
	}

}
