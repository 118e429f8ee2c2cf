package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Build tree from alignment (the action run behind its licence check), the tree drawn in the alignment's view, and
 * the views' frames placed on the desktop.
 */
class TreeDrawingAndFramePlacementTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	private static ScrollPanel findTree(Container root)
	{
		for (Component c : root.getComponents())
		{
			if (c instanceof ScrollPanel)
				return (ScrollPanel) c;
		}
		return null;
	}

	/** Three reads, a and b alike, c apart. */
	private static Document2 alignment()
	{
		Document2 alignment = new Document2();
		alignment.addChild(new Item("a", "ACGTACGTAA"));
		alignment.addChild(new Item("b", "ACGTACGTAC"));
		alignment.addChild(new Item("c", "TTTTACGGGG"));
		return alignment;
	}

	/** The alignment's view, made the active frame once its frame is added. */
	private static Selection activeView(Document2 alignment) throws Exception
	{
		Selection[] view = new Selection[1];
		SwingUtilities.invokeAndWait(() -> view[0] = (Selection) App.getWorkspace().createView(1, alignment));
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().activate(view[0]));
		return view[0];
	}

	@Test
	void aTreeBuiltFromAnAlignmentIsDrawnBesideIt() throws Throwable
	{
		Document2 alignment = alignment();
		Selection view = activeView(alignment);
		assertSame(view, App.getWorkspace().getCurrentFrame());

		SelectionAction2.getInstance().perform(null);
		ScrollPanel[] tree = new ScrollPanel[1];
		for (int i = 0; i < 100 && tree[0] == null; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> tree[0] = findTree(view));
		}

		assertNotNull(tree[0], "no tree drawn");
		assertSame(alignment.getAttachment(), tree[0].resolver);
		assertEquals(java.util.List.of("a", "b", "c"), tree[0].resolver.getNames());
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			PaintPanel canvas = tree[0].getView();
			canvas.setSize(200, 120);
			canvas.paint(image.getGraphics());
		});
		boolean drawn = false;
		for (int x = 2; x < 198; x++)
			for (int y = 2; y < 118; y++)
				drawn |= (image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF;
		assertTrue(drawn, "the tree's lines are drawn");
	}

	@Test
	void aClickBesideTheTreeAfterOneOnABranchLeavesNothingOutlined() throws Throwable
	{
		Selection view = activeView(alignment());
		SelectionAction2.getInstance().perform(null);
		ScrollPanel[] tree = new ScrollPanel[1];
		for (int i = 0; i < 100 && tree[0] == null; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> tree[0] = findTree(view));
		}
		PaintPanel canvas = tree[0].getView();
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		HitArea[] branch = new HitArea[1];
		SwingUtilities.invokeAndWait(() -> {
			canvas.setSize(200, 120);
			canvas.paint(image.getGraphics()); // lays the branches out
			for (int x = 0; x < 200 && branch[0] == null; x++)
				for (int y = 0; y < 120 && branch[0] == null; y++)
					branch[0] = canvas.select(x, y);
		});
		assertNotNull(branch[0], "a branch is found under the mouse");
		SwingUtilities.invokeAndWait(() -> {
			assertNull(canvas.select(-10, -10));
			canvas.paint(image.getGraphics());
		});
	}

	@Test
	void theAlternateActionBuildsTheTreeOfTheSelectedColumns() throws Throwable
	{
		Document2 alignment = alignment();
		activeView(alignment);
		alignment.setSelectionStart(2);
		alignment.setSelectionEnd(8);

		AlternateSelectionAction.getAltInstance().perform(null);
		for (int i = 0; i < 50 && alignment.getAttachment() == null; i++)
			Thread.sleep(100);
		assertEquals("((a,b),c);", alignment.getAttachment().toText());
		assertEquals(0, ((SpanLabel) alignment.getAttachment().getEntries().firstElement()).getStartValue(), 1e-9);
	}

	@Test
	void aSecondViewsFrameIsPlacedAwayFromTheFirst() throws Exception
	{
		Document2 one = new Document2(), two = new Document2();
		one.addChild(new Item("x", "ACGT"));
		two.addChild(new Item("y", "ACGT"));
		AbstractDetailPanel[] views = new AbstractDetailPanel[2];
		SwingUtilities.invokeAndWait(() -> views[0] = App.getWorkspace().createView(1, one));
		SwingUtilities.invokeAndWait(() -> views[1] = App.getWorkspace().createView(1, two));
		SwingUtilities.invokeAndWait(() -> { });

		java.awt.Rectangle first = App.getWorkspace().getFrameBounds(views[0]);
		java.awt.Rectangle second = App.getWorkspace().getFrameBounds(views[1]);
		assertNotNull(first);
		assertNotEquals(first.getLocation(), second.getLocation());
	}

	@Test
	void theTrackPopupsItemSetsTheFractionTheTrackIsDrawnAt() throws Exception
	{
		BaseTrackPanel track = new BaseTrackPanel(new Document2(), 1f);
		javax.swing.Action item = ((javax.swing.JMenuItem) new ItemContextMenu(track).getComponent(0)).getAction();
		assertTrue(item instanceof ResetMenuAction);
		SwingUtilities.invokeLater(() -> item.actionPerformed(null));
		javax.swing.JDialog prompt = null;
		for (int i = 0; i < 100 && prompt == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isShowing()
						&& find(((javax.swing.JDialog) w).getContentPane(), javax.swing.JOptionPane.class) != null)
					prompt = (javax.swing.JDialog) w;
		}
		assertNotNull(prompt);
		javax.swing.JDialog shown = prompt;
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTextField field = (javax.swing.JTextField) find(shown.getContentPane(), javax.swing.JTextField.class);
			field.setText("0.25");
			field.postActionEvent();
			((javax.swing.JButton) find(shown.getContentPane(), javax.swing.JButton.class)).doClick(); // OK
		});
		for (int i = 0; i < 100 && shown.isShowing(); i++)
			Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(0.25, AppRuntime.getConfig().getFraction(), 1e-9);
	}

	private static Component find(Container root, Class<?> type)
	{
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return c;
			Component inner = c instanceof Container ? find((Container) c, type) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}
}
