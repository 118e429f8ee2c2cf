/*
 * When the list selection changes, copies the selected item's label and preview into the panel's
 * two text fields, scrolls the selected cell into view and records the label in the panel's static
 * lastSelected field. A null selected value, as with an empty selection, leaves all of these
 * unchanged.
 */
package seq;

import java.awt.Rectangle;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener
{
	final SettingsPanel6 owner;
	
	ListSelectionHandler(SettingsPanel6 settingsPanel)
	{
		owner = settingsPanel;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		ListItem item = (ListItem)owner.itemList.getSelectedValue();
		if(item != null)
		{
			String label = item.getLabel();
			owner.primaryField.setText(label);
			owner.secondaryField.setText(item.getPreview());
			int selIndex = owner.itemList.getSelectedIndex();
			Rectangle rect = owner.itemList.getCellBounds(selIndex, selIndex);
			owner.itemList.scrollRectToVisible(rect);
			SettingsPanel6.lastSelected = label;
		}
	}
}
