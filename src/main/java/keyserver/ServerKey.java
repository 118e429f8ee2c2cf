/*
 * Holds a string key value alongside the string map content inherited from StringMap, and
 * publishes a fixed set of permitted key strings. The static block fills five strings from two
 * packed sources and copies them into an unmodifiable HashSet, so duplicate strings collapse into
 * one entry. equals and hashCode both combine the key value with the inherited content, so two
 * keys match only when both agree.
 */
package keyserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ServerKey extends StringMap {
	
	private String keyValue;
	
	public static final Set<String> validKeys;

	static {
		String[] decoded = new String[5];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 2;
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(124, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 2;
		pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(70, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) break;
			chunkLength = packed.charAt(pos);
		}
		// Any attempt to change validKeys throws UnsupportedOperationException, since it is
		// wrapped by Collections.unmodifiableSet.
		validKeys =
			Collections.unmodifiableSet(
				new HashSet<String>(
					Arrays.asList(
						new String[] {decoded[4], decoded[1], decoded[3], decoded[0], decoded[2]}
					)
				)
			);
	}
	
	public ServerKey(String newKeyValue) {
		this.keyValue = newKeyValue;
	}
	
	public String getKeyValue() {
		return keyValue;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass comparison means a subclass instance is never equal to a plain ServerKey.
		if (o == null || getClass() != o.getClass()) return false;
		
		ServerKey that = (ServerKey)o;
		
		if (!equalsContent(that)) return false;
		// Two null key values count as equal; a null key never equals a non-null one.
		if (keyValue != null ? !keyValue.equals(that.keyValue) : that.keyValue != null)
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		int result = keyValue != null ? keyValue.hashCode() : 0;
		// Uses the same parts as equals, so equal keys share a hash; for example, a null key value
		// gives 31 * 0 + contentHash().
		result = 31 * result + contentHash();
		return result;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x76;
		}
		return chars;
	}

	/**
	 * Reverses the packed format by XORing each character with key ^ mask, using a seven-entry
	 * mask table by index mod 7.
	 */
	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0: mask = 71; break;
				case 1: mask = 22; break;
				case 2: mask = 107; break;
				case 3: mask = 58; break;
				case 4: mask = 102; break;
				case 5: mask = 33; break;
				default: mask = 118; break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
