package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Page setup, the about box, the tips viewer, the start chooser, the toolbar configuration, the item search, the choice helper and the QA script. */
class PageSetupHelpToolbarAndScriptJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@AfterEach
	void closeDialogs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
		});
	}

	private static <T> List<T> findAll(Container parent, Class<T> type, List<T> into) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				into.add(type.cast(c));
			if (c instanceof Container)
				findAll((Container) c, type, into);
		}
		return into;
	}

	/** Waits for a showing window of the type and hands it to the answer on the event thread. */
	private static <W extends Window> W whenShowing(Class<W> type, Consumer<W> answer) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) {
					W found = type.cast(w);
					SwingUtilities.invokeAndWait(() -> answer.accept(found));
					return found;
				}
			Thread.sleep(100);
		}
		fail("no " + type.getSimpleName());
		return null;
	}

	@Test
	void pageSetupStoresThePageFormatInTheSettings() throws Exception {
		ThemeSettings settings = App.getSettings();
		settings.put("paperWidth", null);
		// the page dialog (here: the notice that there is no printer) is closed, handing the format back
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing())
								w.dispose();
					});
				}
			} catch (Exception stopped) {
				// interrupted once the command is done
			}
		});
		answer.start();
		PageSetupAction.getInstance().actionPerformed(null);
		answer.interrupt();
		assertEquals(String.valueOf(settings.getDefaultPageFormat().getPaper().getWidth()), settings.getString("paperWidth", null));
	}

	@Test
	void aboutCommandShowsTheInfoBox() throws Exception {
		for (int i = 0; i < 300 && App.isBusy(); i++)
			Thread.sleep(100); // the box shows only while no command runs
		InfoDialog3 box = null;
		for (int i = 0; i < 20 && box == null; i++) { // the box hides itself when another window (the splash) takes the focus
			SwingUtilities.invokeLater(() -> OptionsAction.getInstance().actionPerformed(null));
			for (int j = 0; j < 10 && box == null; j++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof InfoDialog3 && w.isShowing())
						box = (InfoDialog3) w;
			}
		}
		assertNotNull(box);
		SwingUtilities.invokeAndWait(box::hideInstance);
		assertFalse(box.isShowing());
	}

	@Test
	void tipsViewerFindsNoPageAndAsksToClose() {
		int[] closeRequests = { 0 };
		// the jar and page names are hidden: no page is found, and the viewer asks its window to close
		new PageViewer(e -> closeRequests[0]++, "");
		assertEquals(1, closeRequests[0]);
	}

	@Test
	void helpMenuEntryStartsTheTipsViewer() throws Exception {
		javax.swing.JMenu help = App.getMenuBar().getMenu(App.getMenuBar().getMenuCount() - 1);
		javax.swing.JMenuItem entry = null;
		for (int i = 0; i < help.getItemCount(); i++)
			if (help.getItem(i) != null && help.getItem(i).getAction() == ExecuteAction3.getInstance())
				entry = help.getItem(i);
		javax.swing.JMenuItem tips = entry;
		// the jar and page names are hidden: the viewer finds no page and its window does not open
		java.lang.reflect.InvocationTargetException noPage = assertThrows(java.lang.reflect.InvocationTargetException.class,
				() -> SwingUtilities.invokeAndWait(tips::doClick));
		assertTrue(java.util.Arrays.stream(noPage.getCause().getStackTrace()).anyMatch(f -> f.getClassName().equals("seq.ReportWindow")));
		assertFalse(java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ReportWindow && w.isShowing()));
	}

	@Test
	void startChooserReopensTheFirstRecentFile() throws Exception {
		File fasta = Files.writeString(home.resolve("start.fa"), ">s\nGGCCTA\n").toFile();
		RecentFiles.getInstance().add(fasta.getPath());
		ProfileDialog chooser = new ProfileDialog(App.getMainFrame(), App.getSettings());
		assertEquals(fasta.getPath(), ((RecentFileAction3) chooser.profileList.getModel().getElementAt(0)).getPath());
		// the choice names are hidden: the one for the recent list is the one taken
		SwingUtilities.invokeAndWait(() -> chooser.listener.actionPerformed(null));
		assertFalse(chooser.isDisplayable());
		Item track = null;
		for (int i = 0; i < 100 && track == null; i++) {
			Thread.sleep(100);
			for (Item item : App.getSession().getItems())
				if (item.getName().equals("start.fa"))
					track = item;
		}
		assertNotNull(track);
		assertEquals("GGCCTA", track.getResidues());
	}

	@Test
	void toolbarConfigurationStoresTheChosenToolbarMode() throws Exception {
		SelectionPanel panel = new SelectionPanel();
		// the category keys are hidden: the categories overwrite one another under one key
		assertEquals(1, panel.entriesByKey.size());
		List<JRadioButton> radios = findAll(panel, JRadioButton.class, new java.util.ArrayList<>());
		Preferences2 prefs = App.getPreferences();
		radios.get(2).setSelected(true);
		panel.load();
		assertTrue(prefs.isChoiceTwoEnabled());
		assertFalse(prefs.isChoiceThreeEnabled());
		radios.get(4).setSelected(true);
		panel.load();
		assertTrue(prefs.isChoiceTwoEnabled() && prefs.isChoiceThreeEnabled());
	}

	@Test
	void itemSearchFindsTheFirstItemWhoseTitleHoldsTheText() {
		Document2 folder = new Document2();
		folder.setName("beta folder");
		ItemList items = new ItemList(List.of(folder, new Item("alpha", "A"), new Item("Beta", "C")));
		SearchAction search = SearchAction.getInstance();
		// folders are skipped; scope 1 looks for the text inside the title, scope 0 for the whole title
		assertEquals(2, search.findIndex(0, 1, "ET", items));
		assertEquals(-1, search.findIndex(0, 0, "et", items));
	}

	@Test
	void itemSearchFindNextGoesOnPastTheOpenedItem() throws Exception {
		Document2 doc = new Document2();
		Item first = new Item("alpha1", "A"), second = new Item("alpha2", "A");
		doc.addChild(first);
		doc.addChild(new Item("beta", "A"));
		doc.addChild(second);
		App.getSession().addDocument(doc);
		Selection view = new Selection(doc);
		App.getWorkspace().addFrameLater(view);
		SwingUtilities.invokeAndWait(() -> { });
		App.getWorkspace().activateFrame(view);
		SearchAction search = SearchAction.getInstance();
		search.openMatch(0, 1, "alpha", search.extractSelection(view), view);
		assertSame(first, view.getItem());
		CrossRefAction.getInstance().actionPerformed(null);
		assertSame(second, view.getItem());
		App.getWorkspace().release(view);
	}

	@Test
	void choiceHelperGivesTheChosenRadio() throws Exception {
		Thread answer = new Thread(() -> {
			try {
				whenShowing(BaseDialog.class, d -> {
					findAll(d.getContentPane(), JRadioButton.class, new java.util.ArrayList<>()).get(1).setSelected(true);
					findAll(d.getContentPane(), JButton.class, new java.util.ArrayList<>()).get(0).doClick();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answer.start();
		RadioChoiceDialog dialog = new RadioChoiceDialog("scope", "which records?",
				new JRadioButton[] { new JRadioButton("all"), new JRadioButton("selected") }, "ok", "cancel");
		answer.join(10000);
		assertEquals("selected", dialog.getResult());
	}

	@Test
	void qaScriptClosesTheOpenDialogsAndReportsThem() throws Exception {
		JDialog stray = new JDialog(App.getMainFrame(), "stray", false);
		SwingUtilities.invokeAndWait(() -> stray.setVisible(true));
		ScriptSession script = (ScriptSession) ScriptSession.getInstance2();
		Vector<String> closed = new Vector<>();
		script.closeDialogs(null, closed);
		assertEquals(List.of("stray"), closed);
		assertFalse(stray.isDisplayable());
		assertFalse(script.reportSelection(closed));
	}

	@Test
	void qaScriptAsksTheTesterAndKeepsTheAnswer() {
		ThemeSettings settings = App.getSettings();
		int scale = settings.getScale();
		settings.setScale(2); // questions go unshown and count as answered yes
		try {
			assertTrue(((ScriptSession) ScriptSession.getInstance2()).runCheck("no such item"));
		} finally {
			settings.setScale(scale);
		}
	}
}
