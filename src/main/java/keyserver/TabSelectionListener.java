package keyserver;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the section picked in a SelectorPanel's list; the shown one must agree to leave (load()), which it
 * refuses while its edits are not applied.
 */
class TabSelectionListener implements ListSelectionListener
{
	final SelectorPanel panel;

	TabSelectionListener(SelectorPanel panel, Object unused)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		int index = panel.list.getSelectedIndex();

		if (e.getValueIsAdjusting() || index < 0 || index == panel.selectedIndex)
		{
			return;
		}

		ListModel model = panel.list.getModel();
		SectionPanel shown = (SectionPanel) model.getElementAt(panel.selectedIndex);

		try
		{
			shown.load();
		}
		catch (FieldValidationException ex)
		{
			panel.list.setSelectedIndex(panel.selectedIndex);
			return;
		}

		SectionPanel next = (SectionPanel) model.getElementAt(index);
		shown.setVisible(false);
		panel.selectedIndex = index;
		next.onShow();
		next.setVisible(true);
		panel.revalidate();
		panel.repaint();
	}
}
