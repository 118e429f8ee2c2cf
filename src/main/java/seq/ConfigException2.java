/*
 * AppException subtype that only passes its message string to the superclass.
 */
package seq;

public class ConfigException2 extends AppException 
{
	public ConfigException2(String s) 
	{
		super(s);
	}
	
}
