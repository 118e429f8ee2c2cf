package seq;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Retrieves sequence text from the system clipboard and parses out the
 * contents as an array of seq items for possible pasting into an
 * archive.
 */
public class ClipboardSnippet
	{
	/**
	 * Reads the parse size limit from the configuration.
	 */
	public ClipboardSnippet()
		{
		try
			{
			maxLength = AppRuntime.getConfig().getInt (messages[6],maxLength);
			}
		catch (Exception e)
			{
			}
		}
	
	private boolean isUsable()
		{
		if (state==-9987) parse();
		if (state==-1234) return false;
		if (state==-5432) return false;
		return true;
		}
	
	/**
	 * Is the clipboard entirely empty?
	 * @return True if no data of <b>any</b> type is present.
	 */
	public boolean isClipboardEmpty()
		{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Clipboard cb = tk.getSystemClipboard();
		Transferable trans = cb.getContents(null);
		return (trans==null);
		}
	
	/**
	 * Determine the number of sequence items found.
	 * @return Zero for none.
	 */
	public int getEntryCount()
		{
		if (state==-9987) parse();
		return (entries == null) ? 0 : entries.length;
		}
	
	/**
	 * Returns a very brief description of the clipboard contents.
	 * @return The name of the first sequence, plus a count of the others.
	 */
	public String getSummary()
		{
		if (state==-9987) parse();
		if (entries==null) return "";
		String ret = entries[0].getText();
		int count = entries.length;
		if (count > 1)
			ret = ret + messages[9] + (count - 1) + messages[4]
			  + ((count==2) ? "" : "") + "";
		return ret;
		}
	
	/**
	 * Returns the length of all sequences found in the clipboard.
	 */
	public int getTotalLength()
		{
		if (state==-9987) parse();
		if (entries==null) return 0;
		int total=0;
		for (int i=0; i<entries.length; i++)
			total += entries[i].getLength();
		return total;
		}
	
	/**
	 * Read the clipboard and work out what format it holds.
	 */
	private void parse()
		{
			state = -9987;
		try
			{
			clipboardText = readClipboard();
			if (clipboardText==null || clipboardText.length()==0)
				{
				state = -1234;
				return;
				}
			
			if (clipboardText.length()>maxLength)
				{
				state = -5432;
				return;
				}
			state = parseStatus (clipboardText);
			if (state!=-1234) loadEntries();
			}
		catch (Exception e)
			{
			AppRuntime.printError(e,messages[2],null);
			}
		}
	
	private void loadEntries()
		{
		//This is a new archive just used for parsing.
		if (!isUsable()) return;
		Archive tempArch = new Archive();
		try
			{
			tempArch.importFile(messages[3],clipboardText);
			entries = tempArch.getTracks();
			if (entries==null) return;
			if (entries.length < 1) return;
			if (state==14)
				applyTo(entries[0]);
			}
		catch (Exception e)
			{
			AppRuntime.printError(e,messages[8],null);
			}
		}
	
	private void applyTo (Item dst)
		{
		//Title this sequence after the source it was
		//copied from.
		String newName = null;
		if (clipboardText == null) return;
		if (sourceName == null) return;
		if (!clipboardText.equals (lastCopied))
			return;
		newName = sourceName;
		if (fullRange)
			newName=newName+messages[0];
		else
			{
			newName=newName+messages[5]+
				(startLine+1)+""+(endLine+1);
			}
		dst.setText (newName);
		}
	
	private int parseStatus (String text)
		{
		try
			{
			SequenceFile sf = new SequenceFile (text);
			int tt = sf.getFormat();
			parsedText = sf.getFormatName();
			if (!sf.isValid()) return -1234;
			if (tt == -1) return -1234;
			return tt;
			}
		catch (Exception e)
			{
			AppRuntime.printError(e,messages[7],null);
			return -1234;
			}
		}
		
	/**
	 * Get a very brief description of what was in the clipboard.
	 */
	public String getParsedText()
		{
		if (state==-9987) parse();
		return parsedText;
		}
		
	/** Get array of entries parsed out of the clipboard. */
	public Item[] getEntries()
		{
		if (state==-9987) parse();
		return entries;
		}
	
	/**
	 * Removes all parsed entries.
	 */
	public void clearEntries()
		{
		if (entries == null) return;
		if (entries.length < 1) return;
		for (Item entrie : entries)
			entrie.release();
		entries = null;
		}
	
	/**
	 * Is the clipboard text too long to parse?
	 */
	public boolean isTooLong()
		{
		return state==-5432;
		}
	/** -9987 not yet parsed, -1234 empty or unusable, -5432 too long, else the format found. */
	private int state = -9987;
	private String parsedText = "";
	private String clipboardText;
	private Item[] entries;
	private int maxLength = 200000;
	private static final String[] messages;

	// The message table is stored encoded and unpacked when the class loads.
	static
		{
		String[] table = new String[10];
		java.util.Arrays.fill(table, "");
		int count = 0;
		count = unpack (table, count, "", 5, 79);
		unpack (table, count, "", ' ', 115);
		messages = table;
		}

	private static String sourceName;
	private static String lastCopied;
	private static int startLine;
	private static int endLine;
	private static boolean fullRange;

	/** Copy a sequence's text to the clipboard and remember where it came from. */
	public static void setSource (String txt, String name, int[] range)
		{
		copyToClipboard(txt);
		sourceName = name;
		if (range==null || range.length<1)
			{
			fullRange=true;
			return;
			}
		fullRange=false;
		startLine=range[0];
		endLine=range[range.length-1];
		}

	/** Copy text to the clipboard. */
	public static void copyToClipboard (String text)
		{
		Toolkit tk = Toolkit.getDefaultToolkit();
		Clipboard cb = tk.getSystemClipboard();
		StringSelection ss = new StringSelection(text);
		cb.setContents(ss, null);
		sourceName = null;
		lastCopied = text;
		}

	/** Replace a range of text with what's in the clipboard, and
		return what the edit buffer should contain. If no usable
		text is present on the clipboard, returns the original.
	*/
	public static String pasteInto (String src, int firstSel, int lastSel)
		{
		String clip = readClipboard();
		if (clip==null || clip.length()<1) return src;
		String before=src.substring(0,firstSel);
		String after=src.substring(lastSel);
		String result=before+clip+after;
		return result;
		}

	/** Read in whatever is in the clipboard. */
	public static String readClipboard()
		{
		String clipboardText = "";
		if (AppRuntime.isHeadless()) return clipboardText;
		try
			{
			Toolkit tk = Toolkit.getDefaultToolkit();
			Clipboard cb = tk.getSystemClipboard();
			Transferable trans = cb.getContents(null);
			if (trans==null) return clipboardText;
			if (!trans.isDataFlavorSupported(DataFlavor.stringFlavor))
				return clipboardText;
			Object contentObj = trans.getTransferData(DataFlavor.stringFlavor);
			clipboardText = (String)contentObj;
			return clipboardText;
			}
		catch (Exception e)
			{
			AppRuntime.printError(e,messages[1],null);
			return "";
			}
		}
	/**
	 * Is the clipboard nonempty?
	 */
	public static boolean hasClipboardText()
		{
		String txt = readClipboard();
		return (txt!=null && txt.length()>0);
		}

	/** Decode length-prefixed chunks of packed text into the table. */
	private static int unpack (String[] table, int count, String packed, int firstLength, int key)
		{
		int length = firstLength;
		int pos = 0;
		while (true)
			{
			table[count++] = decode (key, toChars (packed.length() > 0 ? packed.substring (pos, pos + length) : ""));
			pos += length;
			if (pos >= packed.length()) return count;
			length = packed.charAt (pos);
			pos++;
			}
		}

	private static char[] toChars (String s)
		{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x2b;
		return chars;
		}

	private static String decode (int key, char[] chars)
		{
		for (int i = 0; i < chars.length; i++)
			{
			int mask;
			switch (i % 7)
				{
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 43;
					break;
				}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
		return new String(chars).intern();
		}
}
