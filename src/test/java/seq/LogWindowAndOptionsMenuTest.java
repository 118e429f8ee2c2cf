package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The verbose log window, script commands that check their arguments or dock the log, and the options popup. */
class LogWindowAndOptionsMenuTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static void flush() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void verboseOutputIsWrittenToTheLogWindow() throws Exception
	{
		AppRuntime.setVerbose(true);
		try {
			AppRuntime.printOut2("plain line");
			AppRuntime.printErrLine("error line");
			flush();
			String text = LogPanel.getInstance().textPane.getText();
			assertTrue(text.contains("plain line") && text.contains("error line"), text);
		} finally {
			AppRuntime.setVerbose(false);
		}
	}

	@Test
	void showingTheLogFromAnotherWindowLeavesTheLogCurrent() throws Exception
	{
		WorkspaceDesktop desktop = App.getWorkspace();
		desktop.addFrameLater(LogPanel.getInstance());
		flush();
		SwingUtilities.invokeAndWait(() -> desktop.setCurrentFrame(App.getKeyInfo()));
		assertSame(App.getKeyInfo(), desktop.getCurrentFrame());
		SwingUtilities.invokeAndWait(LogPanel::showLog);
		assertSame(LogPanel.getInstance(), desktop.getCurrentFrame());
	}

	@Test
	void scriptCommandsCheckTheirArgumentsAndResetDocksTheLog() throws Exception
	{
		assertTrue(new GotoLineCommand("2").isEnabled());
		GotoLineCommand bad = new GotoLineCommand("two");
		assertFalse(bad.isEnabled());
		assertNotNull(bad.getDetail());
		SwingUtilities.invokeAndWait(() -> assertTrue(new ResetCommand(null).execute()));
	}

	@Test
	void theTreeOptionsCommandStartsFromTheTreeBuildersSettings()
	{
		AppRuntime.getConfig().getSelectionSettings().setAuto(false); // what SelectionAction2 builds the tree with
		assertFalse(new OptionsCheckTask(null).args.getSetting("").getBoolValue()); // its auto flag, the first setting
	}

	@Test
	void theOptionsPopupTogglesAFlagAndResetsThemAll() throws Exception
	{
		ThemeSettings s = App.getSettings();
		s.setShowToolbar(false);
		OptionsMenu menu = new OptionsMenu();
		JMenuItem reset = null, toolbar = null;
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) c;
				if (item.getAction() instanceof ResetAllFlagsAction)
					reset = item;
				if (item.getAction() instanceof ToggleThirdFlagAction)
					toolbar = item;
			}
		toolbar.getAction().actionPerformed(null);
		assertTrue(s.getShowToolbar());
		assertTrue(menu.anyFilterEnabled());
		reset.getAction().actionPerformed(null);
		assertFalse(s.getShowToolbar());
		assertFalse(menu.anyFilterEnabled());
	}

	@Test
	void theLayoutMenusLineNumberItemFlipsTheSetting()
	{
		LayoutMenu menu = new LayoutMenu();
		ToggleFlagAction toggle = null;
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof ToggleFlagAction)
				toggle = (ToggleFlagAction) ((JMenuItem) c).getAction();
		boolean before = AppRuntime.getConfig().getLineNumbers();
		toggle.actionPerformed(null);
		assertEquals(!before, AppRuntime.getConfig().getLineNumbers());
	}

	@Test
	void theScriptRunnerRefusesAScriptWithAnUnknownCommand() throws Exception
	{
		java.io.File bad = home.resolve("bad.txt").toFile();
		java.nio.file.Files.write(bad.toPath(), "frobnicate now\n".getBytes());
		SingletonLoader runner = SingletonLoader.getInstance(); // what FileOpenThread runs for a script file
		assertFalse(runner.load(bad));
	}

	@Test
	void theTreeDialogsDistanceChoiceIsKeptInTheTreeSettings() throws Exception
	{
		GeneralSettingsPanel panel = new GeneralSettingsPanel(false);
		javax.swing.JRadioButton manual = null;
		java.util.Deque<Component> todo = new java.util.ArrayDeque<>(java.util.List.of(panel));
		while (!todo.isEmpty()) {
			Component c = todo.pop();
			if (c instanceof javax.swing.JRadioButton && ((javax.swing.JRadioButton) c).getMnemonic() == 'C')
				manual = (javax.swing.JRadioButton) c;
			if (c instanceof java.awt.Container)
				todo.addAll(java.util.List.of(((java.awt.Container) c).getComponents()));
		}
		manual.doClick();
		SwingUtilities.invokeLater(() -> new ConfirmDialog2(App.getMainFrame2(), "", panel, "", "")); // as SelectionAction2 asks
		java.awt.Window dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = SwingUtilities.getWindowAncestor(panel);
		}
		javax.swing.JRootPane root = ((javax.swing.JDialog) dialog).getRootPane();
		SwingUtilities.invokeAndWait(() -> root.getDefaultButton().doClick()); // OK
		assertTrue(App.getInstance().getLocalSettings().isManual());
		assertFalse(App.getInstance().getLocalSettings().isAuto());
	}

	@Test
	void theOptionsPopupsSettingsDialogAppliesAToggledOption() throws Exception
	{
		ThemeSettings s = AppRuntime.getConfig();
		boolean before = s.getShowToolbar();
		javax.swing.Action open = null;
		for (Component c : new OptionsMenu().getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof RunSaveAction)
				open = ((JMenuItem) c).getAction();
		javax.swing.Action run = open;
		SwingUtilities.invokeLater(() -> run.actionPerformed(null));
		SettingsDialog2 dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof SettingsDialog2 && w.isShowing())
					dialog = (SettingsDialog2) w;
		}
		assertNotNull(dialog);
		SettingsDialog2 shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			shown.firstCheckBox.doClick();
			shown.getRootPane().getDefaultButton().doClick();
		});
		flush();
		assertTrue(shown.isAccepted() && shown.isModified());
		assertEquals(!before, s.getShowToolbar());
	}

	@Test
	void aToolbarButtonsPopupLeavesTheErrorNoticeOfTheMainWindowWorking() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			new ContextMenu2(new javax.swing.JButton()); // what ContextMenuListener shows on a toolbar button
			SettingsDialog2.create(App.getMainFrame2()).dispose(); // the options popup's settings dialog
		});
		SwingUtilities.invokeLater(() -> new OptionDialog(App.getMainFrame2(), "", "probe", 0, false));
		BaseDialog notice = null;
		for (int i = 0; i < 100 && notice == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof BaseDialog && w.isShowing() && w.getOwner() == App.getMainFrame2())
					notice = (BaseDialog) w;
		}
		assertNotNull(notice);
		BaseDialog shown = notice;
		SwingUtilities.invokeAndWait(shown::dispose);
	}
}
