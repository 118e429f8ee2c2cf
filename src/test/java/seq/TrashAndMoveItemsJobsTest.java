package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Moving items of the session: back out of the trash, and emptying the trash, each after its question. */
class TrashAndMoveItemsJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	/** Runs the action, answering its question with the first (default) button. */
	private static void runAccepting(javax.swing.Action action) {
		javax.swing.Timer accept = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					first(w).doClick();
		});
		accept.start();
		try {
			action.actionPerformed(null);
		} finally {
			accept.stop();
		}
	}

	private static JButton first(java.awt.Component c) {
		if (c instanceof JButton)
			return (JButton) c;
		if (c instanceof java.awt.Container)
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				JButton b = first(child);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	void theSelectedItemsMoveOutOfTheTrashAndAnEmptiedTrashLosesTheRest() {
		FolderStore session = App.getSession();
		Item kept = new Item("kept", "ACGT"), dropped = new Item("dropped", "GGCC");
		session.getTrash().addChild(kept);
		session.getTrash().addChild(dropped);
		App.getDocumentSet().addItem(kept);
		runAccepting(ExportAction6.getInstance());
		assertSame(session.getInbox(), kept.getFolder());
		assertFalse(session.isTrashEmpty());
		runAccepting(ImportAction2.getInstance());
		assertTrue(session.isTrashEmpty());
		assertSame(session.getInbox(), kept.getFolder());
	}
}
