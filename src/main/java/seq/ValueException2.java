/*
 * Checked exception with no message that records the ValueOwner it concerns.
 */
package seq;

class ValueException2 extends Exception 
{
	final ValueOwner reason;
	
	ValueException2(ValueOwner reason) 
	{
		super();
		this.reason = reason;
	}
	
}
