/*
 * Loads configuration from JVM system properties once, during class initialization, into public
 * static fields, falling back to a default for each value that is absent. The property names and
 * some string defaults come from an array of 95 strings built first in the static block by
 * XOR-decoding length-prefixed chunks. getProperty guards every lookup, and the typed helpers
 * getStringProperty, getIntProperty and getBooleanProperty layer defaults over it. A few public
 * getters re-read their property on every call, so they see later System.setProperty changes.
 * setProperty writes the config-path property, and it touches ListenerHub only when the cache
 * array that the static block installs has since been set to null.
 */
package org;

import seq.ListenerHub;

/** Configuration values read from system properties, each with a default used when the property is absent. */
public class SystemSettings
{
	public static final String stringSetting74;
	public static final String stringSetting27;
	public static final String stringSetting53;
	public static final String stringSetting0;
	public static final String stringSetting68;
	public static final boolean booleanSetting31;
	public static final boolean booleanSetting75;
	public static final String stringSetting94;
	public static final String stringSetting37;
	public static final boolean booleanSetting64;
	public static final String stringSetting44;
	public static final int intSetting30;
	public static final int intSetting4;
	/**
	 * Equals intSetting30 shifted right by intSetting4, computed once at load; with both defaults
	 * that is 16384 >> 3 = 2048.
	 */
	public static final int shiftedIntSetting30;
	public static final String stringSetting9;
	/**
	 * Read from the name at index 56, not from an index that matches its name.
	 */
	public static final boolean checkIndexes;
	public static final boolean booleanSetting38;
	public static final String stringSetting76;
	/**
	 * First character of its property, or null when the property is absent or empty.
	 */
	public static final Character separator;
	public static final int intSetting16;
	public static final int intSetting72;
	public static final int intSetting83;
	public static final int intSetting5;
	public static final int intSetting21;
	public static final int intSetting91;
	public static final int intSetting80;
	public static final int intSetting8;
	public static final boolean booleanSetting1;
	public static final int batchSize;
	public static final int intSetting48;
	/**
	 * Not final, unlike most fields here, so code can reassign it after load.
	 */
	public static boolean booleanSetting36;
	public static final boolean booleanSetting52;
	public static final int intSetting70;
	public static final boolean booleanSetting39;
	public static final String stringSetting34;
	public static final int intSetting11;
	public static final int intSetting25;
	public static final int intSetting59;
	public static final int intSetting45;
	public static final int intSetting17;
	public static final int intSetting6;
	/**
	 * Holds an int result widened to long, so its range stays that of an int.
	 */
	public static final long longSetting43;
	public static final int intSetting88;
	public static final int intSetting65;
	public static final boolean booleanSetting29;
	public static final boolean booleanSetting46;
	public static final boolean booleanSetting22;
	public static final boolean booleanSetting32;
	public static final int intSetting24;
	public static final int intSetting51;
	public static final boolean booleanSetting7;
	public static final boolean booleanSetting62;
	public static final boolean booleanSetting35;
	public static final boolean booleanSetting12;
	public static final boolean booleanSetting78;
	public static final boolean booleanSetting92;
	public static final boolean booleanSetting82;
	public static boolean booleanSetting73;
	public static final boolean booleanSetting90;
	public static final boolean booleanSetting63;
	public static final boolean booleanSetting20;
	public static final boolean booleanSetting89;
	public static final boolean booleanSetting50;
	public static final boolean booleanSetting49;
	public static final int intSetting61;
	public static final boolean booleanSetting15;
	public static final boolean booleanSetting40;
	public static final boolean booleanSetting18;
	public static final String stringSetting57;
	public static final boolean booleanSetting77;
	public static final int intSetting42;
	public static final int intSetting84;
	public static final int intSetting60;
	public static final boolean booleanSetting79;
	public static final int intSetting41;
	public static final boolean booleanSetting23;
	public static final boolean booleanSetting10;
	public static boolean booleanSetting93;
	public static final int intSetting69;
	public static final int intSetting67;
	public static final boolean booleanSetting14;
	public static final int intSetting66;
	public static final boolean booleanSetting71;
	public static final long longSetting58;
	public static final boolean booleanSetting13;
	public static final int intSetting28;
	public static final int fallbackBufferSize;
	public static final long startTimeMillis;
	/**
	 * Set during class initialization to a four-slot array; setProperty reads it to decide whether
	 * to touch ListenerHub.
	 */
	private static ListenerHub[] cacheArray;
	/**
	 * The property names and default strings that the static block and the getters look up by
	 * index.
	 */
	private static final String[] decodedStrings;

