package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class HeaderParserTest
{
	// the lines of a text (StringLineSource's line end is a hidden string)
	private static LineSource lines(String text)
	{
		java.util.Iterator<String> it = java.util.Arrays.asList(text.split("\n")).iterator();
		return new LineSource()
		{
			int n = 0;

			public String readLine()
			{
				n++;
				return it.hasNext() ? it.next() : null;
			}

			public int getLineNumber()
			{
				return n;
			}

			public int peekChar()
			{
				return -1;
			}

			public void close()
			{
			}
		};
	}

	@Test
	void aHeaderReadsBackWhatItWrites()
	{
		String text = "@HD\tVN:1.6\n@SQ\tSN:chr1\tLN:1000\n@RG\tID:g1\tSM:s\n@PG\tID:p1\tPN:bwa\n@CO\tnote\n";
		HeaderParser parser = new HeaderParser();
		ServerConfig header = parser.parse(lines(text), "a.sam");

		assertEquals(1000, header.getSetting("chr1").getFlags());
		assertEquals("s", header.getSectionByName("g1").getValue("SM"));
		StringWriter out = new StringWriter();
		parser.write(out, header);
		StringWriter again = new StringWriter();
		parser.write(again, parser.parse(lines(out.toString()), "b.sam"));
		assertEquals(out.toString(), again.toString());
		assertTrue(out.toString().contains("@SQ\tSN:chr1\tLN:1000\n"));

		assertThrows(IllegalArgumentException.class,
				() -> parser.parse(lines("@XX\tID:1\n"), "c.sam"));
	}

	@Test
	void aLenientParseSkipsAReferenceWithoutItsLength()
	{
		HeaderParser parser = new HeaderParser();
		parser.setListener(Listener.SILENT);
		ServerConfig header = parser.parse(lines("@SQ\tSN:chr1\n@SQ\tSN:chr2\tLN:500\n"), "d.sam");

		assertEquals(1, header.getSettings().size());
		assertEquals(500, header.getSetting("chr2").getFlags());
	}
}
