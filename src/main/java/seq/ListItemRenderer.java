/*
 * Renders combo box entries as a label that shows each value's text and uses the value itself as
 * the icon. The single label instance is reused for every cell.
 */
package seq;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JLabel implements ListCellRenderer {

	final ColorComboBox owner;

	ListItemRenderer(ColorComboBox owner) {
		super();
		this.owner = owner;
	}

	public Component getListCellRendererComponent(JList list, Object obj,
			int index, boolean isSelected, boolean cellHasFocus) {
		// obj must be a non-null Icon, or the toString call or the cast throws. The selection and
		// focus flags do not change the look.
		setText(obj.toString());
		setIcon((Icon) obj);
		return this;
	}
}
