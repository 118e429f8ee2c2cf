/*
 * Checks an item that starts before the document's lower bound and rejects it when moving it
 * forward to that bound would carry its end past the upper bound. A static block fills a two-entry
 * message table, which supplies the title and text shown on rejection, and then creates the shared
 * instance that getInstance returns.
 */
package seq;

public class StartBoundsValidator extends UndoableAction 
{

	private static StartBoundsValidator instance;
	private static final String[] messages;

	static
	{
		// Entries default to empty strings, so an entry the loop never fills reads as "" and not
		// null.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// The first chunk's length comes from this char's code; each later length is the char
		// stored just before its chunk.
		char chunkLength = '\u00c5';
		int pos = -1;

		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0)
		{
			pos++;
			// Each chunk goes through decodeChars, then through xorDecode with key 127.
			String text = xorDecode(127, decodeChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = text;

			if ((pos += chunkLength) >= packedLength)
				break;

			chunkLength = packed.charAt(pos);
		}

		messages = decoded;
		instance = new StartBoundsValidator();
	}

	public StartBoundsValidator() 
	{
		super(ActionType.START_BOUNDS, false);
	}

	public static StartBoundsValidator getInstance() 
	{
		return instance;
	}

	@Override
	boolean accepts(Document2 document, Item item)
	{
		boolean valid = true;

		if (document.isBounded())
		{
			int start = item.getLowerBound();
			// The check applies only in a bounded document when the start lies below the lower
			// bound; other items are accepted as they are.
			boolean exceedsStart = item.getStartPosition() < start;

			if (exceedsStart)
			{
			   //Ensure that won't direct item to go past end
			   int end = item.getUpperBound();
			   // Limit is where the item would end if it started exactly at the lower bound; for
			   // example, lower 10 and 35 symbols give 45, so an upper bound of 40 rejects the
			   // item and one of 50 accepts it.
			   int limit = start + item.getSymbols().length();
			   boolean canRepos = limit <= end;

			   if (!canRepos)
				{
				   showMessage(messages[1], messages[0]);
				   valid = false;
				}
			}
		}

		return valid;
	}
   
	private static char[] decodeChars(String s)
	{
		final char[] data = s.toCharArray();

		if (data.length == 1)
		{
			data[0] ^= 87;
		}

		return data;
	}

	private static String xorDecode(int key, char[] buf) {
		int enc_len = buf.length;
		int key_len = key;
		for(int i = 0; i < enc_len; i++) {
			int a = buf[i];
			int b = 0;
			switch(i%7) {
				case 0: b = 76; break;
				case 1: b = 88; break;
				case 2: b = 102; break;
				case 3: b = 104; break;
				case 4: b = 95; break;
				case 5: b = 114; break;
				default: b = 87; break;
			}
			// Each char is XORed with the key and with a seven-entry cycle chosen by i % 7.
			buf[i] = (char)(a ^ key_len ^ b);
		}
		return new String(buf).intern();
	}
}
