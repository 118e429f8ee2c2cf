/*
 * Checked exception that holds a message, a detail string and the owning SequenceEditor, and moves
 * keyboard focus to the offending component.
 */
package seq;

import javax.swing.JComponent;

class FieldException extends Exception 
{

	String detail;
	final SequenceEditor owner;
	
	FieldException(SequenceEditor sa, JComponent bad, String s, String message) 
	{
		super(message);
		this.owner = sa;
		this.detail = s;
		bad.requestFocus();
	}
	
	
}
