/*
 * Table cell renderer that shows each value's text left-aligned on an opaque label with an etched
 * border. The font is a bold version of fontForMode(9). One label is set up once and reused for
 * every cell.
 */
package seq;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TextCellRenderer extends JLabel implements TableCellRenderer {
	
	final AutoSizeTable owner;

	TextCellRenderer(AutoSizeTable owner_tbl) {
		super();
		this.owner = owner_tbl;
		setOpaque(true);
		setBorder(BorderFactory.createEtchedBorder());
		setHorizontalAlignment(JLabel.LEFT);
		setFont(FontManager.deriveBold(FontManager.fontForMode(9)));
	}

	public Component getTableCellRendererComponent(JTable tbl, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
		// null shows as empty text rather than the word null. The selection and focus flags do not
		// change the look.
		String textValue = (value == null) ? "" : value.toString();
		setText(textValue);
		return this;
	}
}
