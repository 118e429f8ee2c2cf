/*
 * Action listener that tells a group table to edit the first column of a stored row; the index
 * starts at -1, and actions do nothing until setIndex supplies a non-negative value.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexedActionHandler implements ActionListener
{

	void setIndex(int value)
	{
		index = value;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(index >= 0)
			owner.editFirstColumn(index);
	}

	private IndexedActionHandler(GroupTable table)
	{
		owner = table;
		index = -1;
	}

	IndexedActionHandler(GroupTable table, SecondaryConstructorTag tag)
	{
		this(table);
	}

	private int index;
	final GroupTable owner;
}
