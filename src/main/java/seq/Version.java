/*
 * Parses a dotted version string into major, minor and patch numbers, a prerelease flag and a
 * build number, and compares versions field by field. The constructor sets every field through
 * parseVersion and then parseSuffix. The comparison methods read the other instance only through
 * its getters. The separator characters and the prerelease marker come from the static strings
 * table built at class load.
 */
package seq;

import java.util.StringTokenizer;

public class Version
{
	private boolean prerelease;
	private int major;
	private int minor;
	private int patch;
	private int build;
	private final static String[] strings;

	public Version(String version)
	{
		parseVersion(version);
		parseSuffix(version);
	}

	private void parseVersion(String version)
	{
		// Takes the first three tokens split on the characters in strings[1]; fewer than three
		// tokens throws NoSuchElementException. A non-numeric patch token keeps only its first
		// character, e.g. "3b" gives 3. If that character is not a digit, NumberFormatException is
		// thrown.
		StringTokenizer st = new StringTokenizer(version, strings[1]);
		major = Integer.parseInt(st.nextToken());
		minor = Integer.parseInt(st.nextToken());
		String temp = st.nextToken();
		try
		{
			patch = Integer.parseInt(temp);
		}
		catch (NumberFormatException nfe)
		{
			patch = Integer.parseInt(temp.substring(0, 1));
		}
	}
	
	private void parseSuffix(String version)
	{
		// The marker counts only when found above index 0, so a string starting with it is not a
		// prerelease. A prerelease gets build 1 by default. That value is replaced by the
		// space-separated token after the marker token when it parses as an int. A release gets
		// build 0.
		String lower = version.toLowerCase();
		int pos = lower.indexOf(strings[0]);
		if (pos > 0)
			prerelease = true;
		else
			prerelease = false;
		if (prerelease)
		{
			build = 1;
			String temp = lower.substring(pos);
			StringTokenizer st = new StringTokenizer(temp, " ");
			if (st.countTokens() >= 2)
			{
				st.nextToken();
				try
				{
					build = Integer.parseInt(st.nextToken());
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		}
		else
		{
			build = 0;
		}
	}

	public int getPatch()
	{
		return patch;
	}
	
	public int getMajor()
	{
		return major;
	}
	
	public int getMinor()
	{
		return minor;
	}

	/**
	 * Compares major, then minor, then patch. On a tie, a release is newer than a prerelease, and
	 * two prereleases compare by build. Equal versions give false.
	 */
	public boolean isNewerThan(Version version)
	{
		int major = version.getMajor();
		int minor = version.getMinor();
		if (this.major > major)
			return true;
		else if (this.major < major)
			return false;
		if (this.minor > minor)
			return true;
		else if (this.minor < minor)
			return false;
		if (this.patch > version.getPatch())
			return true;
		else if (this.patch < version.getPatch())
			return false;
		if (isPrerelease() || version.isPrerelease())
		{
			if (isPrerelease() && !version.isPrerelease())
				return false;
			else if (!isPrerelease() && version.isPrerelease())
				return true;
			if (this.build > version.getBuild())
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Mirrors isNewerThan with each comparison reversed, so equal versions also give false here.
	 */
	public boolean isOlderThan(Version version)
	{
		int major = version.getMajor();
		int minor = version.getMinor();
		if (this.major < major)
			return true;
		else if (this.major > major)
			return false;
		if (this.minor < minor)
			return true;
		else if (this.minor > minor)
			return false;
		if (this.patch < version.getPatch())
			return true;
		else if (this.patch > version.getPatch())
			return false;
		if (isPrerelease() || version.isPrerelease())
		{
			if (isPrerelease() && !version.isPrerelease())
				return true;
			else if (!isPrerelease() && version.isPrerelease())
				return false;
			if (this.build < version.getBuild())
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * True when major is at most level minus 13, e.g. level 15 accepts majors up to 2.
	 */
	public boolean isSupportedLevel(int level)
	{
		if (((level - 13) < major))
			return false;
		return true;
	}
	
	public boolean isSameVersion(Version version)
	{
		if (this.major != version.getMajor())
			return false;
		if (this.minor != version.getMinor())
			return false;
		if (this.patch != version.getPatch())
			return false;
		if (this.prerelease != version.isPrerelease())
			return false;
		if (this.build != version.getBuild())
			return false;
		return true;
	}
	
	/**
	 * Joins the three numbers with no separator, so 1.2.3 gives "123".
	 */
	public String format()
	{
		return new String(major + "" + minor + "" + patch);
	}
	
	public boolean isPrerelease()
	{
		return prerelease;
	}
	
	public int getBuild()
	{
		return build;
	}
	
	private static char[] decodeKey(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 24;
		}
		return chars;
	}
	/**
	 * XORs each char with key ^ a mask that cycles every seven positions; decodeKey first XORs a
	 * one-character input with 24.
	 */
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	static {
		// decode the string table
		String string = "";
		int ss_ix = 0;
		String[] ss = new String[2];
		int str_len = string.length();
		char c = '\004';
		int str_ix = -1;
		// Pre-filled so that slots left unset hold empty strings rather than null.
		java.util.Arrays.fill(ss, "");
		while (str_len > 0) {
			++str_ix;
			ss[ss_ix++] = decodeString(86, decodeKey(string.substring(str_ix, str_ix + c)));
			if ((str_ix += c) >= str_len)
				break;
			c = string.charAt(str_ix);
		}
		strings = ss;
	}
}
