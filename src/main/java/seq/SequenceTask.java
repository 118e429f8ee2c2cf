package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import keyserver.DefaultMessageException;
import keyserver.ParseFailureException;

public class SequenceTask extends BaseTask2
{
	private ItemList queue;
	Vector fileNames;

	private static final String[] strings;

	// Decodes the packed string table into strings.
	static
	{
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while (packedLength > 0)
		{
			int key = 73;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true)
			{
				String value = decodeString(key, toCharArray(chunk));
				switch (stage)
				{
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0007';
						pos = -1;
						break;
				}
				key = 114;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	SequenceTask()
	{
		A = strings[5];
		b = A;
		B();
		z();
	}

	@Override
	protected void z()
	{
		super.z();
		if (h.getBoolean(strings[7], false))
		{
			resolveEntries();
		}
	}

	@Override
	protected void u()
	{
		try
		{
			if (queue == null || queue.size() <= 0)
			{
				return;
			}
			ItemStore store = App.getSession().getNameResolver();
			Iterator iterator = queue.iterator();
			while (iterator.hasNext())
			{
				Item item = (Item)iterator.next();
				store.remove(item);
			}

			if (fileNames != null)
			{
				fileNames.clear();
			}
			queue.setItems(new Vector());
		}
		catch (Exception e)
		{
			AppRuntime.printError(e, strings[2], null);
		}
		finally
		{
			super.u();
		}
	}

	private void resolveEntries()
	{
		ItemList queue = new ItemList();
		queue.add(j);
		FolderStore fs = App.getSession();
		PageSplitter ps = new PageSplitter(this);
		ItemList missingEntryList = new ItemList();

		for(int i = 0; i < j.length; i++)
		{
			Item item = j[i];
			boolean isV2;
			if(isV2 = (item instanceof Document2))
			{
				if(!((Document2)item).hasAlternate())
				{
					continue;
				}

				Item entry = fs.findRecord((Document2)item);
				if(entry == null)
				{
					App.logWarning(strings[13] + item + strings[3]);
					continue;
				}

				Item alt = resolveAlternate(entry, fs);
				ps.recordRange(entry, alt);
				if (!queue.contains(alt))
				{
					missingEntryList.add(alt);
				}
			}
		}

		int missing;
		if ((missing = missingEntryList.size()) > 0)
		{
			this.queue = ps.paginate(missingEntryList);
			queue.append(this.queue);
			j = queue.toArray();
		}
	}

	private Item resolveAlternate(Item entry, FolderStore fs)
	{
		try
		{
			Item alt = fs.findItemByName(entry.getEvents().findByName(strings[10]).getText());
			if(alt == null)
			{
				return entry;
			}
			return alt;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return entry;
		}
	}

	@Override
	protected String[] F()
	{
		int fixedCount = 7;
		int extraJarCount = 0;
		StringTokenizer tokenizer = null;
		String str1 = new File(B, C).getAbsolutePath().trim();
		E = new File(B, D).getAbsolutePath().trim();
		String srcDir = new File(B, F).getAbsolutePath().trim();

		Preferences2 preferences = h;
		String extraJarPath = preferences.getString(strings[6], null);
		if(extraJarPath != null && extraJarPath.trim().length() > 0 && !(extraJarPath.trim().equalsIgnoreCase(strings[9])))
		{
			tokenizer = new StringTokenizer(extraJarPath.trim());
			extraJarCount = tokenizer.countTokens();
		}

		String[] args = new String[fixedCount + extraJarCount];
		args[0] = k.trim();
		args[1] = "" + strings[1];
		args[2] = str1;
		args[3] = "" + strings[0];
		args[4] = E;
		args[5] = "" + strings[12];
		args[6] = strings[8];
		for(int i = 0; i < extraJarCount; i++)
		{
			args[fixedCount + i] = tokenizer.nextToken();
		}
		return args;
	}

	@Override
	protected void a( Archive archive )
		throws ParseFailureException, FileNotFoundException,
			   ArchiveException, IOException, DefaultMessageException
	{
		archive.b(new File(E));

		if(fileNames != null && fileNames.size() > 0)
		{
			String[] sortedFileNames = new String[fileNames.size()];
			fileNames.copyInto(sortedFileNames);
			archive.a(sortedFileNames);
		}
		archive.a(J);
	}

	@Override
	protected int t() throws Exception
	{
		Store.f(true);
		try
		{
			return super.t();
		}
		finally
		{
			Store.f(false);
		}
	}

	@Override
	protected int y()
	{
		return 63;
	}

	@Override
	protected void a( Item item )
		throws TrackException, TrackLoadException
	{
		String itemName, trackName = App.getSession().getNameResolver().nameOf(item);
		boolean truncated = false;
		if(trackName == null)
		{
			return;
		}
		if(trackName.length() > y())
		{
			itemName = trackName.substring( 0, y() );
			truncated = true;
		}
		else
		{
			itemName = trackName;
		}

		Item alt = App.getSession().findByName(itemName, truncated);

		if(alt != null && alt != item) {
			if (truncated)
			{
				throw new TrackException(this, strings[11] +
										 item.getName() + strings[4] +
										 alt.getName() + "");
			}

			throw new TrackLoadException(this, strings[11] +
										 item.getName() + strings[4] +
										 alt.getName() + "");
		}

		if(alt == null && !queue.contains(item))
		{
			throw new TrackLoadException(this, strings[11] +
										 item.getName() + "");
		}
	}

	private static char[] toCharArray(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
