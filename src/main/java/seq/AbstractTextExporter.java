package seq;

import java.io.IOException;

/**
 * Base class for plain text exporters.
 */
public abstract class AbstractTextExporter extends FormattedExporter
{
	protected final String titleLine;
	protected final String separatorLine;
	protected final String footerLine;
	protected final String keyName;
	protected final String labelText;
	protected final String valueLabel;
	protected final String prefix;
	protected final String suffix;
	protected final String header;
	protected final String footer;
	
	private final char separatorChar;
    private final int padding;

	abstract String getBody();

	private static final String[] strings;
	static
	{
		String[] t = new String[16];
		int n = 0;
		String text = "";
		int tLength = "".length();
		char c = '\n';
		int tStart = -1;
		java.util.Arrays.fill(t, "");
		intern_stage0:
		while (true)
		{
			int key = 15;
			tStart++;
			String s = tLength > 0 ? text.substring(tStart, tStart + c) : "";
			int stage = -1;
			while (true)
			{
				String s2 = decrypt(key, toChars(s));
				switch (stage)
				{
				case 0:
					t[n++] = s2;
					tStart += c;
					if (tStart < tLength)
					{
						c = text.charAt(tStart);
						break;
					}
					strings = t;
					break intern_stage0;
				default:
					t[n++] = s2;
					tStart += c;
					if (tStart < tLength)
					{
						c = text.charAt(tStart);
						continue intern_stage0;
					}
					text = "";
					tLength = "".length();
					c = '\u0006';
					tStart = -1;
					break;
				}
				key = 95;
				tStart++;
				s = tLength > 0 ? text.substring(tStart, tStart + c) : "";
				stage = 0;
			}
		}
	}
	
	public AbstractTextExporter(String name, int type) 
	{
		super(name, type);
		
		titleLine = strings[13];
		separatorLine = strings[12];
		footerLine = strings[10];
		keyName = strings[0];
		labelText = strings[7];
		valueLabel = strings[14];
		prefix = strings[1];
		suffix = strings[6];
		header = strings[3];
		footer = strings[2];
		
		separatorChar = '-';
        padding = 2;
	}	
	
	@Override
	public char getPadChar() 
	{
		char padChar = '-';
		
		try
		{
			String padStr = AppRuntime.getConfig().getString(strings[11], "");
			padChar = padStr.trim().charAt(0);
		}
		catch (Exception ex) {}
		
		return padChar;
	}
	
	protected String getPrefixedSeparator()
	{
		return strings[9] + getPadChar();
	}
	
	@Override
	void writeStart(Recorder cout) throws IOException 
	{
		cout.write(titleLine);
		cout.write("");
		cout.write(separatorLine);
		cout.write(strings[15]);
		
		String localInfo = strings[4] + getCaption() + " " + strings[14] + getDetail() + "";
		cout.write(localInfo);
		
		cout.write(getBody());
		cout.write(strings[8]);
		cout.write("");
	}

	@Override
	void writeFooter(Recorder cout) throws IOException 
	{
		cout.write("");
		cout.write("");
		cout.write(strings[5]);
	}
	
	void appendPadded(Link r, StringBuffer row, int len) 
	{
		String name = r.primary;
		
		row.append(name);
		
		for (int i = name.length(); i < len + padding; i++)
		{
			row.append(" " );			
		}
	}
	
	int maxNameLength(Link[] items) 
	{
		int length = 0;
		
		for (int i = 0; i < items.length; i++) 
		{
			length = Math.max(length, items[i].primary.length());
		}
		return length;
	}	
	
	@Override
	public FormatSpec getNameGenerator()
	{
		char[] flags = AppRuntime.getConfig().getNameFlags();
		return new FormatSpec(1, false, flags);
	}		
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length == 1)
		{
			chars[0] ^= 1;
		}
		
		return chars;
	}
	
	private static String decrypt(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			
			switch (i % 7)
			{
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 64;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 1;
				break;
			}
			
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
}
