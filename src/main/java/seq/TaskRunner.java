/*
 * Lets a ListenerHub call run as a Runnable. run() passes the stored argument to the owner through
 * ListenerHub.access$200 and catches any Throwable it raises. The error is then reported through
 * AppRuntime.logError, with a title and message built from a string table that is decoded once
 * when the class loads.
 */
package seq;

/**
 * This class provides a runner that passes an event on and logs any error it raises.
 */
class TaskRunner implements Runnable
{
	final ListenerHub owner;
	private Object argument;
	private static final String[] messages;
	/**
	 * Each segment is decoded and stored in order. Every length after the first is read from the
	 * char just before its segment, and offset++ steps over that char.
	 */
	static
	{
		// Decodes the string table.
		String[] parts = new String[5]; int n0 = 0;
		String data = "";
		int data_length = data.length();
		int length = 16, offset = -1;
		// Filling with empty strings keeps any slot the loop never reaches from being null when
		// the message is built.
		java.util.Arrays.fill(parts, "");
		L1: while (data_length > 0)
		{
			int key = 17;
			offset++;
			String temp = data.substring(offset, offset + length);
			int phase = -1;
			while (true)
			{
				String part = decode(key, decodeChars(temp));
				switch (phase)
				{
					case 0:
						parts[n0++] = part;
						if ((offset += length) < data_length)
						{
							length = data.charAt(offset);
							break;
						}
						break L1;
					default:
						parts[n0++] = part;
						if ((offset += length) < data_length)
						{
							length = data.charAt(offset);
							continue L1;
						}
						data = "";
						data_length = data.length();
						length = 65;
						offset = -1;
						break;
				}
				key = 107;
				offset++;
				temp = data.substring(offset, offset + length);
				phase = 0;
			}
		}
		messages = parts;
	}

	TaskRunner(ListenerHub owner, Object argument)
	{
		this.owner = owner;
		this.argument = argument;
	}

	public void run()
	{
		try
		{
			// Every Throwable from this call is caught below, so none leaves run().
			ListenerHub.access$200(this.owner, this.argument);
		}
		catch (Throwable t)
		{
			String title = messages[0];

			String appVer = AppRuntime.getAppVersion();
			// The application version goes into the message twice, and the current log text goes
			// at the end.
			String message = appVer + messages[4] + 
			messages[1] + appVer + "" + messages[3] + 
			messages[2] + "" + AppRuntime.getLogText();

			AppRuntime.logError(t, message, title);
		}
	}

	// Decoding of the string table

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();

		// A one-char segment is XORed with 0x15 here and is then XORed again in decode.
		if (chars.length == 1)
		{
			chars[0] ^= 0x15;
		}
		return(chars);
	}

	/**
	 * XORs each char with key ^ a mask that repeats every seven positions. For example, index 8
	 * uses 8 % 7 = 1, mask 0x5b, so with key 17 the char is XORed with 0x11 ^ 0x5b = 0x4a.
	 */
	private static String decode(int key, char[] input)
	{
		for (int n = input.length, i = 0;; ++i)
		{
			if (n <= i) break;
			int c = input[i];
			int k;
			switch (i % 7)
			{
				case 0:  k = 0x71; break;
				case 1:  k = 0x5b; break;
				case 2:  k = 0x1a; break;
				case 3:  k = 0x6b; break;
				case 4:  k = 0x56; break;
				case 5:  k = 0x2a; break;
				default: k = 0x15; break;
			}
			input[i] = (char)(c ^ (key ^ k));
		}

		return(new String(input).intern());
	}

}
