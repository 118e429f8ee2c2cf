/*
 * Declares two read-only accessors, a Preferences2 source and a name string.
 */
package seq;

public interface Descriptor {
	public Preferences2 getSource();
	public String getName2();
	
}
