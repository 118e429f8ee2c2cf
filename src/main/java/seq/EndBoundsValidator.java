/*
 * Checks an item that ends beyond the document's upper bound and rejects it when moving it back
 * inside would push its start below the lower bound. A static block fills a two-entry message
 * table, which supplies the title and text shown on rejection, and then creates the shared
 * instance that getInstance returns.
 */
package seq;

public class EndBoundsValidator extends UndoableAction 
{

	private static EndBoundsValidator instance;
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
		char chunkLength = '#';
		int pos = -1;

		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0)
		{
			pos++;
			// Each chunk goes through decodeChars, then through xorDecode with key 76.
			String text = xorDecode(76, decodeChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = text;

			if ((pos += chunkLength) >= packedLength)
				break;

			chunkLength = packed.charAt(pos);
		}

		messages = decoded;
		instance = new EndBoundsValidator();
	}

	public EndBoundsValidator() 
	{
		super(ActionType.END_BOUNDS, true);
	}

	public static EndBoundsValidator getInstance() 
	{
		return instance;
	}

	@Override
	boolean accepts(Document2 document, Item item)
	{
		boolean valid = true;

		if (document.isBounded())
		{
			int end = item.getUpperBound();
			boolean exceedsEnd = item.getEndPosition() > end;

			if (exceedsEnd)
			{
			   // Ensure won't reposition item before start
				int start = item.getLowerBound();
				// Limit is where the item would have to start to end exactly at the upper bound;
				// for example, upper 100 and 30 symbols give 70, so a lower bound of 80 rejects
				// the item and one of 60 accepts it.
				int limit = end - item.getSymbols().length();
				boolean canRepos = limit >= start;

				if (!canRepos)
				{
					showMessage(messages[0], messages[1]);
					valid = false;
				}
			}
		}

		return valid;
	}

	
	private static char[] decodeChars(String s)
	{
		final char[] data = s.toCharArray();

		// Only a one-char input is changed here; longer inputs are left for xorDecode.
		if (data.length == 1)
		{
			data[0] ^= 51;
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
				case 0: b = 94; break;
				case 1: b = 77; break;
				case 2: b = 2; break;
				case 3: b = 110; break;
				case 4: b = 96; break;
				case 5: b = 4; break;
				default: b = 51; break;
			}
			// Each char is XORed with the key and with a seven-entry cycle chosen by i % 7, so the
			// same input and key always give the same string.
			buf[i] = (char)(a ^ key_len ^ b);
		}
		return new String(buf).intern();
	}
}
