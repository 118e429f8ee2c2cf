/*
 * Maps mouse positions in a sequence view to character indexes and keeps a selection running from
 * an anchor index to the index under the mouse. Presses collapse the selection to one position and
 * move the anchor, shift-presses and button-1 drags extend from the anchor, and drags past the top
 * or bottom edge page the active node.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class SelectionMouseHandler extends AbstractMouseHandler {
	
	private SequenceViewPanel panel2;
	/**
	 * Anchor index for range selection, first taken from the model's selection start.
	 */
	private int lastIndex;

	public SelectionMouseHandler(SequenceViewPanel panel2) {
		this.panel2 = panel2;
		lastIndex = getModel().getSelectionStart();
	}
	
	@Override
	protected void handlePress(MouseEvent e, boolean isPopupTrigger2) {
		boolean hasItems = ValueNode.getItems() != null;
		// Stored in the inherited press fields so that showPopup later uses this same point.
		pressX2 = e.getX();
		pressY2 = e.getY();
		int index = indexAt(pressX2, pressY2);
		Item m = getModel();
		if (isPopupTrigger2 ||
				(Platform.isWindows() && SwingUtilities.isRightMouseButton(e))) {
			// A popup on an unselected index selects it; when ValueNode items exist, the press
			// also goes on to reselect and move the anchor.
			if (!m.isSelected(index)) {
				applySelection(m, index);
			}
			if(!hasItems)
				return;
		}
		applySelection(m, index);
		lastIndex = index;
	}

	private Item getModel() {
		return panel2.getSequence();
	}

	@Override
	protected void handleShiftPress(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int index = indexAt(x, y);
		
		Item model = getModel();
		
		// Not already selected?
		if (!model.isSelected(lastIndex)) {
			// An anchor that is no longer selected is reset to the selection start.
			lastIndex = model.getSelectionStart();
		}
		
		selectRange(index);
	}

	private void applySelection(Item model, int index) {
		Document2 parent = App.getSession().findBlock(model);
		// With no owning block found, the model itself is used as the block when it is a
		// Document2.
		if (parent == null && model instanceof Document2) {
			parent = (Document2) model;
		}
		
		// The model offset is added, and the selection collapses to that single position before
		// the range is applied.
		int start = index + model.getOffset();
		model.clearSelection();
		model.select(start, start);
		SearchNavigator.applyRange(parent, model, start, model.getSelectionStart());
	}

	private int indexAt(int x, int y) {
		int pageStart = panel2.getLastVisibleBlock();
		int lineHeight = panel2.getBlockPixelWidth();
		
		boolean hasItems = ValueNode.getItems() != null;

		int charWidth = panel2.getCharWidth();
		int maxIndex = panel2.getSequence().getLength();
		
		// Each row holds 50 characters, and text starts 10 + label width + 5 pixels from the left.
		int line = pageStart + y / lineHeight;
		
		int dnaStart = 10 + panel2.getLabelWidth() + 5;
		int dnaEnd = dnaStart + 4 * charWidth + 50 * charWidth;

		int index;
		// Clicks in the left or right margin snap to the row's first or last index only when there
		// are no ValueNode items.
		if (x < dnaStart && !hasItems) {
			// Start of row
			index = line * 50;
		} else if (x > dnaEnd && !hasItems) {
			// End of row
			index = line * 50 + 50 - 1;
		} else {
			// Ignore separation space
			int metric = (x - dnaStart) / charWidth;
			// Each 11th column is a gap, so metric / 11 is subtracted. Example: char width 8,
			// label width 60 and x 171 give dnaStart 75 and metric 12; on row 2 the index is 100 +
			// 12 - 1 = 111.
			index = line * 50 + metric - metric / 11;
		}
		
		if (index < 0) {
			index = 0;
			if (!hasItems)
				return index;
		}
		// Indexes past the end are clamped to the last character.
		if (index >= maxIndex) {
			index = maxIndex - 1;
		}
		
		return index;
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		boolean hasItems = ValueNode.getItems() != null;
		// Only drags whose modifiers equal exactly the button-1 mask extend the selection.
		boolean onDrag = e.getModifiers() == MouseEvent.BUTTON1_MASK;
		if (onDrag && !isActive()) {
			dragging = true;
			
			int x = e.getX();
			int y = e.getY();
			int index = indexAt(x, y);
			// Dragging past the bottom edge pages forward and dragging past the top pages back
			// before the range is extended.
			if (y >= panel2.getSize().height) {
				// Scroll forwards
				((ValueNode) App.getWorkspace().getActiveNode()).nextPage();
				if (hasItems && y <= 0) {
					((ValueNode) App.getWorkspace().getActiveNode()).previousPage();
				}
			} else if (y <= 0) {
				// Scroll backwards
				((ValueNode) App.getWorkspace().getActiveNode()).previousPage();
			}
			selectRange(index);
		}
	}

	@Override
	protected void showPopup(Component invoker, Point p,
			boolean isPopupTrigger2) {
		setActive(true);
		
		Item model = panel2.getSequence();
		// The menu uses the stored press point, not the point passed in.
		int index = indexAt(pressX2, pressY2);
		new ContextMenu(model, invoker, index)
			.show(invoker, pressX2, pressY2);
	}

	private void selectRange(int index) {
		Item model = panel2.getSequence();
		// The third argument tells whether the anchor comes before the current index.
		model.selectRange(lastIndex, index, lastIndex < index);
	}
}
