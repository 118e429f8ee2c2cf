package keyserver;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import seq.ListEntry;

/**
 * The ordered list of broadcast entries that the status page counts and KeyListPanel2 shows and reorders.
 */
public class Broadcaster
{
	private static final Broadcaster instance = new Broadcaster();
	private final Vector entries = new Vector();
	private final AbstractTableModel model = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return entries.size();
		}

		public int getColumnCount()
		{
			return 1;
		}

		public Object getValueAt(int row, int column)
		{
			return entries.elementAt(row);
		}
	};

	private Broadcaster()
	{
	}

	public static Broadcaster getInstance()
	{
		return instance;
	}

	public AbstractTableModel getModel()
	{
		return model;
	}

	public int getCount()
	{
		return entries.size();
	}

	public int getBroadcastCount()
	{
		return getCount();
	}

	public synchronized void moveUp(ListEntry entry)
	{
		move(entry, -1);
	}

	public synchronized void moveDown(ListEntry entry)
	{
		move(entry, 1);
	}

	private void move(ListEntry entry, int step)
	{
		int from = entries.indexOf(entry);
		int to = from + step;

		if (from >= 0 && to >= 0 && to < entries.size())
		{
			entries.remove(from);
			entries.add(to, entry);
			model.fireTableDataChanged();
		}
	}
}
