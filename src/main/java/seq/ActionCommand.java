package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import keyserver.DefaultMessageException;

public abstract class ActionCommand extends BaseAction {

	private static final String[] messages;
	static {
		// decodes the packed message table
		String[] decoded = new String[32];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		block5: while (true) {
			int key = 90;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0: {
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						messages = decoded;
						break block5;
					}
					default: {
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue block5;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '5';
						pos = -1;
						break;
					}
				}
				key = 101;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

	protected abstract void handleEntry(Document2 entry, ItemList children);

	protected abstract String describe(String suffix);

	protected String label = messages[15];
	protected boolean verbose = false;
	String name;

	public ActionCommand(String title, String name) {
		super(title);
		this.name = name;
	}

	@Override
	protected void execute(ActionEvent e) {
		try {
			Vector selection;
			Item[] items;
			if (this.verbose) {
				System.err.println(messages[25]);
			}
			Vector vector = this.getSelection();
			items = new Item[vector.size()];
			vector.copyInto(items);
			if (this.verbose) {
				System.err.println(messages[23] + vector.size());
			}
			ItemList itemList = this.collectAncestors(items);
			ItemList itemList2 = this.selectRemovable(itemList, items);
			ItemChildMap map = this.buildPlan(itemList, items);
			int n = itemList.size();
			if (this.verbose) {
				System.err.println(messages[7] + n);
			}
			Vector toDelete = itemList2.elements();
			AppRuntime.setRunState(100);
			this.processSelection(items, n, toDelete);
			boolean pending = this.hasPendingDeletion(vector, toDelete);
			if (pending) {
				this.executeAction();
			}
			selection = this.collectRemovable(map, toDelete, pending);
			if (selection.size() > 0) {
				this.showPrompt(map, selection);
			}
			this.scheduleRemovals(map, selection, vector);
			AppRuntime.clearUndoHistory();
			return;
		} catch (DefaultMessageException doNothing) {
		} finally {
			AppRuntime.setRunState(0);
		}
	}

	protected Vector getSelection() {
		String[] volumeReadable = CommandBase.isVolumeReadable();
		Vector vector = new Vector();
		if (!App.isRegistered()) {
			if (!this.verbose) return vector;
			System.err.println(messages[28]);
			if (volumeReadable != null) return vector;
		}
		Selection3 documents = App.getDocumentSet();
		if (documents == null) {
			if (!this.verbose) return vector;
			System.err.println(messages[2]);
			if (volumeReadable != null) return vector;
		}
		if (this.verbose) {
			System.err.println(messages[18] + documents.size());
		}
		documents.normalize();
		if (this.verbose) {
			System.err.println(messages[30] + documents.size());
		}
		vector = documents.getItems();
		return vector;
	}

	private void scheduleRemovals(ItemChildMap childMap, Vector collected, Vector selection) {
		String[] volumeReadable = CommandBase.isVolumeReadable();
		Enumeration enumeration = childMap.keys();
		Vector<Item> vector = new Vector<Item>();
		int start;
		while (true) {
			if (enumeration.hasMoreElements()) {
				Document2 item = (Document2) enumeration.nextElement();
				start = collected.contains(item) ? 1 : 0;
				if (volumeReadable == null) break;
				if (start != 0) continue;
				ItemList itemList = childMap.getChildren(item);
				vector.add(item);
				vector.addAll(itemList.elements());
				this.handleEntry(item, itemList);
				if (volumeReadable != null) continue;
			}
			start = 0;
			break;
		}
		int i = start;
		while (i < selection.size()) {
			Item item = (Item) selection.elementAt(i);
			ItemList itemList2 = new ItemList();
			check: {
				if (item != null && item instanceof Document2) {
					Document2 document = (Document2) item;
					Document2 parent = App.getSession().getParentFolder((Item) document);
					if (document.isRemovable() && !vector.contains(document) && !collected.contains(document) && (parent == null || !collected.contains(parent))) {
						itemList2.add(document);
						if (volumeReadable != null) break check;
					}
					if (vector.contains(document) || collected.contains(document) || parent != null) {
					}
				}
			}
			if (itemList2.size() > 0) {
				this.handleEntry(null, itemList2);
			}
			++i;
			if (volumeReadable == null) break;
		}
	}

	protected Vector collectRemovable(ItemChildMap childMap, Vector selection) {
		return this.collectRemovable(childMap, selection, false);
	}

	private Vector collectRemovable(ItemChildMap childMap, Vector selection, boolean pendingDeletion) {
		Enumeration enumeration = childMap.keys();
		Vector<Item> vector = new Vector<Item>();
		String[] volumeReadable = CommandBase.isVolumeReadable();
		while (enumeration.hasMoreElements()) {
			Document2 item = (Document2) enumeration.nextElement();
			if (volumeReadable == null) return selection;
			if (selection.contains(item)) continue;
			if (!item.isRemovable()) continue;
			if (item.isProtected() && !pendingDeletion) continue;
			ItemList itemList = childMap.getChildren(item);
			if (!item.containsAll(itemList.toArray())) {
				vector.add(item);
				int count = itemList.size();
				String noun = count > 1 ? messages[14] : messages[24];
				String line = messages[20] + this.label + count + " " + noun + messages[29] + item;
				App.log(line);
			}
			if (volumeReadable == null) break;
		}
		return vector;
	}

	private boolean hasPendingDeletion(Vector selection, Vector collected) {
		FolderStore store = App.getSession();
		String[] volumeReadable = CommandBase.isVolumeReadable();
		Iterator iterator = selection.iterator();
		boolean selected;
		while (iterator.hasNext()) {
			Item item = (Item) iterator.next();
			selected = store.isSelected(item);
			if (volumeReadable == null) return selected;
			if (!selected) continue;
			Document2 parent = store.getParentFolder(item);
			if (parent != null && parent.isRemovable() && !collected.contains(parent)) return true;
			if (volumeReadable == null) break;
		}
		return false;
	}

	/** The distinct folders that hold the items. */
	protected ItemList collectAncestors(Item[] items) {
		FolderStore store = App.getSession();
		ItemList ancestors = new ItemList();
		for (int i = 0; i < items.length; i++) {
			Document2 parent = store.getParentFolder(items[i]);
			if (parent != null && !ancestors.contains(parent)) {
				ancestors.add(parent);
			}
		}
		return ancestors;
	}

	protected ItemChildMap buildPlan(ItemList ancestors, Item[] selected) {
		ItemChildMap map = new ItemChildMap(this);
		String[] volumeReadable = CommandBase.isVolumeReadable();
		FolderStore store = App.getSession();
		Iterator iterator = ancestors.iterator();
		while (iterator.hasNext()) {
			map.ensureEntry((Document2) iterator.next());
			if (volumeReadable == null) break;
		}
		int i = 0;
		while (i < selected.length) {
			Item item = selected[i];
			Document2 parent = store.getParentFolder(item);
			if (parent != null) {
				map.ensureEntry(parent);
				map.addChild(parent, item);
			}
			++i;
			if (volumeReadable == null) break;
		}
		return map;
	}

	private int countMatches(Document2 entity, Item[] selected) {
		int matches = 0;
		ItemList children = entity.getChildren();
		String[] volumeReadable = CommandBase.isVolumeReadable();
		int i = 0;
		int found;
		while (i < selected.length) {
			found = children.contains(selected[i]) ? 1 : 0;
			if (volumeReadable == null) return found;
			if (found != 0) {
				++matches;
			}
			++i;
			if (volumeReadable == null) break;
		}
		return matches;
	}

	protected ItemList selectRemovable(ItemList ancestors, Item[] selected) {
		String[] volumeReadable = CommandBase.isVolumeReadable();
		ItemList itemList = new ItemList();
		Iterator iterator = ancestors.iterator();
		while (iterator.hasNext()) {
			Document2 entity = (Document2) iterator.next();
			int matches = this.countMatches(entity, selected);
			int remaining = entity.getChildCount() - matches;
			if (remaining < 1 && entity.isRemovable()) {
				itemList.add(entity);
			}
			if (volumeReadable == null) break;
		}
		return itemList;
	}

	protected void showPrompt(ItemChildMap map, Vector collected) throws DefaultMessageException {
		String[] volumeReadable = CommandBase.isVolumeReadable();
		int count = collected.size();
		int total = map.size();
		boolean all = total == count;
		boolean several = count > 1;
		String title = messages[4];
		String message = this.name + messages[8];
		int childCount = 0;
		build: {
			if (several) {
				if (all) {
					message = message + messages[6];
					if (volumeReadable != null) break build;
				}
				message = message + count + messages[17] + total + messages[1];
				if (volumeReadable != null) break build;
			}
			childCount = map.getChildren((Document2) collected.elementAt(0)).size();
			if (all) {
				message = message + messages[10];
				if (volumeReadable != null) break build;
			}
			message = message + messages[12] + total + messages[1];
		}
		message = message + messages[26] + (childCount > 1 || several ? messages[21] : messages[27]) + messages[11] + (several ? messages[31] : messages[0]) + messages[22] + (several ? messages[3] : messages[9]) + messages[16];
		this.runDialog(title, message, false);
	}

	protected void executeAction() throws DefaultMessageException {
		this.runDialog(messages[5], messages[13], true);
	}

	protected void runDialog(String title, String message, boolean cancellable) throws DefaultMessageException {
		OptionDialog optionDialog = new OptionDialog(App.getMainFrame2(), title, message, 0, cancellable);
		try {
			if (!optionDialog.isAccepted()) {
				throw new DefaultMessageException();
			}
		} catch (DefaultMessageException e) {
			throw rethrow(e);
		}
	}

	protected void processSelection(Item[] selected, int count, Vector toDelete) throws DefaultMessageException {
		int deleteCount = toDelete.size();
		if (deleteCount <= 0) return;
		this.showCountMessage(count, deleteCount);
	}

	protected void showCountMessage(int selected, int deleteCount) throws DefaultMessageException {
		String suffix = selected > 1 ? "" : "";
		this.runDialog(messages[19] + suffix + "", this.describe(suffix), true);
	}

	private static DefaultMessageException rethrow(DefaultMessageException e) {
		return e;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			int mask;
			switch (i % 7) {
				case 0: {
					mask = 51;
					break;
				}
				case 1: {
					mask = 81;
					break;
				}
				case 2: {
					mask = 63;
					break;
				}
				case 3: {
					mask = 120;
					break;
				}
				case 4: {
					mask = 77;
					break;
				}
				case 5: {
					mask = 41;
					break;
				}
				default: {
					mask = 28;
				}
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		String string = new String(chars);
		return string.intern();
	}

}
