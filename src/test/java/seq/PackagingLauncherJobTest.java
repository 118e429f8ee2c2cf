package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The packaging launcher (LaunchAction2) and its update-checking form (UpdateCheckAction2): nothing hosts them. */
class PackagingLauncherJobTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void launchingAPackagingTaskOnTheSelectedDocumentStopsAtTheLicenceCheck() throws Exception
	{
		Document2 doc = new Document2();
		doc.addChild(new Item("a", "ACGTACGT"));
		App.getDocumentSet().setSelection(new Vector<Item>(List.of(doc)), true);
		int[] refusals = new int[1];
		javax.swing.Timer answer = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing()) {
					refusals[0]++; // the refusal's texts are hidden strings
					w.dispose();
				}
		});
		answer.start();
		try {
			for (LaunchAction2 action : new LaunchAction2[] { LaunchAction2.getInstance(), UpdateCheckAction2.getUpdateCheckInstance() }) {
				// no key is made: both run at level 1, which the licence does not open
				assertThrows(CodedException2.class, action::beginAction);
				SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
			}
			SwingUtilities.invokeAndWait(() -> { });
			Thread.sleep(700); // a refusal shown later is answered too
		} finally {
			answer.stop();
		}
		assertEquals(2, refusals[0]); // one refusal a firing
		// neither the packaging task nor the sequence task ran: no work folder was made
		assertFalse(new File(BaseTask2.getDirectoryPath()).exists());
	}
}
