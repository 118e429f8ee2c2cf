package keyserver;

/**
 * A client licence of type 1 (ClientLicense.parse): a slot and its raw value, with no embedded key.
 */
class GridRecord extends ClientLicense
{
	GridRecord(String keystring) throws SimpleException, PlainException
	{
		super((short) 3);

		String body = parseBody(keystring);
		int space = body.indexOf(' ');

		try
		{
			setRaw(body.substring(space + 1), Integer.parseInt(body.substring(0, space)));
		}
		catch (RuntimeException e)
		{
			throw new SimpleException();
		}
	}
}
