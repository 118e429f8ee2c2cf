package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The sample table: a click on a column takes it out of the highlight, a second click puts it back. */
class CheckStateTest {

	@Test
	void clickTogglesTheColumnsExclusion() {
		CheckState table = new CheckState(new DefaultTableModel(2, 3), new Vector(), new Font("Dialog", Font.PLAIN, 12));
		table.setSize(300, 40);
		table.doLayout();
		Point inColumn2 = table.getCellRect(0, 2, true).getLocation();
		inColumn2.translate(2, 2);
		// the click reaches the table through its own mouse listener (CanvasClickListener)
		table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, 0L, 0,
				inColumn2.x, inColumn2.y, 1, false));
		assertTrue(CheckState.isColumnExcluded(table, 2));
		assertFalse(CheckState.isColumnExcluded(table, 1));
		table.refresh();
		CheckState.handleClick(table, inColumn2);
		assertFalse(CheckState.isColumnExcluded(table, 2));
		assertNull(table.getSampleAt(0));
	}
}
