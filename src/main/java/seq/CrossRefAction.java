/*
 * Provides a shared toggle action that opens a match through the search action for the active
 * panel's selection. setSelection stores the depth and label that actionPerformed passes to
 * openMatch; until it is called they are 0 and null. The level passed with them comes from
 * maxDepth over the selected items.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class CrossRefAction extends ToggleAction {

	private static CrossRefAction instance;
	private int depth;
	private String label;
	private boolean configured;

	public CrossRefAction() {

		super(ActionType.CROSS_REF);
		configured = false;
	}

	public void actionPerformed(ActionEvent ev) {

		prepare();
		SearchAction search = SearchAction.getInstance();
		AbstractDetailPanel panel = App.getWorkspace().getActivePanel();
		boolean wasDisabled = SearchCommand.isDisabled();
		ItemList items = search.extractSelection(panel);
		int level = maxDepth(items, panel.getDataModel(), panel);
		search.openMatch(level, depth, label, items, panel);
		// When the listener hub is not disabled, the search command's disabled flag is set to the
		// opposite of its value at the start.
		if (! ListenerHub.isDisabled())
			SearchCommand.setDisabled(! wasDisabled);
	}

	public static CrossRefAction getInstance() {
		return instance;
	}

	static {
		instance = new CrossRefAction();
	}

	public void setSelection(int level, String string) {

		depth = level;
		label = string;
		configured = true;
	}

	public boolean isConfigured() {
		return configured;
	}

	/**
	 * Returns one more than the deepest selected item's level in list; for example, items at
	 * levels 0 and 2 give 3, and an empty selection gives 0.
	 */
	private int maxDepth(ItemList list, Selection3 selection, AbstractDetailPanel panel) {

		boolean wasDisabled = SearchCommand.isDisabled();
		int nitems = selection.getCount();
		boolean exemption = panel.isPanelType(1);
		if (nitems == 0)
			return 0;
		if (nitems == 1)
			return list.levelOf(selection.getSelectedItem()) + 1;
		int max = 0;
		Vector v = selection.getItems();
		for (int i = 0; i < nitems; ++i) {
			Item item = (Item) v.elementAt(i);
			// If the shared disabled flag was set, the first item ends the scan with 1 for a
			// type-1 panel, otherwise 0.
			if (wasDisabled)
				return exemption ? 1 : 0;
			// with the exemption set, documents do not count towards the depth
			if (! exemption || ! (item instanceof Document2))
				max = Math.max(max, list.levelOf(item) + 1);
			if (wasDisabled)
				break;
		}
		return max;
	}

}
