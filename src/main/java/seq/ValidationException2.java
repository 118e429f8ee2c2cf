/*
 * AppException subtype that can be created with or without a message.
 */
package seq;

public class ValidationException2 extends AppException 
{
	public ValidationException2() 
	{
		super();
	}
	
	public ValidationException2(String m) 
	{
		super(m);
	}

}
