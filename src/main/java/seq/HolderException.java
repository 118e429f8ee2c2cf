/*
 * Checked exception that holds a message and the HolderOwner it concerns.
 */
package seq;


class HolderException extends Exception 
{

	final HolderOwner holder;
	
	public HolderException(HolderOwner parent, String detail) 
	{
		super(detail);
		this.holder = parent;
	}

	
}
