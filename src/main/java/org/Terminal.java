/*
 * Matches and emits one token kind, chosen by an integer type code: 0 to 16 except 9, with any
 * other code rejected by an AssertionError. Its text comes from a static table of 23 strings,
 * built once at class load by splitting packed literals into length-prefixed segments and passing
 * each through prepareChars and decode. matches scans a prefix of the handler's raw value and
 * stores what remains. emit records entries through putIndexedEntry, for most types only when the
 * raw value is empty. Both methods check the expired flag before anything else.
 */
package org;

import java.util.HashMap;

public class Terminal
implements KeyHandler
{
	/**
	 * Selects the token kind. It is fixed for the object's life and is checked only when a method
	 * switches on it.
	 */
	private final int type;

	/**
	 * Slots are filled from 0 in decode order, with the first literal's segments placed before the
	 * second's.
	 */
	private static final String[] strings;

	static
	{
		// Each packed table is a run of encoded segments, every segment after the first preceded by its length
		String[] table = new String[23];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();
		// This is the length of the first segment; each later length is read from the character
		// just after the previous segment. Example: with a first length of 10, the segment is
		// characters 0 to 9, character 10 holds the next length n, and the next segment is
		// characters 11 to 10 + n.
		char segmentLength = '\n';
		int pos = -1;
		// Slots that no segment reaches keep a non-null value.
		java.util.Arrays.fill(table, "");
		while(packedLength > 0)
		{
			pos++;
			// The pre-increment steps past the length character. On the first pass it moves pos
			// from -1 to 0.
			table[count++] = decode(48, prepareChars(packed.substring(pos, pos + segmentLength)));
			if((pos += segmentLength) >= packedLength)
			{
				break;
			}

			segmentLength = packed.charAt(pos);
		}

		String packedSecond = "";
		int packedSecondLength = packedSecond.length();
		char secondSegmentLength = '\b';
		int secondPos = -1;
		while(packedSecondLength > 0)
		{
			secondPos++;
			// The second literal uses a different key start and a first length of 8. Its segments
			// go on in the table after the first literal's last slot.
			table[count++] = decode(9, prepareChars(packedSecond.substring(secondPos, secondPos + secondSegmentLength)));
			if((secondPos += secondSegmentLength) >= packedSecondLength)
			{
				break;
			}

			secondSegmentLength = packedSecond.charAt(secondPos);
		}

		strings = table;
	}

	Terminal(int type)
	{
		this.type = type;
	}

	public String toString()
	{
		// Several types share one table entry; types 3 to 8 all return strings[19].
		switch(this.type)
		{
			case 0:
				return strings[0];
			case 1:
				return strings[7];
			case 2:
				return "";
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return strings[19];
			case 16:
				return "";
			case 13:
				return "";
			case 12:
				return "";
			case 10:
				return strings[8];
			default:
				throw new AssertionError(strings[16] + this.type);
			case 11:
				return strings[13];
			case 15:
				return "";
			case 14:
				return "";
		}
	}

	public String describe()
	{
		// Gives the same text that the AssertionError for an unknown type carries.
		return strings[16] + this.type;
	}

	/**
	 * A terminal refers to no bindings, so there is nothing to resolve.
	 */
	public void resolve(HashMap<String, Binding> allBindings)
	{
	}

	public boolean matches(TableMouseHandler tableMouseHandler)
	{
		String[] sentinel = TableMouseHandler.getSentinel();
		if(tableMouseHandler.isExpired())
		{
			return false;
		}

		String original = tableMouseHandler.getRawValue();
		// This check ensures at least one character exists for the unconditional substring(1) of
		// types 15 and 16.
		if(original.length() == 0)
		{
			return false;
		}

		String rest = original;
		// Non-zero means nothing was consumed
		int outcome;
		computed:
		{
			scan:
			switch(this.type)
			{
				case 0:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						// Type 0 consumes the longest run of characters found in strings[20]. With
						// a non-null sentinel the loop only ends through break scan.
						outcome = strings[20].indexOf(rest.charAt(0));
						if(sentinel == null)
						{
							// With a null sentinel, the raw result of this first test becomes
							// outcome directly and the equality check is skipped. Any non-zero
							// value, including -1 from indexOf, then makes matches return false,
							// and zero returns true without consuming anything.
							break computed;
						}

						if(outcome < 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 1:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						// Type 1 works like type 0, using the characters of strings[9].
						outcome = strings[9].indexOf(rest.charAt(0));
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome < 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 2:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						// Types 2 and 7 consume a run of digits or of whitespace. On "42a", type 2
						// leaves "a".
						outcome = Character.isDigit(rest.charAt(0)) ? 1 : 0;
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome == 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 7:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						outcome = Character.isWhitespace(rest.charAt(0)) ? 1 : 0;
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome == 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 6:
					do
					{
						// Type 6 needs at least two characters left. It drops one character at a
						// time while the remainder starts with strings[17].
						if(rest.length() <= 1)
						{
							break scan;
						}

						outcome = rest.startsWith(strings[17]) ? 1 : 0;
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome == 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 5:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						// Type 5 consumes up to, but not including, the first line feed (char 10),
						// or to the end of the text.
						outcome = rest.charAt(0);
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome == 10)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 3:
					// Skip to the next single quote, then go on as long as the remainder starts with strings[2]
					while(true)
					{
						int current;
						if(rest.length() > 0)
						{
							current = rest.charAt(0);
							if(sentinel != null)
							{
								if(current != 39)
								{
									rest = rest.substring(1);
									if(sentinel != null)
									{
										continue;
									}
								}

								current = rest.startsWith(strings[2]) ? 1 : 0;
							}
						}
						else
						{
							current = rest.startsWith(strings[2]) ? 1 : 0;
						}

						if(current == 0)
						{
							break scan;
						}

						rest = rest.substring(2);
						if(sentinel == null)
						{
							break;
						}
					}
				case 4:
					// Skip to the next double quote, then go on as long as the remainder starts with strings[10]
					while(true)
					{
						int current;
						if(rest.length() > 0)
						{
							current = rest.charAt(0);
							if(sentinel != null)
							{
								if(current != 34)
								{
									rest = rest.substring(1);
									if(sentinel != null)
									{
										continue;
									}
								}

								current = rest.startsWith(strings[10]) ? 1 : 0;
							}
						}
						else
						{
							current = rest.startsWith(strings[10]) ? 1 : 0;
						}

						if(current == 0)
						{
							break scan;
						}

						rest = rest.substring(2);
						if(sentinel == null)
						{
							break;
						}
					}
				case 8:
					do
					{
						if(rest.length() <= 0)
						{
							break scan;
						}

						// Type 8 consumes characters until the remainder starts with strings[22]
						// or the text runs out. The text that starts with strings[22] is left in
						// place.
						outcome = rest.startsWith(strings[22]) ? 1 : 0;
						if(sentinel == null)
						{
							break computed;
						}

						if(outcome != 0)
						{
							break scan;
						}

						rest = rest.substring(1);
					}
					while(sentinel != null);
				case 10:
					// Type 10 drops two characters and stops when the text starts with strings[14]
					// or strings[8].
					if(rest.startsWith(strings[14]) || rest.startsWith(strings[8]))
					{
						rest = rest.substring(2);
						if(sentinel != null)
						{
							break scan;
						}
					}

					if(!rest.startsWith(""))
					{
						break scan;
					}

					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				case 11:
					// Type 11 does the same for strings[13].
					if(rest.startsWith(strings[13]))
					{
						rest = rest.substring(2);
						if(sentinel != null)
						{
							break scan;
						}
					}

					if(!rest.startsWith(""))
					{
						break scan;
					}

					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				case 12:
					// Type 12 takes a single letter or underscore.
					if(rest.length() <= 0 || !Character.isLetter(rest.charAt(0)) && rest.charAt(0) != '_')
					{
						break scan;
					}

					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				case 13:
					if(rest.length() <= 0)
					{
						break scan;
					}

					char upper = Character.toUpperCase(rest.charAt(0));
					// Case-insensitive hex letter: "b7" leaves "7", while "9x" consumes nothing
					// and fails at the equality check below.
					if(upper >= 'A' && upper <= 'F')
					{
						rest = rest.substring(1);
					}

					if(sentinel != null)
					{
						break scan;
					}
				case 14:
					// Type 14 takes exactly one digit, unlike the run taken by type 2.
					if(rest.length() <= 0 || !Character.isDigit(rest.charAt(0)))
					{
						break scan;
					}

					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				case 15:
					// Types 15 and 16 drop one character of any kind.
					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				case 16:
					rest = rest.substring(1);
					if(sentinel != null)
					{
						break scan;
					}
				default:
					throw new AssertionError(strings[16] + this.type);
			}

			// Reached through break scan. A scan that consumed nothing sets outcome to 1, so the
			// match fails and the raw value is left as it was.
			outcome = rest.equals(original) ? 1 : 0;
		}

		if(outcome != 0)
		{
			return false;
		}

		// Only a successful match writes back the remainder, which is left for the next part of a
		// sequence.
		tableMouseHandler.setRawValue(rest);
		return true;
	}

	public void emit(TableMouseHandler tableMouseHandler)
	{
		String[] sentinel = TableMouseHandler.getSentinel();
		if(tableMouseHandler.isExpired())
		{
			return;
		}

		// raw is read once and never changed here, so emit records entries without consuming text.
		String raw = tableMouseHandler.getRawValue();
		// Each block only runs on into the next one when the sentinel is missing
		switch(this.type)
		{
			case 0:
				// Most types record their entry only when raw is empty, meaning the input ends
				// exactly where this token would start.
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[12], strings[12], 1);
				if(sentinel != null)
				{
					return;
				}
			case 1:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[15], strings[15], 1);
				if(sentinel != null)
				{
					return;
				}
			case 2:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[3], "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 3:
				if(raw.length() != 0)
				{
					return;
				}

				// Types 3 and 8 record two entries each.
				tableMouseHandler.putIndexedEntry(strings[21], strings[18], 1);
				tableMouseHandler.putIndexedEntry("", "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 8:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[21], strings[18], 1);
				tableMouseHandler.putIndexedEntry("", "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 4:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[21], strings[4], 1);
				if(sentinel != null)
				{
					return;
				}
			case 7:
				// Type 7 records nothing.
				if(sentinel != null)
				{
					return;
				}
			case 10:
				// Types 10 and 11 record an entry built from their table string when raw is empty.
				// With a non-null sentinel they stop there.
				if(raw.length() == 0)
				{
					tableMouseHandler.putIndexedEntry(strings[8], strings[8], 1);
					if(sentinel != null)
					{
						return;
					}
				}

				if(!"".equals(raw))
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[8], "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 11:
				if(raw.length() == 0)
				{
					tableMouseHandler.putIndexedEntry(strings[13], strings[13], 1);
					if(sentinel != null)
					{
						return;
					}
				}

				if(!"".equals(raw))
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[13], "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 12:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[6], "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 13:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[11], strings[1], 1);
				if(sentinel != null)
				{
					return;
				}
			case 14:
				if(raw.length() != 0)
				{
					return;
				}

				tableMouseHandler.putIndexedEntry(strings[5], "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 15:
				// Types 15 and 16 record an entry whatever raw holds.
				tableMouseHandler.putIndexedEntry("", "", 1);
				if(sentinel != null)
				{
					return;
				}
			case 16:
				tableMouseHandler.putIndexedEntry("", "", 1);
				if(sentinel != null)
				{
					return;
				}
			default:
				throw new AssertionError(strings[16] + this.type);
		}
	}

	/**
	 * A single-character segment has its character XORed with 64 before decode; longer segments
	 * pass through unchanged. The array is changed in place and then returned.
	 */
	private static char[] prepareChars(String data)
	{
		char[] array = data.toCharArray();
		if(array.length == 1)
		{
			array[0] = (char) (array[0] ^ 64);
		}

		return array;
	}

	/**
	 * XORs each character in place with keyStart combined with a mask that repeats every 7
	 * indices, so index 8 uses the same mask as index 1. keyStart itself never changes. The result
	 * is interned, so equal table entries share one String instance.
	 */
	private static String decode(int keyStart, char[] chars)
	{
		int len = chars.length;
		char[] arr = chars;
		int key = keyStart;

		for(int i = 0; len > i; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 72;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 64;
					break;
			}

			arr[i] = (char) (arr[i] ^ (key ^ mask));
		}

		return new String(arr).intern();
	}
}
