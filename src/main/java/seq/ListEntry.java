/*
 * Stores a key with a comma-separated value string and splits that string into trimmed parts on
 * request.
 */
package seq;

import java.util.StringTokenizer;

public class ListEntry {

	private String key;
	private String values;

	public ListEntry(String key, String values)
	{
		this.key = key;
		this.values = values;
	}

	public ListEntry()
	{
	}

	public String getKey()
	{
		return key;
	}

	public void setValues(String values)
	{
		this.values = values;
	}

	/**
	 * Returns the comma-separated values as a trimmed array.
	 */
	public String[] splitValues()
	{
		StringTokenizer st = new StringTokenizer(values, ",");
		// Adjacent or edge commas give no empty tokens, so "a,,b" yields two elements; countTokens
		// sizes the array before any token is read.
		String[] out = new String[st.countTokens()];
		int p = 0;
		while (st.hasMoreTokens()) {
			out[p++] = st.nextToken().trim();
		}
		return out;
	}
}
