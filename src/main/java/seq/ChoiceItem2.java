/*
 * Wraps any object as a list choice with an enabled flag and display text that starts as the
 * object's string form.
 */
package seq;

public class ChoiceItem2
{
private boolean enabled;
private String label;
private Object value;
public ChoiceItem2 (Object o, boolean ena)
	{
	enabled = ena;
	// The label is taken once here, so it does not follow later changes to the object.
	label=o.toString();
	value=o;
	}
public ChoiceItem2 (Object o)
	{
	this (o,true);
	}
public boolean getEnabled () {return enabled;}
public void setEnabled (boolean b) {enabled=b;}
public String toString() { return label; }
public void setLabel (String s) { label=s; }
}
