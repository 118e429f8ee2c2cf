package seq;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Edits a group table's name cell: the item's label beside a text field. */
class FormContainer extends DefaultCellEditor {
	final GroupTable table;
	private final JTextField field;

	FormContainer(GroupTable table) {
		super(new JTextField());
		this.table = table;
		this.field = (JTextField) getComponent();
	}

	void setFont(Font font) {
		field.setFont(font);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		field.setText(value == null ? "" : value.toString());
		return new LabeledFieldPanel(this, table, row, value, field);
	}
}
