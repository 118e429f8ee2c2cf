/*
 * Handles combo box selections: choosing the default entry asks for a color, starting from the
 * previously selected icon's color, then applies it or restores the prior selection when none is
 * returned.
 */
package seq;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ColorSelectionListener implements ItemListener
{
	final ColorComboBox owner;
	int lastIndex;

	ColorSelectionListener(ColorComboBox cb)
	{
		owner = cb;
		lastIndex = 0;
	}

	public void itemStateChanged(ItemEvent evt)
	{
		// Skips deselect events so each change is handled once, for the newly selected entry.
		if (evt.getStateChange() == ItemEvent.DESELECTED) return;

		if (owner.getSelectedIndex() == owner.defaultIndex)
		{
			ColorIcon ci = (ColorIcon)owner.colors.elementAt(lastIndex);
			Color curColor = ci.getFillColor();
			Color c = owner.chooseColor(curColor);
			if (c == null)
				owner.setSelectedIndex(lastIndex);
			else
				owner.setColor(c);
		}

		// Remember the selection in case user
		// needs to revert to last state in future.

		lastIndex = owner.getSelectedIndex();
	}
}
