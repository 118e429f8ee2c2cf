package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The key server's menu bar, as its start installs it on the main window (under Xvfb). */
class MainMenuBarTest {

	@BeforeAll
	static void initialize() {
		EntryTable.initialize();
	}

	@Test
	void buildsThreeMenusOfTheTenActions() {
		MainMenuBar bar = new MainMenuBar();
		assertEquals(3, bar.getMenuCount());
		int windows = Platform.isWindows() ? 1 : 0;
		JMenu file = bar.getMenu(0), view = bar.getMenu(1), help = bar.getMenu(2);
		assertEquals(1 + windows, file.getItemCount());
		assertSame(FirstMenuAction.getInstance(), file.getItem(0).getAction());
		assertEquals(6, view.getItemCount());
		assertSame(SecondMenuFirstAction.getInstance(), view.getItem(0).getAction());
		assertSame(SecondMenuSixthAction.getInstance(), view.getItem(5).getAction());
		assertEquals(1 + windows, help.getItemCount());
		assertSame(ThirdMenuAction.getInstance(), help.getItem(windows).getAction());
		assertTrue(view.getItem(3).getAction().isEnabled());
	}

	@Test
	void entryTableKeysEveryRecordByItsHiddenName() {
		// the 13 names are hidden (""), so the last record, mnemonic 'A', holds the key
		assertEquals(KeyEvent.VK_A, EntryTable.find("").getCode());
		assertEquals("other", EntryTable.resolveName("other"));
	}

	@Test
	void baseActionKeepsTheAccelerator() {
		BaseMenuAction action = new BaseMenuAction("name") {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};
		KeyStroke ctrlQ = KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK);
		action.configure("name", "tip", Integer.valueOf(KeyEvent.VK_Q), null, ctrlQ, true);
		KeyStroke shown = action.getAccelerator();
		assertEquals(KeyEvent.VK_Q, shown.getKeyCode());
		if (Platform.isWindows()) {
			assertEquals(ctrlQ, shown);
		}
		assertSame(action, action.menuItem.getAction());
		// the hidden keys are one: the accelerator, stored last, is no tooltip text
		assertNull(action.getText());
	}

	@Test
	void firstActionShowsTheStatusReport() {
		FirstMenuAction.getInstance().actionPerformed(null);
		JDialog shown = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				shown = (JDialog) w;
			}
		}
		assertNotNull(shown);
		shown.dispose();
	}
}
