package org;

/** Text of a statement for traces and messages. */
public class SqlText
{
	/** The SQL followed by its parameters, as in "sql {1: a, 2: b}". */
	public static String describe(String sql, ResultList<? extends Copyable> parameters)
	{
		TextBuilder text = new TextBuilder(sql);
		if (parameters != null && !parameters.isEmpty())
		{
			text.append(" {");
			for (int i = 0; i < parameters.size(); i++)
			{
				text.appendExceptFirst(", ");
				text.appendInt(i + 1).append(": ").append(String.valueOf(parameters.get(i)));
			}
			text.append('}');
		}
		return text.toString();
	}
}
