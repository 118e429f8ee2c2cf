package keyserver;

import javax.swing.table.AbstractTableModel;

/**
 * The seats' table (PeerStats.buildTable: user, tier, date, address).
 */
class RecordTableModel extends AbstractTableModel
{
	final PeerStats owner;

	RecordTableModel(PeerStats owner)
	{
		this.owner = owner;
	}

	public int getRowCount()
	{
		return owner.size();
	}

	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public String getColumnName(int column)
	{
		return owner.buildTable()[0][column];
	}

	public Object getValueAt(int row, int column)
	{
		String[][] table = owner.buildTable();
		return row + 1 < table.length ? table[row + 1][column] : null;
	}

	// a seat was added
	void checkStartup()
	{
		fireTableDataChanged();
	}
}
