package seq;

import java.io.File;
import java.io.IOException;

/**
 * writes an encoded string array
 */

public class DelimitedWriter
    extends CommandWriter
{
	char separator;
	String quote = "\"";
	String doubledQuote = quote + quote;

/**
 * initializes from a file stream with a specified delimiter character
 */

public DelimitedWriter(char p_sep, File p_file, boolean p_append)
    throws IOException
{
    super(p_file, p_append);
	separator = p_sep;
}

/**
 * writes an array of strings, delimited and encoded as necessary
 * @param p_record  the record to write
 */

public void writeRecord(String[] p_record)
    throws IOException
{
	StringBuffer line = new StringBuffer();

	for(int i=0;(i < p_record.length);i++)
	{
		line.append(quoteField(p_record[i]));
		if(i+1 < p_record.length)
			line.append(separator);
	}
 	write(new String(line));
}

public void writePair(String p_name, String p_value)
    throws IOException
{
    writeRecord(new String[] { p_name, p_value });
}

private String quoteField(String p_field)
{
	String value;

	// check for quoting

	int pos = p_field.indexOf(quote);
	if(pos >= 0)
	{
		// double each embedded quote, then enclose the field
		StringBuffer buffer = new StringBuffer(p_field);
		while(pos >= 0)
		{
			buffer.replace(pos++, pos++, doubledQuote);
			pos = new String(buffer).indexOf(quote, pos);
		}
		value = new String(quote + buffer + quote);
	}
	else
	{
		// check for embedded delimiter

        if(separator != '"')
		{
            String sep = new String(new char[] { separator });
            if(p_field.indexOf(new String(sep)) >= 0)
                value = quote + p_field + quote;
			else
				value = p_field;
		}
		else
			value = p_field;
	}
	return value;
}

}
