/*
 * Handles mouse input over a selection view: hover tooltips, press-to-select, shift-press area
 * selection, and dragging a selected item sideways by whole character positions. A press on a
 * selected, draggable item sets pressed and sizes the overlay. Later drag events measure the
 * character offset and move the overlay, and the release turns the final offset into an EditAction
 * run with the absolute distance. Presses that start no such drag select at the press point, and
 * drags without one build an area selection. Selection.isSuppressed() is read afresh at each event
 * and cuts several branches short.
 */
package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class DragMoveHandler extends AbstractMouseHandler {
	
	private Selection owner;
	private SelectionOverlay overlay;
	/**
	 * Character index reached by the previous drag event; it is the base for offsets only while
	 * dragging with suppression on.
	 */
	private int lastX;
	/**
	 * True between a press that started an item drag and the next release, which always clears it.
	 */
	private boolean pressed = false;
	/**
	 * Message text handed to the error reporter when the overlay width cannot be worked out.
	 */
	private static final String cachedText = decodeString(84,
      decodeChars(""));

	public DragMoveHandler(Selection blockNode2, JPanel panel2,
			SelectionOverlay overlay2) {
		this.owner = blockNode2;
		this.panel = panel2;
		this.overlay = overlay2;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		Component c = e.getComponent();
		if (!(c instanceof JComponent)) {
			return;
		}
		
		JComponent tip = (JComponent) c;
		int x = e.getX();
		int y = e.getY();
		
		// Get item under cursor
		Item item = owner.getItemAt(y, isSelectable(c), isDraggable(c));
		// With no item under the cursor, index 0 is used for the tooltip.
		int charIndex = (item == null) ? 0 : owner.charIndexAt(item, x);
		
		// Show tool tip for this item
		updateToolTip(tip, item, charIndex);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		boolean suppressed = Selection.isSuppressed();
		// Only a release that follows a press handled here does selection work; any other release
		// goes straight to the superclass.
		if (pressed) {
			boolean finished = false;
			if (dragging) {
				finishDrag(e);
				dragging = false;
				// With suppression on, a finished drag counts as complete and skips the
				// reselection below; without it the press point is reselected even after a drag.
				finished = suppressed;
			}
			
			if (!finished) {
				owner.selectAt(
						pressX2, pressY2,
						selectableDown, draggableDown);
				
				int clickCount = e.getClickCount();
				if (clickCount == 2) {
					handleDoubleClick(e);
				}
			}
			pressed = false;
			// With suppression on, a release that follows a press never reaches the superclass
			// handler.
			if(suppressed)return;
		}
		super.mouseReleased(e);
	}

	private void finishDrag(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		Component component = e.getComponent();
		Item item = owner.getItemAt(y, isSelectable(component), isDraggable(component));
		// A release off a valid target, or back at the press column, only hides the overlay.
		// Example: a press at index 7 and a release at index 10 give spaces 3, so the action runs
		// with amount 3.
		if (!isDropTarget(item, e)) {
			hideDragFeedback();
			return;
		}
		
		int oldIndex = owner.charIndexAt(item, pressX2);
		int newIndex = owner.charIndexAt(item, x);
		
		int spaces = newIndex - oldIndex;
		if (spaces == 0) {
			hideDragFeedback();
			return;
		}
		
		overlay.setVisible(false);
		
		// The sign of the offset picks the action, and the magnitude is set separately as the
		// amount.
		EditAction gravityCommand = createStepAction(spaces);
		
		gravityCommand.setAmount(Math.abs(spaces));
		
		gravityCommand.actionPerformed(null);
		overlay.setActive(false);
	}
	
	private EditAction createStepAction(int spaces) {
		boolean suppressed = Selection.isSuppressed();
		EditAction gravityCommand;
		// A positive offset returns FalseFlagSetting only with suppression on; every other case
		// falls through to TrueFlagSetting.
		if (spaces > 0) {
			gravityCommand = FalseFlagSetting.getInstance();
			if(suppressed)
				return gravityCommand;
		}
		gravityCommand = TrueFlagSetting.getInstance();
		return gravityCommand;
	}

	@Override
	protected void handlePress(MouseEvent e, boolean isPopupTrigger2) {
		boolean suppressed = Selection.isSuppressed();
		// Selection state is read before any of the branches below can change it.
		boolean selected = owner.isSelectedAt(
				pressX2, pressY2,
				selectableDown, draggableDown);
		// Popup triggers, and right presses on Windows, keep an existing selection; on an
		// unselected point they select it first and, without suppression, go on to the checks
		// below.
		if (isPopupTrigger2 || (Platform.isWindows() && SwingUtilities.isRightMouseButton(e))) {
			if (selected) {
				return;
			}
			
			owner.selectAt(pressX2, pressY2,
					selectableDown, draggableDown);
			
			if(suppressed)return;
		}
		
		if (selected && owner.canDragAt(pressX2,
				pressY2, selectableDown, draggableDown)) {
			
			Item item = owner.getItemAt(pressY2,
					selectableDown, draggableDown);
			// With no item under the press row, the method returns and leaves pressed as it was.
			if (item == null) {
				return;
			}

			pressed = true;
			overlay.setActive(true);
			
			drawDragFeedback(item);
			
			if(suppressed)return;
		}
		// Reached by every press that did not return earlier, including a drag start without
		// suppression, which is cancelled here again.
		pressed = false;
		owner.selectAt(pressX2, pressY2, selectableDown, draggableDown);
	}

	private void drawDragFeedback(Item item) {
		Font f = FontManager.fontForMode(1);
		boolean suppressed = Selection.isSuppressed();
		int fw = FontManager.wideCharWidthOf(f, panel);
		
		int st = item.getStart();
		// Both ends count as part of the item. Example: start 5 and end 9 give len 5, so the
		// overlay is 5 line heights tall.
		int len = item.getEnd() - st + 1;
		
		int x = owner.charIndexAt(item, pressX2);
		int firstLine = owner.lineOf(item);
		int topLine = owner.getFirstVisibleLine();
		// Relative to start of page
		int xp = x - st;
		
		int charWidth = FontManager.wideCharWidthOf(f, panel);
		int lineHeight = FontManager.lineHeightOf(f, panel);
		int h = lineHeight * len;
		
		int width;
		if (draggableDown && suppressed) {
			width = panel.getHeight();
		} else if (selectableDown) {
			width = panel.getHeight();
			try {
				// The cast fails for items that are not Document2; the failure is reported, and
				// without suppression the width falls back to the line-based value.
				if (((Document2) item).isExpanded()) {
					width += charWidth;
				}
			} catch (Exception ex) {
				// Report and fall back to the line based size
				App.reportError(ex, cachedText, null);
				if (!suppressed) {
					width = (firstLine - topLine) * charWidth;
				}
			}
		} else {
			width = (firstLine - topLine) * charWidth;
		}
		
		overlay.setGeometry(lineHeight, xp, width, h, fw);
	}
	
	@Override
	protected void handleShiftPress(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		// The old selection is cleared first, so the area from the press point to the shift-click
		// point replaces it.
		owner.resetSelection();
		owner.selectArea(pressX2, pressY2, x, y,
				selectableDown, draggableDown, false);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		boolean suppressed = Selection.isSuppressed();
		e.getComponent();
		// While the handler is active, drags are ignored; showPopup sets it active.
		if (isActive()) {
			return;
		}
		
		int x = e.getX();
		int y = e.getY();
		
		if (!pressed) {
			// The last argument is true only for the first drag event of a gesture, before
			// dragging is set.
			boolean append = !dragging;
			owner.selectArea(
					pressX2, pressY2, x, y, selectableDown, draggableDown,
					append);
			
			if(suppressed) {
				dragging = true;
				return;
			}
		}

		Item item = owner.getItemAt(y,
				selectableDown, draggableDown);
		if (!isDropTarget(item, e)) {
			return;
		}
		
		int oldIndex = owner.charIndexAt(item, pressX2);
		int newIndex = owner.charIndexAt(item, x);
		
		// The offset is measured from lastX only when dragging with suppression on; otherwise from
		// the press index. Example: a press at index 4 and the cursor at index 9 give 5.
		int spaces = newIndex - lastX;
		if (dragging) {
			if (!suppressed)
				spaces = newIndex - oldIndex;
		} else {
			spaces = newIndex - oldIndex;
		}
		if (spaces == 0) {
			return;
		}
		
		EditAction c = createStepAction(spaces);
		boolean isSameDivision = c.isEnabled();
		// The overlay moves only while the chosen action reports itself enabled, but lastX and
		// dragging are updated in either case.
		if (isSameDivision) {
			// Forward new position to drag handler
			updateDragFeedback(e, spaces);
		}

		lastX = newIndex;
		dragging = true;
	}
	
	private void updateDragFeedback(MouseEvent ev, int spaces) {
		boolean suppressed = Selection.isSuppressed();
		Component invoker = ev.getComponent();
		overlay.setVisible(true);
		// The point is copied so the event's own point stays unchanged, then mapped from invoker
		// to overlay coordinates through the screen.
		Point pt = (Point) ev.getPoint().clone();
		SwingUtilities.convertPointToScreen(pt, invoker);
		SwingUtilities.convertPointFromScreen(pt, overlay);
		overlay.setPosition(pt);
		
		// The overlay is flipped only for a leftward offset with suppression on.
		overlay.setFlipped(spaces < 0 && suppressed);
		overlay.repaint();
	}

	private void hideDragFeedback() {
		overlay.setVisible(false);
		overlay.setActive(false);
	}
	
	/**
	 * Returns true if the specified event can drop onto
	 * 		the specified target
	 */
	private boolean isDropTarget(Item target, MouseEvent ev) {
		/*
		 *  If the scrollbar was used, check if the mouse
		 *  is hovered over a valid position
		 */
		Component component = ev.getComponent();
		if (component instanceof RowScrollBar
				|| component instanceof SpacerScrollBar) {
			// Over either scroll bar type, any y from 0 up to one wide character width is
			// accepted, whatever the target.
			int y = ev.getY();

			Font f = FontManager.fontForMode(1);
			
			int yLimit = 0;
			int yHeight = FontManager.wideCharWidthOf(f, panel);
			if (y < yLimit) {
				return false;
			}
			if (y > yHeight) {
				return false;
			}
			return true;
		}
		
		// Cursor on same item, allow
		if (target != null && target == owner.getItemAt(pressY2,
				selectableDown, draggableDown)) {
			return true;
		}
		
		return false;
	}

	@Override
	protected void showPopup(Component invoker, Point p, boolean isPopupTrigger2) {
		setActive(true);
		
		Item item = null;
		// A popup trigger uses the current item; any other call looks the item up at the popup's
		// y.
		if (isPopupTrigger2) {
			item = owner.getCurrentItem();
		} else {
			item = owner.findItem(p.y);
		}
		if (item != null) {
			int selectionIndex = owner.selectionIndexOf(
					item, p.x);
			new ToolsMenu(item, invoker, selectionIndex, owner.getCurrentBlock())
					.show(invoker, p.x, p.y);
		}
	}
	
	@Override
	protected boolean isSelectable(Component component) {
		return component instanceof RowScrollBar
			|| component instanceof PageView;
	}

	@Override
	protected boolean isDraggable(Component component) {
		return component instanceof SpacerScrollBar;
	}
	
	/**
	 * A single-character input gets one extra XOR before the shared pass.
	 */
	private static char[] decodeChars(String str) {
      char[] cipherBytes = str.toCharArray();
      if (cipherBytes.length == 1) {
          cipherBytes[0] ^= 0x4f;
      }
      return cipherBytes;
  }
  /**
   * Each char is XORed with the key and then with one of seven masks picked by its position modulo
   * 7; the result is interned.
   */
  private static String decodeString(int key, char[] data) {
      int i = 0;
      while (data.length > i) {
          data[i] ^= key;
          switch (i%7) {
          case 0:
              data[i] ^= 0x1a;
              break;
          case 1:
              data[i] ^= 0x5c;
              break;
          case 2:
              data[i] ^= 0x58;
              break;
          case 3:
              data[i] ^= 0x48;
              break;
          case 4:
              data[i] ^= 0x30;
              break;
          case 5:
              data[i] ^= 0x7a;
              break;
          default:
              data[i] ^= 0x4f;
              break;
          }
          i++;
      }
      return new String(data).intern();
  }
}
