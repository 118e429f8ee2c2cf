package seq;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The base of the program's popup menus: action items, radio items and the clipboard items of the item under the
 * pointer.
 */
public class ContextMenu extends JPopupMenu {

	/** Shared between all popups: set in the running program (the toolbar popup then leaves the listener hub as it is). */
	private static boolean sharedFlag = true;

	/** The item that the popup was opened on; null when there is none. */
	protected final Item item;

	public ContextMenu() {
		this(null);
	}

	public ContextMenu(Item item) {
		this.item = item;
	}

	public ContextMenu(Item item, Component src, int where) {
		this(item);
		if (item != null) {
			addClipboardItems(item, src, where);
		}
	}

	public JMenuItem addItem(Action action) {
		JMenuItem menuItem = add(action);
		applyLabel(menuItem, "");
		return menuItem;
	}

	public JRadioButtonMenuItem addRadioItem(Action action, boolean selected) {
		JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
		menuItem.setSelected(selected);
		menuItem.setIcon(null);
		add(menuItem);
		return menuItem;
	}

	protected void insertItemFirst(Action action) {
		JMenuItem menuItem = new JMenuItem(action);
		applyLabel(menuItem, "");
		insert(menuItem, 0);
	}

	/** Adds the clipboard items for the item under the pointer (copy, which needs a selection in it). */
	protected void addClipboardItems(Item item, Component src, int where) {
		JMenuItem copy = addItem(CopyAction.getInstance());
		copy.setEnabled(item.hasSelection());
		addSeparator();
	}

	/** Enables the actions of all items, once the popup was opened on something they work on. */
	public void enableItemActions() {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() != null) {
				((JMenuItem) c).getAction().setEnabled(true);
			}
		}
	}

	boolean isReadOnly() {
		return false;
	}

	/** Shows the item's label as its text, or the action's name when the label is empty; popups show no icons. */
	public static void applyLabel(JMenuItem menuItem, String label) {
		if (label.length() > 0) {
			menuItem.setText(label);
		}
		menuItem.setIcon(null);
	}

	public static boolean getSharedFlag() {
		return sharedFlag;
	}

	public static boolean isSharedFlagClear() {
		return !sharedFlag;
	}

	public static void setSharedFlag(boolean flag) {
		sharedFlag = flag;
	}
}
