/*
 * Right-aligned table cell renderer that shows numbers with exactly two fraction digits in the
 * default locale.
 */
package seq;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class NumberCellRenderer extends JLabel implements TableCellRenderer {

	final SequenceDialog owner;

	/**
	 * Private, so instances come only through the two-argument constructor. That constructor's
	 * ReservedMarker argument is unused.
	 */
	private NumberCellRenderer(SequenceDialog owner) {
		super();
		this.owner = owner;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		setHorizontalAlignment(JLabel.RIGHT);
		// A new format is built on each call. Examples: 3 shows as 3.00, and 1234.5 shows as
		// 1,234.50 in a locale that groups with commas. A value that is not a Number fails the
		// cast.
		NumberFormat format = NumberFormat.getInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		setText(format.format((Number) value));
		return this;
	}

	/* synthetic */NumberCellRenderer(SequenceDialog owner,
			ReservedMarker marker) {
		this(owner);
	}
}
