/*
 * Resizes a combo box's popup list to the list's own preferred width, on Windows only. When the
 * popup is about to show, the listener takes the box's first accessible child. If that child is a
 * BasicComboPopup, it queues a PopupResizeTask with invokeLater, which calls resizePopupToList
 * after the current event has been handled. That method reshapes the list's enclosing scroll pane
 * and repacks the popup.
 */
package seq;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

public class ComboPopupListener 
	implements PopupMenuListener
{
public ComboPopupListener()
{
    super();
}

public void popupMenuWillBecomeVisible(PopupMenuEvent p_event) 
{
	if(Platform.isWindows())
	{
		JComboBox box = (JComboBox)p_event.getSource();
		Accessible a =
		    box.getAccessibleContext().getAccessibleChild(0);
		// A popup that is not a BasicComboPopup is left at its default size.
		if(a instanceof BasicComboPopup)
		{
			final BasicComboPopup popup = (BasicComboPopup)a;
			SwingUtilities.invokeLater(
				new PopupResizeTask(this, popup));
		}
	}
}

final void resizePopupToList(final BasicComboPopup p_popup)
{
	JList list = p_popup.getList();
	JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(
		JScrollPane.class, list);
	Dimension size = scroller.getPreferredSize();
	// Keeps the scroll pane's preferred height and replaces only its width with the list's
	// preferred width.
	size.width = list.getPreferredSize().width;
	scroller.setPreferredSize(size);
	scroller.setMaximumSize(size);
	scroller.revalidate();
	// Repacking makes the popup take on the scroll pane's new preferred size.
	p_popup.pack();	
}

public void popupMenuWillBecomeInvisible(PopupMenuEvent p_event) {}

public void popupMenuCanceled(PopupMenuEvent p_event) {}
}
