package keyserver;

import java.util.StringTokenizer;

/**
 * A licence record as the key server and its clients exchange it: a version number, then a body that each
 * kind writes with getDescription() and reads back with parseBody().
 */
public abstract class KeyRecord
{
	private final short version;
	private static boolean checkFlag = false;

	protected KeyRecord(short version)
	{
		this.version = version;
	}

	public short getVersion()
	{
		return version;
	}

	public abstract String getDescription();

	// the record on the wire: its version, a space, its body
	public String encode()
	{
		return version + " " + getDescription();
	}

	// the body of a record written by encode(); refuses another version
	protected String parseBody(String keystring) throws SimpleException, PlainException
	{
		if (keystring == null)
		{
			throw new PlainException();
		}

		StringTokenizer st = new StringTokenizer(keystring, " ");

		try
		{
			if (Short.parseShort(st.nextToken()) != version)
			{
				throw new SimpleException();
			}
		}
		catch (RuntimeException e)
		{
			throw new SimpleException();
		}

		return st.hasMoreTokens() ? st.nextToken("").substring(1) : "";
	}

	// reads a record written by encode()
	public static KeyRecord parse(String text) throws SimpleException, PlainException
	{
		StringTokenizer st = new StringTokenizer(text, " ");

		try
		{
			switch (Integer.parseInt(st.nextToken()))
			{
			case 1:
				try
				{
					return new ExpiringLicense(text);
				}
				catch (SimpleException e)
				{
					return new TrialLicense(text);
				}
			case 2:
				return new ExtendedLicense(text);
			case 3:
				return ClientLicense.parse(st.nextToken("").substring(1));
			default:
				throw new SimpleException();
			}
		}
		catch (RuntimeException e)
		{
			throw new SimpleException();
		}
	}

	public static boolean getSkipFlag()
	{
		return true;
	}

	public static boolean getCheckFlag()
	{
		return checkFlag;
	}

	public static void setCheckFlag(boolean value)
	{
		checkFlag = value;
	}
}
