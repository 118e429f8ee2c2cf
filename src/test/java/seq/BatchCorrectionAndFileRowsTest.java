package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Under Xvfb: the batch correction of the selected documents, and the paired file rows with their browse button. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BatchCorrectionAndFileRowsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	/** Runs the step on the first dialog shown from now on, on the event thread (a modal dialog waits for it). */
	static void answer(java.util.function.Consumer<JDialog> step)
	{
		List<Window> before = new java.util.ArrayList<>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				before.add(w);
		Thread t = new Thread(() -> {
			try {
				for (int i = 0; i < 600; i++) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
							SwingUtilities.invokeAndWait(() -> step.accept((JDialog) w));
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static <T> T find(Container parent, Class<T> type)
	{
		for (java.awt.Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container && find((Container) c, type) != null)
				return find((Container) c, type);
		}
		return null;
	}

	@Test
	void batchCorrectionChecksTheMarkedColumnsOfEachSelectedDocument()
	{
		Document2 doc = new Document2();
		doc.insertText(0, "ACGTA");
		Item a = new Item("a", "AC-TA"), b = new Item("b", "AG-TA");
		doc.addChild(a);
		doc.addChild(b);
		doc.mark(2);
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(doc)), true);
		answer(d -> d.dispose()); // the report of the counts
		ExportAction4 action = ExportAction4.getInstance();
		action.actionPerformed(null);
		// NucleotideCounter's alphabet is a hidden string, so no gap is ever counted: the marked all-gap
		// column is kept and counted as skipped (with the alphabet it would be removed from each track)
		assertEquals("AC-TA", a.getBases());
		assertEquals(0, action.getProcessed());
		assertEquals(1, action.getSkipped());
	}

	@Test
	void browsingTheFirstFileOfAPairFillsItsPartnerRow() throws Exception
	{
		File first = Files.writeString(home.resolve("reads_1.fq"), "@r\nA\n+\nI\n").toFile();
		FileChooserPanel panel = new FileChooserPanel("", true, false, null, false);
		FileChooserRow row = (FileChooserRow) panel.getComponent(0);
		answer(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(first);
			chooser.approveSelection();
		});
		row.browseButton.doClick();
		assertEquals(List.of(first, home.resolve("reads_2.fq").toFile()), panel.getFiles());
	}
}
