package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view toggles of the workspace's menus and the page and search navigation. */
class ViewToggleAndNavigationJobsTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void start() {
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void lineStyleCyclesThroughFourStylesAndTheModeActionsSetThePaperSize() {
		ThemeSettings settings = App.getSettings();
		settings.setLineLimit(ThemeSettings.styleNone);
		java.util.List<Integer> seen = new java.util.ArrayList<>();
		for (int i = 0; i < 4; i++) {
			CycleModeAction.getInstance().actionPerformed(null);
			seen.add(settings.getLineLimit());
		}
		assertEquals(java.util.List.of(ThemeSettings.styleBold, ThemeSettings.styleItalic,
				ThemeSettings.styleBoldItalic, ThemeSettings.styleNone), seen);
		EnableOptionAction.getInstance().actionPerformed(null);
		assertTrue(settings.getModified(), "enabled, the modes change the paper size without a notice");
		ModeThreeAction.getInstance().actionPerformed(null);
		assertEquals(3, settings.getPaperSize());
		ModeOneAction.getInstance().actionPerformed(null);
		assertEquals(1, settings.getPaperSize());
	}

	@Test
	void goToPagePutsTheCaretOnThePageAndFindNextMovesItOn() throws Exception {
		Document2 doc = new Document2();
		doc.setName("doc");
		Item item = new Item("probe", "ACGTACGTACGT");
		doc.addChild(item);
		App.getSession().addDocument(doc);
		App.getSelectionBrowser().addItem(item);
		App.getSelectionBrowser().setEnabled(true); // the item list has the focus
		GotoPageAction.getInstance().showAndApply(item, 4, App.getSelectionBrowser());
		assertEquals(4, item.getSelectionStart());
		assertEquals(4, item.getSelectionEnd());
		FindNextAction.getInstance().actionPerformed(null);
		assertTrue(item.getSelectionStart() > 4, "moved forward to " + item.getSelectionStart());
	}
}