	static {
		// Sized for every index the code reads from it, 0 through 94.
		String[] all = new String[95];
		// The slots stay null; only the array reference matters, because it is non-null.
		ListenerHub[] caches = new ListenerHub[4];
		int index = 0;
		{
			String encoded = "";
			int len = encoded.length();
			setCacheArray(caches);
			// each chunk is followed by the length of the next one
			char step = 14;
			int pos = -1;
			// Pre-filling means any slot the decode loops do not reach holds a string rather than
			// null.
			java.util.Arrays.fill(all, "");
			// Trace: pos moves from -1 to 0, and chars 0 through 13 are decoded; pos then becomes
			// 14, and unless that reaches len, the char at 14 sets the next chunk's length, which
			// is read from index 15 on the next pass.
			while (len > 0) {
				pos++;
				all[index++] = decode(84, prepareChars(encoded.substring(pos, pos + step)));
				if ((pos += step) >= len) {
					break;
				}
				step = encoded.charAt(pos);
			}
		}
		{
			// The second block uses a different seed and keeps filling from the index where the
			// first block stopped.
			String encoded = "";
			int len = encoded.length();
			char step = 14;
			int pos = -1;
			while (len > 0) {
				pos++;
				// The seed here is 32, so this block's chunks need a different mask than the first
				// block's.
				all[index++] = decode(32, prepareChars(encoded.substring(pos, pos + step)));
				if ((pos += step) >= len) {
					break;
				}
				step = encoded.charAt(pos);
			}
		}
		// This field must be assigned before the reads below, because the getters at the end use
		// the same array.
		decodedStrings = all;
		String[] decoded = decodedStrings;
		stringSetting74 = getStringProperty(decoded[74], decoded[2]);
		stringSetting27 = getStringProperty(decoded[27], "");
		stringSetting53 = getStringProperty(decoded[53], decoded[47]);
		stringSetting0 = getStringProperty(decoded[0], "");
		stringSetting68 = getStringProperty(decoded[68], "");
		booleanSetting31 = getBooleanProperty(decoded[31], false);
		booleanSetting75 = getBooleanProperty(decoded[75], false);
		stringSetting94 = getStringProperty(decoded[94], "");
		stringSetting37 = getStringProperty(decoded[37], null);
		booleanSetting64 = getBooleanProperty(decoded[64], true);
		stringSetting44 = getStringProperty(decoded[44], null);
		intSetting30 = getIntProperty(decoded[30], 16384);
		intSetting4 = getIntProperty(decoded[4], 3);
		// Depends on both reads above, so it has to come after them.
		shiftedIntSetting30 = intSetting30 >> intSetting4;
		stringSetting9 = getStringProperty(decoded[9], decoded[26]);
		checkIndexes = getBooleanProperty(decoded[56], true);
		booleanSetting38 = getBooleanProperty(decoded[38], false);
		stringSetting76 = getStringProperty(decoded[76], decoded[87]);
		separator = parseSeparator(getStringProperty(decoded[85], ""));
		intSetting16 = getIntProperty(decoded[16], 100000);
		intSetting72 = getIntProperty(decoded[72], 4096);
		intSetting83 = getIntProperty(decoded[83], 1007);
		intSetting5 = getIntProperty(decoded[5], 1);
		intSetting21 = getIntProperty(decoded[21], 50000);
		intSetting91 = getIntProperty(decoded[91], 3);
		intSetting80 = getIntProperty(decoded[80], 250);
		intSetting8 = getIntProperty(decoded[8], 4000);
		booleanSetting1 = getBooleanProperty(decoded[1], true);
		batchSize = getIntProperty(decoded[19], 1000);
		intSetting48 = getIntProperty(decoded[48], 4096);
		booleanSetting36 = getBooleanProperty(decoded[36], false);
		booleanSetting52 = getBooleanProperty(decoded[52], true);
		intSetting70 = getIntProperty(decoded[70], 256);
		booleanSetting39 = getBooleanProperty(decoded[39], false);
		stringSetting34 = getStringProperty(decoded[34], decoded[86]);
		intSetting11 = getIntProperty(decoded[11], Integer.MAX_VALUE);
		intSetting25 = getIntProperty(decoded[25], 1000);
		// The value is clamped to at least 1, so a property of "0" or "-5" gives 1.
		intSetting59 = Math.max(1, getIntProperty(decoded[59], 16));
		intSetting45 = getIntProperty(decoded[45], Integer.MAX_VALUE);
		intSetting17 = getIntProperty(decoded[17], 0);
		intSetting6 = getIntProperty(decoded[6], 3);
		longSetting43 = getIntProperty(decoded[43], 65535);
		intSetting88 = getIntProperty(decoded[88], 3);
		intSetting65 = getIntProperty(decoded[65], 5);
		booleanSetting29 = getBooleanProperty(decoded[29], false);
		booleanSetting46 = getBooleanProperty(decoded[46], true);
		booleanSetting22 = getBooleanProperty(decoded[22], true);
		booleanSetting32 = getBooleanProperty(decoded[32], true);
		intSetting24 = getIntProperty(decoded[24], 4096);
		// The raw int passes through ArrowListener.normalizeSize before it is stored.
		intSetting51 = ArrowListener.normalizeSize(getIntProperty(decoded[51], 1024));
		booleanSetting7 = getBooleanProperty(decoded[7], false);
		booleanSetting62 = getBooleanProperty(decoded[62], true);
		booleanSetting35 = getBooleanProperty(decoded[35], true);
		booleanSetting12 = getBooleanProperty(decoded[12], true);
		booleanSetting78 = getBooleanProperty(decoded[78], true);
		booleanSetting92 = getBooleanProperty(decoded[92], true);
		booleanSetting82 = getBooleanProperty(decoded[82], true);
		booleanSetting73 = getBooleanProperty(decoded[73], true);
		booleanSetting90 = getBooleanProperty(decoded[90], true);
		booleanSetting63 = getBooleanProperty(decoded[63], true);
		booleanSetting20 = getBooleanProperty(decoded[20], false);
		booleanSetting89 = getBooleanProperty(decoded[89], true);
		booleanSetting50 = getBooleanProperty(decoded[50], true);
		booleanSetting49 = getBooleanProperty(decoded[49], true);
		intSetting61 = getIntProperty(decoded[61], 2048);
		booleanSetting15 = getBooleanProperty(decoded[15], true);
		booleanSetting40 = getBooleanProperty(decoded[40], true);
		booleanSetting18 = getBooleanProperty(decoded[18], false);
		stringSetting57 = getStringProperty(decoded[57], decoded[81]);
		booleanSetting77 = getBooleanProperty(decoded[77], false);
		intSetting42 = getIntProperty(decoded[42], 200);
		intSetting84 = getIntProperty(decoded[84], 256 * 1024);
		intSetting60 = getIntProperty(decoded[60], 512 * 1024);
		booleanSetting79 = getBooleanProperty(decoded[79], true);
		intSetting41 = getIntProperty(decoded[41], 32);
		booleanSetting23 = getBooleanProperty(decoded[23], true);
		booleanSetting10 = getBooleanProperty(decoded[10], true);
		booleanSetting93 = getBooleanProperty(decoded[93], true);
		intSetting69 = getIntProperty(decoded[69], 64);
		intSetting67 = getIntProperty(decoded[67], 100);
		booleanSetting14 = getBooleanProperty(decoded[14], true);
		intSetting66 = getIntProperty(decoded[66], 2000);
		booleanSetting71 = getBooleanProperty(decoded[71], false);
		longSetting58 = getIntProperty(decoded[58], 30);
		booleanSetting13 = getBooleanProperty(decoded[13], false);
		intSetting28 = getIntProperty(decoded[28], 10000);
		// This is the same method that callers can invoke later; here its result is frozen at load
		// time.
		fallbackBufferSize = getFallbackBufferSize();
		// Taken last, so it marks the end of class initialization.
		startTimeMillis = System.currentTimeMillis();
	}

