package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Base of the actions that open views of the chosen items: a run takes its
 * targets, counts the views it would open, lets the user stop a run that
 * would open too many, and opens a view of each item that has none (or
 * brings the open one to the front).
 * <p>
 * The handlers name their hooks in several ways: each default hook hands on
 * to the next one, so the one overridden is run.
 */
public abstract class BaseHandler extends BaseAction {

	/** More new views than this in one run are confirmed first. */
	static final int VIEW_LIMIT = 10;

	public BaseHandler(String key) {
		super(key);
		setEnabled(true);
	}

	/** A value that the handlers test; null in the running program. */
	public static String getTag() {
		return null;
	}

	public static String getMarker() {
		return getTag();
	}

	/** A message that ends the handlers' loops early; none is pending. */
	protected String getPending() {
		return null;
	}

	@Override
	protected void onActivated(ActionEvent e) throws Throwable {
		Item[] items = resolveTargets();
		if (items == null || items.length == 0) {
			return;
		}
		try {
			int views = count(items);
			int targets = countTargets(items);
			if (hasEnough(views, targets)) {
				return;
			}
			execute(items);
		}
		finally {
			reset();
		}
	}

	/** The items of a run: those chosen in the session browser. */
	protected Item[] resolveTargets() {
		Selection3 documents = App.getDocumentSet();
		if (documents == null) {
			return null;
		}
		ItemList selected = documents.getSelectedItems();
		Item[] items = new Item[selected.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = selected.get(i);
		}
		return items;
	}

	/** Forgets the state of a run. */
	protected void reset() {
	}

	/** The number of new views that a run on the items opens. */
	protected int count(Item[] items) {
		return applyCount(items);
	}

	protected int applyCount(Item[] items) {
		return countConflicts(items);
	}

	protected int countConflicts(Item[] items) {
		return 0;
	}

	/** The number of further views that a run opens beside its own. */
	protected int countTargets(Item[] items) {
		return countNewFrames(items);
	}

	protected int countNewFrames(Item[] items) {
		return 0;
	}

	/** Opens the views of the items. */
	protected void execute(Item[] items) {
		processItems(items);
	}

	public void processItems(Item[] items) {
	}

	/** A new view of the item; null where the item has none. */
	protected AbstractDetailPanel createAction(Item item) {
		return createFrame(item);
	}

	protected AbstractDetailPanel createFrame(Item item) {
		return null;
	}

	/** Counts the distinct items that have no open view of the type. */
	protected int checkCount(int type, Item[] items) {
		return applyMode(type, items);
	}

	protected int applyMode(int type, Item[] items) {
		WorkspaceDesktop desktop = App.getWorkspace();
		Vector<Item> counted = new Vector<Item>();
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			if (item != null && !counted.contains(item) && desktop.findFrame(type, item) == null) {
				counted.add(item);
			}
		}
		return counted.size();
	}

	/**
	 * Opens a view of the type for each item that has none and brings the
	 * last view to the front.
	 */
	protected void executeWith(int type, Item[] items, String label) {
		executeMode(type, items, label);
	}

	protected void executeMode(int type, Item[] items, String label) {
		if (items == null) {
			return;
		}
		WorkspaceDesktop desktop = App.getWorkspace();
		AbstractDetailPanel last = null;
		for (int i = 0; i < items.length; i++) {
			AbstractDetailPanel frame = desktop.findFrame(type, items[i]);
			if (frame == null) {
				frame = createAction(items[i]);
				if (frame == null) {
					continue;
				}
				desktop.addFrameLater(frame);
			}
			last = frame;
		}
		if (last != null) {
			desktop.setCurrentFrame(last);
			record(label);
		}
	}

	/**
	 * Whether a run that opens the views should stop: true when they pass
	 * the limit and the user turns the run down.
	 */
	protected boolean hasEnough(int views, int others) {
		if (views + others <= VIEW_LIMIT) {
			return false;
		}
		return !new OptionDialog(App.getMainFrame2(), getTitle(), String.valueOf(views + others), 0, true).isAccepted();
	}

	/** Notes a run in the log. */
	protected void record(String label) {
		AppRuntime.printLine(label);
	}
}
