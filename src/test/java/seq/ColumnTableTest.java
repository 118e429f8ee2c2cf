package seq;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class ColumnTableTest
{
	@Test
	void readsAreLaidOutByPositionWithGapsMarked()
	{
		Document2 contig = new Document2();
		Item3 read = new Item3();
		read.insertText(0, "AC-T");
		read.setOffset(2);
		contig.addChild(read);
		ColumnTable table = new ColumnTable(contig, new JScrollPane());
		table.build();
		assertEquals(1, table.getRowCount());
		assertEquals(7, table.getColumnCount());
		assertEquals(' ', table.model.charAt(0, 1));
		assertEquals('A', table.model.charAt(0, 3));
		assertEquals('*', table.model.charAt(0, 5));
		assertEquals(ColumnTable.gapBackground, table.colorsFor(0, '*', 0)[0]);
		assertNotEquals(table.colorsFor(0, 'A', 0)[1], table.colorsFor(0, 'T', 0)[1]);

		read.insertText(4, "GG");
		table.prepareRepaint();
		assertEquals(9, table.getColumnCount());
	}
}
