package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Scripts: each line names a command; the command names are hidden, so no line names one. */
class ReportLoaderTest {

	@Test
	void linesThatNameNoCommandAreCountedAsFailures() throws Exception {
		File script = File.createTempFile("script", ".txt");
		script.deleteOnExit();
		Files.write(script.toPath(), "open a.fasta\n\n  wait 5\n".getBytes());
		Report report = new ReportLoader().load(script);
		assertEquals(2, report.size());
		Command second = (Command) report.elementAt(1);
		assertTrue(second instanceof FailingCheck);
		assertEquals("wait", second.getName());
		assertEquals(3, second.getLevel());
		report.compose();
		assertEquals(2, report.getCount());
		assertNotNull(report.getText());
	}

	@Test
	void booleanCommandSetsTheBusyFlagAndRefusesTwoWords() {
		SingletonLoader.getInstance().setBusy(false);
		assertTrue(new BooleanCommand(null).execute());
		assertTrue(SingletonLoader.getInstance().getBusy());
		Command wrong = new BooleanCommand("one two");
		assertFalse(wrong.isEnabled());
		assertNotNull(wrong.getDetail());
	}
}
