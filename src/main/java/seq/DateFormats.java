package seq;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date formats of logs, tables and licence dates, and the date of a time server.
 */
public class DateFormats
{
	private static final String DATE = "yyyy-MM-dd";
	private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss";

	private DateFormats()
	{
	}

	public static String format(Date date)
	{
		return new SimpleDateFormat(DATE).format(date);
	}

	public static String formatDate(Date date)
	{
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	public static String formatTimestamp(Date date)
	{
		return new SimpleDateFormat(TIMESTAMP).format(date);
	}

	// null where the text is no date
	public static Date parse(String text)
	{
		try
		{
			return new SimpleDateFormat(DATE).parse(text.trim());
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	// the date of the time server named, or null where it does not answer
	public static Date parseDate(String server) throws IOException
	{
		return NtpClient.getInstance().requestTime(server);
	}
}
