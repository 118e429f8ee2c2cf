package org;

/** Builds a text, such as a statement or a list, with a separator written between its items. */
public class TextBuilder
{
	private final StringBuilder builder;
	private int count;

	public TextBuilder()
	{
		this("");
	}

	public TextBuilder(String start)
	{
		this.builder = new StringBuilder(start);
	}

	public TextBuilder append(String s)
	{
		builder.append(s);
		return this;
	}

	public TextBuilder append(char c)
	{
		builder.append(c);
		return this;
	}

	public TextBuilder appendText(String s)
	{
		return append(s);
	}

	public TextBuilder appendInt(int i)
	{
		builder.append(i);
		return this;
	}

	public TextBuilder appendChar(char c)
	{
		return append(c);
	}

	/** Appends the separator before every item but the first. */
	public void appendExceptFirst(String separator)
	{
		if (count++ > 0)
		{
			builder.append(separator);
		}
	}

	public void appendSeparator(String separator)
	{
		appendExceptFirst(separator);
	}

	/** Appends the text only before the first item. */
	public void appendOnce(String s)
	{
		if (count == 0)
		{
			builder.append(s);
		}
	}

	/** Starts a new list of items. */
	public void resetSeparator()
	{
		count = 0;
	}

	@Override
	public String toString()
	{
		return builder.toString();
	}
}