	/** @return The system property parsed as a boolean, or defaultValue if the property is not present */
	private static boolean getBooleanProperty(String propertyName, boolean defaultValue) {
		// Boolean.valueOf is true only for "true" in any letter case; any other present value
		// gives false rather than the default.
		String s = getProperty(propertyName);
		try {
			return s != null ?
					Boolean.valueOf(s) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Returns the system property. `null` if not set or a SecurityException is thrown */
	private static String getProperty(String propertyName)
	{
		// A SecurityException or an IllegalArgumentException (which System.getProperty throws for
		// an empty key) is swallowed and becomes null, so callers fall back to their defaults. A
		// null key is not caught.
		String value = null;
		try {
			value = System.getProperty(propertyName);
		} catch (SecurityException | IllegalArgumentException ignored) {
		}
		return value;
	}

	public static String getStringProperty(String key, String defaultValue)
	{
		String s = getProperty(key);
		// An empty property value is returned as is, not replaced by the default.
		return s == null ? defaultValue : s;
	}

	/** @return The result of parsing the system property given by `propertyName` as an int or `defaultValue` */
	public static int getIntProperty(String propertyName, int defaultValue) {
		String s = getProperty(propertyName);
		try {
			// Integer.decode accepts a sign and radix prefixes: "0x10" gives 16 and "010" gives 8.
			// A malformed value or one out of int range gives the default.
			int l = s != null ?
					Integer.decode(s) : defaultValue;
			return l;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Stores the config path as a system property; when no cache array is set, re-applies the {@link ListenerHub} disabled state.
	 * @param configPath value to store
	 */
	public static void setProperty(String configPath)
	{
		// The array reference is read once, before the property write.
		ListenerHub[] caches = getCacheArray();
		String suffixedConfigPath = configPath.endsWith("") ? configPath : configPath + "";
		boolean threadActive;
		try {
			// The property is written only when the name at index 3 is non-empty.
			if (decodedStrings[3].length() > 0) System.setProperty(decodedStrings[3], suffixedConfigPath);
			// The static block always installs an array, so the code after this line runs only
			// after setCacheArray(null) has been called.
			if (caches != null) { return; }
			threadActive = ListenerHub.isDisabled();
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}
		// Writes back the disabled flag that was just read, outside the try block.
		ListenerHub.setDisabled(threadActive);
	}

	/** Read from the system every time it is called */
	public static String getConfigPath() {
		// Defaults to null, unlike getLabel, so callers must handle a missing path.
		return getStringProperty(decodedStrings[3], null);
	}

	public static String getLabel() {
		return getStringProperty(decodedStrings[33], "");
	}

	public static int getMinCount() {
		// Uses the same name as intSetting17, but this reads the current value instead of the
		// load-time one.
		return getIntProperty(decodedStrings[17], 0);
	}

	public static int getMaxCount() {
		return getIntProperty(decodedStrings[55], 0);
	}

	public static int getFallbackBufferSize()
	{
		// The default is 128 * 250 = 32000.
		return getIntProperty(decodedStrings[54], 128 * 250);
	}

	public static boolean isStrictMode() {
		// The default is the load-time value of the same property, so this returns the live
		// setting when present and the startup value otherwise.
		return getBooleanProperty(decodedStrings[15], booleanSetting15);
	}

	/** Takes a string, returns its first character, or
	 * null if the string is null or empty
	 */
	private static Character parseSeparator(String separator)
	{
		try {
			if (separator == null || separator.length() == 0)
				return null;
		} catch (NumberFormatException ex) {
			throw unwrap(ex);
		}
		// Only the first char is kept: "|;" gives '|'.
		return separator.charAt(0);
	}

	public static void setCacheArray(ListenerHub[] caches) {
		// Calling this with null makes setProperty go on to reapply the ListenerHub disabled
		// state.
		cacheArray = caches;
	}

	public static ListenerHub[] getCacheArray() {
		return cacheArray;
	}

	private static RuntimeException unwrap(RuntimeException e) {
		// Returns the argument unchanged; callers throw what it returns.
		return e;
	}

	/** Converts a chunk to chars; a single-char chunk gets its char flipped */
	private static char[] prepareChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if (chars.length == 1) {
			// Only one-char chunks get this extra mask, applied before decode.
			chars[0] ^= 0x54;
		}
		return chars;
	}

	/** XORs each char with the seed and a key cycling over seven values */
	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every seven characters, so character i and character i + 7 get the
			// same mask.
			switch (i % 7) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 94;
				break;
			case 4:
				key = 108;
				break;
			case 5:
				key = 44;
				break;
			default:
				key = 84;
				break;
			}
			// XOR is its own inverse, so running decode twice with the same seed gives back the
			// input.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		// Interning returns the pooled instance, so equal decoded names share one String object.
		return new String(chars).intern();
	}

}
