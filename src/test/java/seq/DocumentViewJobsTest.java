package seq;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Under Xvfb: the document view of a file opened as File > Open does, from the column view's toolbar entry, and the jobs on the tracks chosen in it. */
class DocumentViewJobsTest
{
	@TempDir
	static Path home;

	static Document2 document;
	static Selection view;

	@BeforeAll
	static void start() throws Exception
	{
		assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
		File fasta = Files.writeString(home.resolve("abc.fasta"),
				">seqA\nGAATTCAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\n>seqB_longer_name\nATGTTT\n>seqC\nATGAAA\n").toFile();
		FileOpenAction.getInstance().openFiles(App.getMainFrame2(), new File[] { fasta });
		document = App.getSession().findDocument("abc.fasta");
		view = open(document);
	}

	/** Double-clicks the document's row of the column view, as a user opens its view. */
	static Selection open(Document2 doc) throws Exception
	{
		ColumnSettings columns = App.getKeyInfo();
		for (int i = 0; i < 50 && !columns.getItems().contains(doc); i++)
			Thread.sleep(100);
		int row = 0;
		while (columns.getRowValue(row) != doc)
			row++;
		java.awt.Rectangle cell = columns.table.getCellRect(row, 1, true);
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(columns)); // in front, as a click on it puts it
		for (int clicks = 1; clicks <= 2; clicks++)
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				MouseEvent e = new MouseEvent(columns.table, id, 0, InputEvent.BUTTON1_MASK, cell.x + 5, cell.y + 5, clicks, false, MouseEvent.BUTTON1);
				SwingUtilities.invokeAndWait(() -> columns.table.dispatchEvent(e));
			}
		SwingUtilities.invokeAndWait(() -> { }); // the view's frame is added on the event thread
		return (Selection) App.getWorkspace().findFrame(1, doc);
	}

	/** Clicks the row of the view's track list, with the view in front. */
	private static Item choose(int row) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> App.getWorkspace().setCurrentFrame(view));
		ScrollListPanel list = find(view, ScrollListPanel.class);
		int y = row * list.measureBase() + 2;
		SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1)));
		return document.getItems()[row];
	}

	private static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static boolean hasBlack(BufferedImage image)
	{
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == 0)
					return true;
		return false;
	}

	@Test
	void theViewShowsEachTracksNameAndBasesAtAUsableSizeAndAClickChoosesTheTrack() throws Exception
	{
		assertTrue(view.getWidth() >= 400 && view.getHeight() >= 300, view.getSize().toString());
		ScrollListPanel list = find(view, ScrollListPanel.class);
		for (Item track : document.getItems())
			assertTrue(list.getWidth() >= list.getFontMetrics(list.getFont()).stringWidth(track.getName()), track.getName() + " fits");
		TextLabelPanel nameRow = find(view, TextLabelPanel.class);
		BufferedImage drawn = new BufferedImage(nameRow.getWidth(), nameRow.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> nameRow.paint(drawn.getGraphics()));
		assertTrue(hasBlack(drawn), "the name row shows the document's name");
		ColumnTable table = find(view, ColumnTable.class);
		assertEquals(3, table.getRowCount());
		assertEquals("seqB_longer_name", table.getValueAt(1, 0));
		assertEquals("ATGTTT", "" + table.model.charAt(1, 1) + table.model.charAt(1, 2) + table.model.charAt(1, 3)
				+ table.model.charAt(1, 4) + table.model.charAt(1, 5) + table.model.charAt(1, 6));
		Item seqB = choose(1);
		assertEquals(List.of(seqB), App.getDocumentSet().getSelectedItems().toVector());
		assertTrue(view.getHighlights().contains(seqB), "drawn chosen");
		SwingUtilities.invokeAndWait(() -> {
			App.getWorkspace().setCurrentFrame(App.getKeyInfo());
			App.getKeyInfo().select(document);
		});
		assertEquals(List.of(document), App.getDocumentSet().getSelectedItems().toVector(), "the column view's row");
	}

	private static Item3 read(String name, int start, String bases)
	{
		Item3 read = new Item3();
		read.setName(name);
		read.insertText(0, bases);
		read.setStart(start);
		return read;
	}

	@Test
	void theReadLayoutOfAContigDrawsItsLaidOutReadsAndZooms() throws Exception
	{
		String bases = "ACGTTGCAAGGCTTAACCGGTTAGCATGCATCGATCGGATCCAAGCTTGAATTCTTAAGGCCAA".repeat(6);
		Document2 contig = new Document2();
		contig.setName("ctg");
		contig.insertText(0, bases);
		Item3[] reads = { read("a1", 10, bases.substring(10, 40)), read("a2", 20, bases.substring(20, 380)), read("a3", 10, bases.substring(10, 50)) };
		for (Item3 read : reads)
			contig.addChild(read);
		App.getSession().addDocument(contig);
		SwingUtilities.invokeAndWait(() -> App.getKeyInfo().refresh());
		Selection contigView = open(contig);
		PrintPreviewPanel preview = find(contigView, PrintPreviewPanel.class);
		SwingUtilities.invokeAndWait(() -> preview.firstButton.doClick());
		TimelinePanel layout = preview.getPageView();
		SwingUtilities.invokeAndWait(() -> {
			contigView.getParent().validate();
			contigView.paint(new BufferedImage(contigView.getWidth(), contigView.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
		});
		java.util.Set<Item3> drawn = new java.util.HashSet<>();
		SwingUtilities.invokeAndWait(() -> { // the event thread lays the bars out again as it repaints
			for (int x = 0; x < layout.canvas.getWidth(); x += 2)
				for (int y = 0; y < layout.canvas.getHeight(); y += 2)
					if (layout.getPageAt(x, y) != null)
						drawn.add(layout.getPageAt(x, y));
		});
		assertEquals(java.util.Set.of(reads), drawn, "a click on each read's bar finds it");
		int end = layout.getLayoutInfo().getEndPixel();
		SwingUtilities.invokeAndWait(() -> layout.zoomBar.decrement());
		assertTrue(layout.getLayoutInfo().getEndPixel() < end, "zoomed in, fewer positions are in view");
		for (int i = 0; i < reads[0].getLength(); i++)
			reads[0].setChar(i, '-'); // a read left with gaps only is drawn over its whole length
		SwingUtilities.invokeAndWait(() -> contigView.paint(new BufferedImage(contigView.getWidth(), contigView.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Test
	void theJobsOnChosenTracksTakeTheTrackChosenInTheView() throws Exception
	{
		Item seqB = choose(1);
		App.getDocumentSet().setEnabled(true); // as updateSelection() does for a registered copy
		File folder = new File(BaseTask2.getDirectoryPath());
		try {
			UpdateCheckAction2.getUpdateCheckInstance().createTask().t();
			assertEquals(">seqB_longer_name\nATGTTT\n", Files.readString(folder.toPath().resolve("output")), "the packaging task");
		} finally {
			App.getDocumentSet().setEnabled(false);
			for (File f : folder.listFiles())
				f.delete();
			folder.delete();
		}
		SwingUtilities.invokeAndWait(() -> ArgCheckOperation.getInstance().actionPerformed(null)); // the toolbar's page view
		SwingUtilities.invokeAndWait(() -> { });
		AbstractDetailPanel page = App.getWorkspace().findFrame(4, seqB);
		assertNotNull(page, "the page view of the chosen track");
		App.getWorkspace().release(page);
	}
}
