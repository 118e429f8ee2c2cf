package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class LoggingTest
{
	@Test
	void aLogLineIsReadBackWithItsMessageAndSource()
	{
		LogEntry written = new LogEntry("disk\nfull", 3, "saver");
		LogEntry read = new LogEntry(written.toString());
		assertEquals("disk full", read.getMessage());
		assertEquals("saver", read.getSource());
		assertEquals(written.getTimestamp().trim(), read.getTimestamp());
	}

	@Test
	void onlyTheLastLinesOfALongLogAreKept() throws Exception
	{
		RecordReader2 reader = new RecordReader2() {
			int n;

			@Override
			protected void open(String id) {
			}

			@Override
			protected LogEntry readNext() {
				return n < 6000 ? new LogEntry("line " + n++, 1, null) : null;
			}

			@Override
			protected void close() {
			}
		};
		Vector lines = reader.readAll("session");
		assertEquals(2500, lines.size());
		assertEquals("line 3500", ((LogEntry) lines.firstElement()).getMessage());
	}
}
