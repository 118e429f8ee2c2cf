/*
 * Checked exception that holds a message and the ShiftAction it concerns.
 */
package seq;

class TargetException extends Exception 
{
	final ShiftAction holder;
	
	TargetException(ShiftAction holder, String detail) 
	{
		super(detail);
		this.holder = holder;
	}

	
	
}
