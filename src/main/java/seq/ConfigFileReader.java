/*
 * Parses a line-oriented text file into a list of RecordInfo objects, where each record is a run
 * of two-token lines. The constructor fills the key strings from strPool, runs the superclass size
 * check, then calls readAll, which calls readRecord for each record. readRecord reads header pairs
 * with readValue, then readBody uses the header counts to choose among readItems, readCounted and
 * readRepeated for the rest of the record. Every reader takes the current line and returns the
 * next unread one, so the reader's position passes between methods as a return value. Most loops
 * also check getSharedTable(); when it returns non-null they stop early instead of continuing.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigFileReader extends SizeChecker
{
	/**
	 * Serves as the StringTokenizer delimiter set and as the marker line that ends a record and
	 * separates records.
	 */
	private final String empty = "";
	
	/**
	 * Each key is set once from strPool in the constructor and matched against the first token of
	 * a line with equals, startsWith or endsWith.
	 */
	private final String sizeKey;
	private final String typeKey;
	private final String nameKey;
	private final String valueKey;
	private final String countKey;
	private final String lengthKey;
	private final String offsetKey;
	private final String suffixKey;
	private final String flagKey;
	private final String dataKey;
	private final String tagKey;
	private final String scaleKey;
	private final String colorKey;
	private final String speedKey;
	private final String widthKey;
	private final String heightKey;
	private final String depthKey;
	private final String angleKey;
	private final String opacityKey;
	private final String rateKey;
	
	/**
	 * Holds only records whose isEmpty() is false; getRecords hands out this same Vector.
	 */
	private Vector<RecordInfo> records;
	
	/**
	 * Slots 1, 8, 13 and 17 are log and exception prefixes; the constructor copies the other slots
	 * into the key fields.
	 */
	private static final String[] strPool;
	
	// Decodes the packed string table in two passes with different salts.
	static
	{
		String[] pool = new String[24];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		// Filling first leaves no null slot even if the loop stores fewer than 24 strings.
		java.util.Arrays.fill(pool, "");
		outer:
		while(true)
		{
			// Each chunk's length comes from the character after the previous chunk; the default
			// branch handles the first pass, then resets pos and the sizes for the second pass.
			int salt = 79;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while(true)
			{
				String decoded = decrypt(salt, toKeyChars(chunk));
				switch(stage)
				{
					case 0:
						pool[count++] = decoded;
						if((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							break;
						}
						strPool = pool;
						break outer;
					default:
						pool[count++] = decoded;
						if((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\b';
						pos = -1;
						break;
				}
				// From here on case 0 runs, and it publishes pool into strPool once its data runs
				// out.
				salt = 39;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}
	
	/**
	 * Throws SizeException if enforceSizeLimit rejects the file, before any line is parsed;
	 * directory and fileName are set before that check runs.
	 */
	public ConfigFileReader(File f) throws IOException, SizeException
	{
		String[] pool = strPool;
		sizeKey = pool[9];
		typeKey = pool[19];
		nameKey = pool[5];
		valueKey = pool[4];
		countKey = pool[10];
		lengthKey = pool[20];
		offsetKey = pool[11];
		suffixKey = pool[7];
		flagKey = pool[21];
		dataKey = pool[22];
		tagKey = pool[23];
		scaleKey = pool[2];
		colorKey = pool[14];
		speedKey = pool[12];
		widthKey = pool[0];
		heightKey = pool[3];
		depthKey = pool[6];
		angleKey = pool[16];
		opacityKey = pool[18];
		rateKey = pool[15];
		records = new Vector<RecordInfo>();
		directory = f.getAbsolutePath();
		fileName = f.getName();
		// The stream is opened before the try, so a failed open leaves nothing to close;
		// InputStreamReader here decodes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
		try
		{
			enforceSizeLimit();
			readAll(br);
		}
		finally
		{
			try
			{
				// A failure on close is ignored so it cannot hide an exception from the try block.
				br.close();
			}
			catch(IOException ex)
			{
			}
		}
	}
	
	/**
	 * True only for exactly two tokens; any other line is logged with the strPool[8] prefix and
	 * skipped by the caller.
	 */
	private boolean checkPair(StringTokenizer st, String line)
	{
		if(st.countTokens() != 2)
		{
			App.log(strPool[8] + line);
			return false;
		}
		return true;
	}
	
	/**
	 * Feeds each header pair to all three apply methods, so one key can set fields in more than
	 * one of them. The loop ends when applyIntAttribute sets the skip count, or when input runs
	 * out. Because the line after the last pair is read before the check, the value returned is
	 * the first line after the header, or null at end of input.
	 */
	private String readValue(RecordInfo info, String key, BufferedReader br) throws IOException
	{
		int[] buffer = getSharedTable();
		boolean done = false;
		while(!done)
		{
			if(buffer != null)
			{
				return key;
			}
			if(key == null)
			{
				break;
			}
			StringTokenizer st = new StringTokenizer(key, empty);
			if(checkPair(st, key))
			{
				String subKey = st.nextToken().trim();
				String value = st.nextToken().trim();
				applyStringAttribute(info, subKey, value);
				applySuffixAttribute(info, subKey, value);
				done = applyIntAttribute(info, subKey, value);
			}
			key = br.readLine();
			if(buffer != null)
			{
				break;
			}
		}
		return key;
	}
	
	/**
	 * sizeKey sets the title text and typeKey sets the note text; when the table is null, the
	 * first match returns.
	 */
	private void applyStringAttribute(RecordInfo info, String subKey, String value)
	{
		int[] buffer = getSharedTable();
		if(subKey.equals(sizeKey))
		{
			info.setTitleText(value);
			if(buffer == null) return;
		}
		if(subKey.equals(typeKey))
		{
			info.setNoteText(value);
		}
	}
	
	/**
	 * Only keys ending in depthKey are handled here; the prefix picks author, subtitle, body or
	 * link.
	 */
	private void applySuffixAttribute(RecordInfo info, String sub, String value)
	{
		int[] buffer = getSharedTable();
		if(sub.endsWith(depthKey))
		{
			if(sub.startsWith(valueKey))
			{
				info.setAuthor(value);
				if(buffer == null) return;
			}
			if(sub.startsWith(nameKey))
			{
				info.setSubtitle(value);
				if(buffer == null) return;
			}
			if(sub.startsWith(countKey))
			{
				info.setBody(value);
				if(buffer == null) return;
			}
			if(sub.startsWith(lengthKey))
			{
				info.setLink(value);
			}
		}
	}
	
	/**
	 * For keys ending in offsetKey the prefix picks the pending, error, warning or skip count. A
	 * non-numeric value makes parseInt throw NumberFormatException, which leaves the constructor.
	 * Only the skip count returns true, which ends readValue's header loop.
	 */
	private boolean applyIntAttribute(RecordInfo info, String sub, String value)
	{
		int[] buffer = getSharedTable();
		boolean done = false;
		if(sub.endsWith(offsetKey))
		{
			if(sub.startsWith(valueKey))
			{
				info.setPendingCount(Integer.parseInt(value));
				if(buffer == null) return done;
			}
			if(sub.startsWith(nameKey))
			{
				info.setErrorCount(Integer.parseInt(value));
				if(buffer == null) return done;
			}
			if(sub.startsWith(countKey))
			{
				info.setWarningCount(Integer.parseInt(value));
				if(buffer == null) return done;
			}
			if(sub.startsWith(lengthKey))
			{
				info.setSkipCount(Integer.parseInt(value));
				done = true;
			}
		}
		return done;
	}
	
	/**
	 * Marker lines between records are consumed here; any other line starts a new record.
	 */
	private void readAll(BufferedReader br) throws IOException
	{
		int[] buffer = getSharedTable();
		String key = br.readLine();
		while(key != null)
		{
			if(key.equals(empty))
			{
				key = br.readLine();
				if(buffer == null) continue;
			}
			key = readRecord(key, br);
			if(buffer != null) break;
		}
	}
	
	/**
	 * A record whose isEmpty() is true is read fully but not kept.
	 */
	private String readRecord(String key, BufferedReader br) throws IOException
	{
		RecordInfo info = new RecordInfo();
		key = readValue(info, key, br);
		key = readBody(info, key, br);
		if(!info.isEmpty())
		{
			records.add(info);
		}
		return key;
	}
	
	/**
	 * Example: pending 2, error 0, warning 0 and skip 0 make repeatOne true, so readCounted runs.
	 * Pending 2 with error 1 makes repeatOne false but countedLines true, so readRepeated runs.
	 * Skip 3 sends the record to readItems. With all counts zero, the remaining lines are skipped.
	 */
	private String readBody(RecordInfo info, String key, BufferedReader br) throws IOException
	{
		int[] buffer = getSharedTable();
		boolean pc = info.getPendingCount() > 0;
		boolean ec = info.getErrorCount() > 0;
		boolean wc = info.getWarningCount() > 0;
		boolean sk = info.getSkipCount() > 0;
		boolean repeatOne =
			(pc && !ec && !wc) ||
			(ec && !pc && !wc);
		boolean countedLines = pc || ec || wc;
		// A null or marker line means the record has no body, so it is returned unchanged.
		if(key != null && !key.equals(empty))
		{
			if(sk)
			{
				key = readItems(info, key, br);
				if(buffer == null) return key;
			}
			if(repeatOne)
			{
				key = readCounted(info, key, br);
				if(buffer == null) return key;
			}
			if(countedLines)
			{
				key = readRepeated(info, key, br);
				if(buffer == null) return key;
			}
			// skip the rest of the record up to the next blank line
			key = br.readLine();
			while(key != null && buffer == null && !key.equals(empty))
			{
				key = br.readLine();
			}
		}
		return key;
	}
	
	/**
	 * Reads one group per index up to the largest count; pending 3, error 1 and warning 2 give
	 * indices 0, 1 and 2.
	 */
	private String readRepeated(RecordInfo info, String key, BufferedReader br) throws IOException
	{
		int[] buffer = getSharedTable();
		int total = Math.max(Math.max(info.getPendingCount(), info.getErrorCount()), info.getWarningCount());
		int i = 0;
		while(i < total)
		{
			key = readIndexedLine(info, key, br, i);
			if(buffer != null) break;
			i++;
		}
		return key;
	}
	
	/**
	 * Collects consecutive lines whose key contains j. The prefix picks kind 0 (pending), 2
	 * (error) or 1 (warning). Items are created only when their kind first appears, so only kinds
	 * that occur are added. Reading stops at a marker line or at the first key not holding j, and
	 * that line is returned for the next index.
	 */
	private String readIndexedLine(RecordInfo info, String key, BufferedReader br, int j) throws IOException
	{
		RecordItem pnd = null, err = null, wrn = null;
		int[] buffer = getSharedTable();
		boolean done = false;
		while(!done)
		{
			if(buffer != null) return key;
			if(key == null || key.equals(empty))
			{
				done = true;
				continue;
			}
			StringTokenizer st = new StringTokenizer(key, empty);
			// On a malformed line, anything gathered for this index is dropped and readBodyLine
			// skips the rest of index j, starting with that line.
			if(!checkPair(st, key))
			{
				pnd = null;
				err = null;
				wrn = null;
				key = readBodyLine(key, br, j);
				break;
			}
			String subKey = st.nextToken().trim();
			String value = st.nextToken().trim();
			if(isNotIndexed(subKey, j))
			{
				done = true;
				continue;
			}
			if(subKey.startsWith(valueKey))
			{
				if(pnd == null)
				{
					pnd = new RecordItem();
					pnd.setKind((short) 0);
					pnd.setIndex(j);
				}
				applyPropertyValue(subKey, value, pnd);
			}
			else if(subKey.startsWith(nameKey))
			{
				if(err == null)
				{
					err = new RecordItem();
					err.setKind((short) 2);
					err.setIndex(j);
				}
				applyPropertyValue(subKey, value, err);
			}
			else if(subKey.startsWith(countKey))
			{
				if(wrn == null)
				{
					wrn = new RecordItem();
					wrn.setKind((short) 1);
					wrn.setIndex(j);
				}
				applyPropertyValue(subKey, value, wrn);
			}
			key = br.readLine();
		}
		if(pnd != null)
		{
			info.addItem(pnd);
		}
		if(err != null)
		{
			info.addItem(err);
		}
		if(wrn != null)
		{
			info.addItem(wrn);
		}
		return key;
	}
	
	/**
	 * Reads one group for each index from 0 up to the skip count.
	 */
	private String readItems(RecordInfo info, String key, BufferedReader br) throws IOException
	{
		int[] buffer = getSharedTable();
		for(int i = 0; i < info.getSkipCount(); i++)
		{
			key = readItem(info, key, br, i);
			if(buffer != null) break;
		}
		return key;
	}
	
	/**
	 * Pending and error items are always built, and a warning item only when the warning count
	 * exceeds j. lengthKey lines fill the PlotPosition instead. All of them go to addGroup
	 * together.
	 */
	private String readItem(RecordInfo info, String key, BufferedReader br, int j) throws IOException
	{
		PlotPosition group = new PlotPosition();
		group.setCount(j);
		int[] buffer = getSharedTable();
		RecordItem pnd = new RecordItem();
		RecordItem err = new RecordItem();
		RecordItem wrn = null;
		pnd.setIndex(j);
		pnd.setKind((short) 0);
		err.setIndex(j);
		err.setKind((short) 2);
		if(info.getWarningCount() > j)
		{
			wrn = new RecordItem();
			wrn.setIndex(j);
			wrn.setKind((short) 1);
		}
		boolean done = false;
		while(!done)
		{
			if(buffer != null) return key;
			if(key == null || key.equals(empty))
			{
				done = true;
				continue;
			}
			StringTokenizer st = new StringTokenizer(key, empty);
			if(!checkPair(st, key))
			{
				// A malformed line drops the whole group for this index and resumes at the
				// following line.
				return br.readLine();
			}
			String subKey = st.nextToken().trim();
			String value = st.nextToken().trim();
			if(isNotIndexed(subKey, j))
			{
				done = true;
				continue;
			}
			if(subKey.startsWith(lengthKey))
			{
				applyNodeValue(subKey, value, group);
			}
			else if(subKey.startsWith(valueKey))
			{
				applyPropertyValue(subKey, value, pnd);
			}
			else if(subKey.startsWith(nameKey))
			{
				applyPropertyValue(subKey, value, err);
			}
			else if(subKey.startsWith(countKey))
			{
				if(wrn == null)
				{
					// A warning key for an index with no warning item is logged and its value is
					// dropped.
					App.log(strPool[17]);
				}
				else
				{
					applyPropertyValue(subKey, value, wrn);
				}
			}
			key = br.readLine();
		}
		info.addGroup(group, pnd, err, wrn);
		return key;
	}
	
	/**
	 * The key's ending picks the field; when the table is null, the first matching ending in the
	 * order below wins.
	 */
	private void applyPropertyValue(String key, String value, RecordItem item)
	{
		int[] buffer = getSharedTable();
		int type = item.getCode();
		if(key.endsWith(flagKey))
		{
			item.setFlag(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(suffixKey))
		{
			item.setSuffix(value);
			if(buffer == null) return;
		}
		if(key.endsWith(dataKey))
		{
			// getBytes uses the platform default charset.
			item.setData(value.getBytes());
			if(buffer == null) return;
		}
		// The suffix tested is the item's own code in decimal, so it differs between items.
		if(key.endsWith(String.valueOf(type)))
		{
			item.setCodeValue(Integer.parseInt(value.substring(
				0,
				value.indexOf(empty)).trim()));
			if(buffer == null) return;
		}
		if(key.endsWith(tagKey))
		{
			item.setTag(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(scaleKey))
		{
			item.setScale(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(colorKey))
		{
			item.setColor(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(speedKey))
		{
			item.setSpeed(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(widthKey))
		{
			item.setWidth(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(heightKey))
		{
			item.setHeight(Float.parseFloat(value));
		}
	}
	
	/**
	 * Maps key endings onto the group's X, width, height and row; only the row is parsed as an
	 * int.
	 */
	private void applyNodeValue(String key, String value, PlotPosition group)
	{
		int[] buffer = getSharedTable();
		if(key.endsWith(flagKey))
		{
			group.setX(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(angleKey))
		{
			group.setWidth(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(opacityKey))
		{
			group.setHeight(Float.parseFloat(value));
			if(buffer == null) return;
		}
		if(key.endsWith(rateKey))
		{
			group.setRow(Integer.parseInt(value));
		}
	}
	
	/**
	 * Tests substring containment, so for j = 1 a key holding 12 also counts as index 1.
	 */
	private boolean isNotIndexed(String subKey, int j)
	{
		if(subKey.contains(String.valueOf(j)))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Reads as many items as the three counts add up to; pending 2 alone gives items 0 and 1. Each
	 * item's kind comes from the prefix of its first line. An unknown prefix is logged and thrown
	 * as an IOException, which ends the constructor.
	 */
	private String readCounted(RecordInfo info, String key, BufferedReader br) throws IOException
	{
		int total = info.getWarningCount() + info.getPendingCount() + info.getErrorCount();
		int[] buffer = getSharedTable();
		for(int i = 0; i < total; i++)
		{
			RecordItem item = new RecordItem();
			item.setIndex(i);
			if(buffer != null) return key;
			if(key.startsWith(countKey))
			{
				item.setKind((short) 1);
			}
			else if(key.startsWith(nameKey))
			{
				item.setKind((short) 2);
			}
			else if(key.startsWith(valueKey))
			{
				item.setKind((short) 0);
			}
			else
			{
				String msg = strPool[1] + key + empty;
				App.log(msg);
				throw new IOException(strPool[13] + key + empty);
			}
			boolean done = false;
			while(!done)
			{
				if(key == null || key.equals(empty))
				{
					done = true;
					continue;
				}
				StringTokenizer st = new StringTokenizer(key, empty);
				if(!checkPair(st, key))
				{
					// A malformed line discards this item, and readBodyLine moves past the lines
					// for index i.
					item = null;
					key = readBodyLine(key, br, i);
					break;
				}
				String subKey = st.nextToken().trim();
				String value = st.nextToken().trim();
				if(isNotIndexed(subKey, i))
				{
					done = true;
					continue;
				}
				applyPropertyValue(subKey, value, item);
				key = br.readLine();
			}
			if(item != null)
			{
				info.addItem(item);
			}
		}
		return key;
	}
	
	/**
	 * Starts with the current line and returns the first line whose key does not contain i.
	 */
	private String readBodyLine(String key, BufferedReader br, int i) throws IOException
	{
		int[] buffer = getSharedTable();
		// skip lines that still belong to index i
		while(!isNotIndexed(key, i))
		{
			key = br.readLine();
			if(buffer != null) break;
		}
		return key;
	}
	
	/**
	 * Returns the live internal Vector, so changes made by the caller affect this reader's list.
	 */
	public Vector<RecordInfo> getRecords()
	{
		return records;
	}
	
	@Override
	protected int baseMultiplier()
	{
		// Fixed value this class supplies for the superclass hook.
		return 3;
	}
	
	/**
	 * Only a one-character string gets the extra XOR with 0x31; longer input passes through
	 * unchanged.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] data = s.toCharArray();
		if(data.length == 1)
		{
			data[0] ^= 0x31;
		}
		return data;
	}
	
	/**
	 * XORs each char with salt ^ mask, where the mask repeats every seven positions. Example:
	 * position 8 takes the case 1 mask 125, and with salt 79 the key is 79 ^ 125 = 50. The result
	 * is interned, so equal strings share one instance.
	 */
	private static String decrypt(int salt, char[] data)
	{
		for(int i = 0; i < data.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 49;
					break;
			}
			data[i] = (char)(data[i] ^ (salt ^ mask));
		}
		return new String(data).intern();
	}
}
