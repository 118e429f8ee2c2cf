/*
 * Sends both popup requests and button actions to the preview panel's zoom menu, so a right-click
 * and a button press open the same menu.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionPopupListener extends AbstractMouseHandler implements
		ActionListener {
	
	final PrintPreviewPanel preview;

	private ActionPopupListener(PrintPreviewPanel previewPanel) {
		this.preview = previewPanel;
	}

	@Override
	protected void showPopup(Component invoker, Point p, boolean isPopupTrigger2) {
		preview.showZoomMenu(invoker, p);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		if (s instanceof Component) {
			Component button = (Component) s;
			// The menu opens at a fixed offset from the button's top-left corner rather than at
			// the mouse position.
			preview.showZoomMenu(button, new Point(4, 26));
		}
	}

	ActionPopupListener(PrintPreviewPanel previewPanel, PreviewAccess access) {
		this(previewPanel);
	}

}
