package keyserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class UsageLogTest
{
	@Test
	void aSeatHoldersVisitIsAddedToTheUsageTable()
	{
		RecordRegistry usage = RecordRegistry.getInstance();
		TableModel table = usage.getTableModel();
		int before = table.getRowCount();
		Date when = new Date();
		usage.addEntry(new ProfileInfo(when, "ann", "bench-7", "127.0.0.1", "id-42"));

		assertEquals(before + 1, table.getRowCount());
		assertEquals(when, table.getValueAt(before, 0));
		assertEquals("ann", table.getValueAt(before, 1));
		assertEquals("bench-7", table.getValueAt(before, 2));
		assertEquals("127.0.0.1", table.getValueAt(before, 3));
		assertEquals("id-42", table.getValueAt(before, 4));

		usage.clearEntries();
		assertEquals(0, table.getRowCount());
	}
}
