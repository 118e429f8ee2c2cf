package keyserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the dates of TruncatedDate (yyyy-MM-dd HH:mm:ss, or a date alone).
 */
class DateParser
{
	private DateParser()
	{
	}

	static Date parse(String text)
	{
		String value = text.trim();

		try
		{
			return new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(value);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException(value, e);
		}
	}
}
