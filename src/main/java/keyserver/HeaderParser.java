package keyserver;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the text header of an alignment file (SAM): @HD fields, @SQ references (name, length),
 * @RG read groups, @PG programs and @CO comments, one tab-separated line each.
 */
public class HeaderParser
{
	public static final String INCLUDE_PREFIX = "@CO\t";

	private Listener listener = Listener.STRICT;

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public ServerConfig parse(LineSource source, String sourceName)
	{
		ServerConfig header = new ServerConfig();
		List<HostSpec> specs = new ArrayList<HostSpec>();
		List<KeyType> groups = new ArrayList<KeyType>();
		String line;

		while ((line = source.readLine()) != null)
		{
			if (line.length() == 0)
			{
				continue;
			}
			if (line.startsWith(INCLUDE_PREFIX))
			{
				header.addInclude(line);
				continue;
			}

			String[] fields = line.split("\t");
			String tag = fields[0];

			if (tag.equals("@HD"))
			{
				putFields(header, fields);
			}
			else if (tag.equals("@SQ"))
			{
				String name = field(fields, "SN:", line, source, sourceName);
				String length = field(fields, "LN:", line, source, sourceName);

				if (length.length() > 0)
				{
					specs.add(new HostSpec(name, Integer.parseInt(length)));
				}
			}
			else if (tag.equals("@RG"))
			{
				KeyType group = new KeyType(field(fields, "ID:", line, source, sourceName));
				putFields(group, fields);
				groups.add(group);
			}
			else if (tag.equals("@PG"))
			{
				ServerKey program = new ServerKey(field(fields, "ID:", line, source, sourceName));
				putFields(program, fields);
				header.addEntry(program);
			}
			else
			{
				fault(line, source, sourceName);
			}
		}

		header.setSettings(new EntryList(specs));
		header.setSections(groups);
		return header;
	}

	private static void putFields(StringMap map, String[] fields)
	{
		for (int i = 1; i < fields.length; i++)
		{
			int colon = fields[i].indexOf(':');

			if (colon > 0)
			{
				map.putValue(fields[i].substring(0, colon), fields[i].substring(colon + 1));
			}
		}
	}

	private String field(String[] fields, String prefix, String line, LineSource source, String sourceName)
	{
		for (int i = 1; i < fields.length; i++)
		{
			if (fields[i].startsWith(prefix))
			{
				return fields[i].substring(prefix.length());
			}
		}
		fault(line, source, sourceName);
		return "";
	}

	private void fault(String line, LineSource source, String sourceName)
	{
		String message = sourceName + ":" + source.getLineNumber() + ": " + line;

		if (listener == Listener.STRICT)
		{
			throw new IllegalArgumentException(message);
		}
		if (listener == Listener.LENIENT)
		{
			System.err.println(message);
		}
	}

	public void write(Writer out, ServerConfig header)
	{
		PrintWriter w = new PrintWriter(out);
		w.print("@HD");
		writeFields(w, header, null);

		for (int i = 0; i < header.getSettings().size(); i++)
		{
			HostSpec spec = header.getSettingByIndex(i);
			w.print("@SQ\tSN:" + spec.getValue() + "\tLN:" + spec.getFlags() + "\n");
		}
		for (KeyType group : header.getSections())
		{
			w.print("@RG\tID:" + group.getValue());
			writeFields(w, group, "ID");
		}
		for (ServerKey program : header.getEntries2())
		{
			w.print("@PG\tID:" + program.getKeyValue());
			writeFields(w, program, "ID");
		}
		for (String include : header.getIncludes())
		{
			w.print(include + "\n");
		}
		w.flush();
	}

	private static void writeFields(PrintWriter w, StringMap map, String skip)
	{
		for (Map.Entry<String, String> e : map.getEntries())
		{
			if (!e.getKey().equals(skip))
			{
				w.print("\t" + e.getKey() + ":" + e.getValue());
			}
		}
		w.print("\n");
	}
}
