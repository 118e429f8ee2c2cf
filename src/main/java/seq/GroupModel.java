package seq;

import javax.swing.table.AbstractTableModel;

/** The rows of the group table: the groups, each followed by its items, sorted by a column. */
class GroupModel extends AbstractTableModel {
	private ItemList rows = new ItemList();
	private GroupTable table;

	/** The order of the items inside a group: the same column as the groups. */
	static FieldComparator createComparator(Document2[] contents, int column, FieldComparator comparator) {
		return comparator;
	}

	void setTable(GroupTable table) {
		this.table = table;
	}

	void setRows(Document2[] contents, int column, boolean descending) {
		rows = GroupTable.flattenRows(contents, column, descending);
	}

	int indexOf(Object item) {
		return item instanceof Item ? rows.indexOf((Item) item) : -1;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return GroupTable.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return GroupTable.columnNames[column];
	}

	public Object getValueAt(int row, int column) {
		Item item = rows.get(row);
		return column == 0 ? item.getText() : Integer.valueOf(item.getAttribute(column));
	}

	/** The first column renames the item. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0 && value != null) {
			rows.get(row).setText(value.toString());
			fireTableCellUpdated(row, column);
		}
	}
}
