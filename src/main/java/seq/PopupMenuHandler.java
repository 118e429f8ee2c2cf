/*
 * Handles input over row panels: plain presses select the row at the press y, a drag followed by a
 * drag end moves that row, and popups open a tools menu chosen by the session's selection count.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class PopupMenuHandler extends AbstractMouseHandler {
	private Selection owner;

	public PopupMenuHandler(Selection owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}
	

	@Override
	protected void handlePress(MouseEvent e, boolean isPopupTrigger2) {
		// Popup-trigger presses leave the current row selection unchanged.
		if (!e.isPopupTrigger()) {
			owner.selectRowAt(pressY2,
					selectableDown, draggableDown);
		}
	}

	@Override
	protected void handleShiftPress(MouseEvent e) {
		handlePress(e, false);
	}

	@Override
	protected void handleDragEnd(MouseEvent e, Component component) {
		// A press y of -1 marks that no row was pressed, so nothing is moved.
		if (pressY2 == -1) {
			return;
		}
		
		if (component instanceof ScrollListPanel) {
			owner.moveRow(pressY2, e.getY());
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		dragging = true;
	}

	@Override
	protected void showPopup(Component invoker, Point p, boolean isPopupTrigger2) {
		boolean toggled = Selection.isToggled();
		
		FolderStore s = App.getSession();
		int selection = s.getSelectionCount();
		// With nothing selected, no menu opens and the handler stays inactive.
		if (selection == 0) {
			return;
		}
		
		setActive(true);

		JPopupMenu menu;
		// Exactly one selected item gets an item menu unless the toggle is set; a set toggle, or
		// several selected items, gets the block-level menu instead.
		if (selection == 1) {
			Item selected = App.getDocumentSet().getSelectedItem();
			menu = new ToolsMenu(selected, owner.getCurrentBlock());
			
			if (!toggled) {
				menu.show(invoker, p.x, p.y);
				return;
			}
		}
		
		menu = new ToolsMenu(owner.getCurrentBlock());
		menu.show(invoker, p.x, p.y);
	}
	
	@Override
	protected boolean isSelectable(Component component) {
		return component instanceof TextLabelPanel;
	}

	@Override
	protected boolean isDraggable(Component component) {
		return component instanceof ItemCellPanel;
	}
}
