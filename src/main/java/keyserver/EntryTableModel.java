package keyserver;

import javax.swing.table.AbstractTableModel;

/**
 * The usage log's table: time, user, name, address and id of each entry of a RecordRegistry.
 */
class EntryTableModel extends AbstractTableModel
{
	final RecordRegistry owner;

	EntryTableModel(RecordRegistry owner, Object unused)
	{
		this.owner = owner;
	}

	public int getRowCount()
	{
		return owner.entries.size();
	}

	public int getColumnCount()
	{
		return 5;
	}

	public Object getValueAt(int row, int column)
	{
		ProfileInfo entry = (ProfileInfo) owner.entries.elementAt(row);

		switch (column)
		{
		case 0:
			return entry.getDate();
		case 1:
			return entry.getOwner();
		case 2:
			return entry.getLabel();
		case 3:
			return entry.getSource();
		default:
			return entry.getTarget();
		}
	}

	void notifyRowAdded()
	{
		int row = owner.entries.size() - 1;
		fireTableRowsInserted(row, row);
	}

	void notifyRowsDeleted(int lastRow)
	{
		fireTableRowsDeleted(0, lastRow);
	}
}
