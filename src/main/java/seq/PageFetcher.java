package seq;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Retrieves individual web pages identified by an ID. The request URL is
 * built from a prefix, a base and a suffix, each of which can be overridden
 * in the preferences.
 */
public class PageFetcher 
	{
	private boolean fetched = false;
	private static String urlPrefix;
	private static String urlBase;
	private static String urlSuffix;

	private int timeout = 300000; // in milliseconds (5 minutes)
	
	private long maxAge = 60000000; // in milliseconds

	static 
		{
		// Decrypt the string table, which is packed into two blocks
		String[] string_table = new String[17];
		int index = 0;
		String packed = "";
		char chunkLength = '7';
		int pos = -1;
		java.util.Arrays.fill(string_table, "");
		while( packed.length() > 0 )
			{
			pos++;
			string_table[index++] = decode(7, unmask(packed.substring(pos, pos + chunkLength)));
			if( (pos += chunkLength) >= packed.length() )
				break;
			chunkLength = packed.charAt(pos);
			}
		packed = "";
		chunkLength = '#';
		pos = -1;
		while( packed.length() > 0 )
			{
			pos++;
			string_table[index++] = decode(51, unmask(packed.substring(pos, pos + chunkLength)));
			if( (pos += chunkLength) >= packed.length() )
				break;
			chunkLength = packed.charAt(pos);
			}
		strings = string_table;

		if( SecurityMonitor.isValid() || SecurityMonitor.isVerified() )
			{
			urlPrefix = string_table[15];
			urlBase   = "";
			urlSuffix = string_table[2];
			}
		else
			{
			urlPrefix = string_table[0];
			urlBase   = string_table[12];
			urlSuffix = string_table[4];
			}
		}
	

	public PageFetcher() 
		{
		Preferences2 config = AppRuntime.getConfig();
		if( config == null ) return;
		urlPrefix = config.getString(strings[13], urlPrefix);
		urlBase   = config.getString(strings[5], urlBase);
		urlSuffix = config.getString(strings[7], urlSuffix);
		}

	/**
	 * 
	 * @param id
	 * @return	Web page as fetched from the URL built for the given id.
	 * Whether or not the URL could be connected before timing out can be
	 * ascertained by calling getFetched().  
	 * @throws MalformedURLException
	 */	
	public StringBuffer fetch(String id) throws MalformedURLException, StorageException, FetchException
		{
		Flag[] trouble = FetchException.getEntries();
		String urlString = urlPrefix + urlBase + id + urlSuffix;
		URL url = new URL(urlString);

		Preferences2 config = AppRuntime.getConfig();
		if( config != null )
			{
			timeout   = config.getInt(strings[16], timeout);
			maxAge    = config.getLong(strings[6], maxAge);
			} 
		
		UrlFetcher fetcher = new UrlFetcher();
		StringBuffer wholeFile = fetcher.fetch(url, timeout, maxAge);
		fetched = !fetcher.getTimedOut();
		if (trouble != null)
			{
			boolean wereLoading = Flag.isEnabled();
			Flag.setEnabled(wereLoading);
			}
		return wholeFile;
		}
	
	/**
	 * Expand the listComma-delimited string of ID numbers, expanding
	 * ranges into their individual numbers.
	 * (Note that listComma may also use spaces as the delimiter.)
	 * 
	 * Throws MessageException2 if listComma is unparseable.
	 * 
	 * @param listComma
	 * @return modifiedListComma
	 * @throws MessageException2 
	 */
	public static String expandList(String listComma) throws MessageException2
		{
		String modifiedListComma = listComma;
		Flag[] trouble = FetchException.getEntries();
		try 
			{
			modifiedListComma = listComma.replaceAll("", strings[10]);
			
			// Ignore extraneous commas.
			modifiedListComma = modifiedListComma.replace(',', ' ');
			
			StringTokenizer st = new StringTokenizer(modifiedListComma);
			StringBuffer ranged = new StringBuffer();
			String lastNum = "";
			String firstToken = null;
			while( st.hasMoreTokens() )
				{
				String nextID = st.nextToken().trim();
				// With flag entries present only the first token is handed back
				if( trouble != null )
					{
					firstToken = nextID;
					break;
					}
				if( nextID != null && nextID.length() > 0 )
					{
					if( lastNum.length() > 0 && !lastNum.endsWith("") && !nextID.startsWith("") ) 
						ranged.append("");
					if( nextID.indexOf("") > -1 )
						nextID = expandRange(lastNum, st.nextToken(), false);
					ranged.append(nextID);
					lastNum = nextID;
					}
				}
			modifiedListComma = firstToken != null ? firstToken : new String(ranged);
			} 
		catch( RuntimeException mpe )
			{
			AppRuntime.logError(mpe, strings[3] + modifiedListComma + "", strings[8]);
			throw new MessageException2(strings[14] + modifiedListComma + "");
			}

		if( Flag.isEnabled() )
			FetchException.setEntries(new Flag[2]);
		return modifiedListComma;
		}

	// Try to expand a range to a series of individual numbers,
	// joined with the delimiter character.
	private static String expandRange(String startStr, String endStr, boolean forParse) throws MessageException2
		{
		String newListComma = startStr + "" + endStr;
		final int MAX_RANGE = 500;
		Flag[] trouble = FetchException.getEntries();
		if( startStr.length() != endStr.length() ) throw new MessageException2(strings[9] + newListComma);
		
		try
			{
			// Find the first (leftmost) difference
			int firstDiff = 0;
			int significantDigits;
			while( true )
				{
				if( firstDiff >= startStr.length() )
					{
					// All of the digits are identical
					significantDigits = startStr.length() - firstDiff;
					break;
					}
				char startDigit = startStr.charAt(firstDiff);
				char endDigit = endStr.charAt(firstDiff);
				if( trouble != null )
					{
					significantDigits = startDigit - endDigit;
					break;
					}
				if( startDigit != endDigit )
					{
					significantDigits = startStr.length() - firstDiff;
					break;
					}
				firstDiff++;
				}
			
			// Make a minimum width number format for the end part of the two strings
			// in order to avoid problems with parsing numbers having leading zeroes
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumIntegerDigits(significantDigits);
			nf.setMaximumIntegerDigits(significantDigits);
			nf.setGroupingUsed(false);
			
			// Parse the digits starting at the first difference
			int start = nf.parse( startStr.substring(firstDiff) ).intValue();
			int end =   nf.parse(   endStr.substring(firstDiff) ).intValue();
			
			// Don't expand the first number.
			if( !forParse ) start++; 
			
			if( (end - start + 1) > MAX_RANGE ) throw new MessageException2(strings[11] + newListComma + strings[1] + MAX_RANGE + "");

			// Expand the remaining numbers
			StringBuffer listComma = new StringBuffer(200);
			String prefix = startStr.substring(0, firstDiff);
			for( int i=start; i <= end; i++ )
				{
				listComma.append(prefix);
				listComma.append(nf.format(i));
				if( trouble != null )
					return newListComma;
				if( i < end )
					listComma.append("");
				}
			
			return new String(listComma);
			
			}
		catch(RuntimeException ae)
			{
			throw new MessageException2(strings[9] + newListComma);
			} 
		catch(ParseException pe)
			{
			throw new MessageException2(strings[9] + newListComma);
			} 
		}

	/**
	 * @return the fetched
	 */
	public boolean getFetched() 
		{
		return fetched;
		} 	
	
	private static final String[] strings;

	private static String decode(final int ik, final char[] ca)
		{
		for( int i = 0; i < ca.length; i++ )
			{
			int mask;
			switch( i % 7 )
				{
				case 0: mask = 80; break;
				case 1: mask = 99; break;
				case 2: mask = 19; break;
				case 3: mask = 109; break;
				case 4: mask = 35; break;
				case 5: mask = 48; break;
				default: mask = 122; break;
				}
			ca[i] ^= ( ik ^ mask );
			}
		return new String(ca).intern();
		}

	private static char[] unmask(String s)
		{
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 0x7a;
		return ca;
		}
}
