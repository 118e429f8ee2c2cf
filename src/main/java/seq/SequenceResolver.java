/*
 * Builds an ItemList of Document2 items for resolve: all session blocks when the state is enabled,
 * otherwise items taken from the current workspace panel or the document set's selection. Panel
 * type 1 goes through collectFromTree, panel type 4 uses the page's selected item, and other cases
 * go through collectAll. Several paths call showDialog, which stores a choice in the shared mode
 * field; the switch that follows reads mode to decide whether an item, its children, or both are
 * added. showDialog must therefore run before that switch, and collectAll clears mode first.
 * Dialog texts come from a static table that the static initializer fills.
 */
package seq;

import javax.swing.JRadioButton;
import keyserver.DefaultMessageException;

public class SequenceResolver implements KeyProvider {

	/**
	 * modeNone means no choice has been made; every switch on mode has no case for it, so it adds
	 * nothing.
	 */
	protected final int modeNone = 0;
	protected final int modeFirst = 1;
	protected final int modeSecond = 2;
	protected final int modeThird = 3;

	/**
	 * Instance state shared between calls: written by showDialog and collectAll, read by
	 * selectWithMode, expandAndAdd and addWithMode.
	 */
	protected int mode = modeNone;

	/**
	 * Read by index in showDialog for the header, body text, labels and error message.
	 */
	private static final String[] strings;

	/**
	 * An enabled state takes every session block without a dialog; otherwise the result depends on
	 * the current panel.
	 */
	@Override
	public ItemList resolve(ResolverState state) throws DefaultMessageException {

		boolean enabled = state.getEnabled();
		if (enabled) {
			return rootSelection();
		}
		return collectSelection();

	}

	private ItemList collectSelection() throws DefaultMessageException {

		// When false, each panel branch returns its own list at once; when true, collectAll's
		// result is also appended.
		boolean hasSelection = ExportAction3.isHeadless();
		AbstractDetailPanel viewPanel = App.getWorkspace().getCurrentPanel();
		Selection3 selection = App.getDocumentSet();
		ItemList resultList = new ItemList();
		// An active root contributes the items from collectFromTree; an inactive root is added
		// alone.
		if (viewPanel.isPanelType(1)) {
			Document2 rootBlock = ((Selection) viewPanel).getRootBlock();
			if (rootBlock.isActive()) {
				resultList.addAll(collectFromTree(selection, (Selection) viewPanel));
				if (hasSelection)
					resultList.add(rootBlock);
			} else
				resultList.add(rootBlock);
			if (!hasSelection)
				return resultList;
		}
		if (viewPanel.isPanelType(4)) {
			Item item = ((PageViewPanel) viewPanel).getSelectedItem();
			// Only a Document2 is kept, so any other selected item leaves this branch's list
			// empty.
			if (item instanceof Document2) {
				resultList.add(item);
			}
			if (!hasSelection)
				return resultList;
		}
		resultList.addAll(collectAll(selection));
		return resultList;
	}

	/**
	 * Picks by selection size: one item goes to selectWithMode, none gives the root alone, and two
	 * or more go to expandAndAdd (a size of 3 skips both earlier branches).
	 */
	protected ItemList collectFromTree(Selection3 selection, Selection panel) throws DefaultMessageException {

		boolean selectionChanged = ExportAction3.isHeadless();
		ItemList doubleList = selection.getSelection();
		int size = doubleList.size();
		Document2 root = panel.getRootBlock();
		ItemList sequence = new ItemList();
		boolean check = selectionChanged;
		if (size == 1) {
			sequence = selectWithMode(doubleList, root);
			if (!check)
				return sequence;
		}
		if (size == 0) {
			sequence.add(root);
			if (!check)
				return sequence;
		}
		return expandAndAdd(doubleList, root);
	}

	protected ItemList selectWithMode(ItemList doubleList, Document2 root) throws DefaultMessageException {

		boolean selectionChanged = ExportAction3.isHeadless();
		ItemList outputList = new ItemList();
		Item first = doubleList.get(0);
		boolean check = selectionChanged;
		// A selection that is the root itself needs no dialog.
		if (first.equals(root)) {
			outputList.add(root);
			if (!check)
				return outputList;
		}
		boolean isVisible = false;
		boolean check2 = selectionChanged;
		// Passing false makes the dialog text singular; an unmatched answer throws out of this
		// method.
		showDialog(isVisible);
		// With check2 false, modeFirst gives [root], modeSecond gives [first], modeThird gives
		// [first, root], and modeNone gives an empty list.
		switch (mode) {
		case modeFirst:
			outputList.add(root);
			if (!check2)
				return outputList;
			outputList.add(first);
			outputList.add(first);
			outputList.add(root);
			break;
		case modeSecond:
			outputList.add(first);
			if (!check2)
				return outputList;
			outputList.add(first);
			outputList.add(root);
			break;
		case modeThird:
			outputList.add(first);
			outputList.add(root);
		}
		return outputList;
	}

	protected ItemList expandAndAdd(ItemList doubleList, Document2 root) throws DefaultMessageException {

		ItemList outputList = new ItemList();
		boolean check = ExportAction3.isInteractive();
		// The count is recursive, so the dialog text is plural when more than one active item is
		// found, children included.
		int selectionSize = countSelected(doubleList);
		boolean isSelected = selectionSize > 1;
		boolean check2 = check;
		showDialog(isSelected);
		switch (mode) {
		case modeFirst:
			outputList.add(root);
			// This flag comes from isInteractive, and the early return happens when it is true,
			// the opposite of the isHeadless checks.
			if (check2)
				return outputList;
			doubleList.add(root, null);
			outputList.addAll(doubleList);
			doubleList.add(root, null);
			outputList.addAll(doubleList);
			outputList.add(root);
			break;
		case modeSecond:
			doubleList.add(root, null);
			outputList.addAll(doubleList);
			if (check2)
				return outputList;
			doubleList.add(root, null);
			outputList.addAll(doubleList);
			outputList.add(root);
			break;
		case modeThird:
			doubleList.add(root, null);
			outputList.addAll(doubleList);
			outputList.add(root);
		}
		return outputList;
	}

	protected ItemList collectAll(Selection3 selection) throws DefaultMessageException {

		boolean check = ExportAction3.isInteractive();
		ItemList treeList = selection.getSelection();
		boolean doubleReverse = check;
		// Clears any earlier choice so that checkSelection decides mode for this pass.
		mode = modeNone;
		int listSize = treeList.size();
		ItemList resultList = new ItemList();
		checkSelection(treeList);
		int i = 0;

		while (i < listSize) {

			// With the flag false, the raw selection is returned on the first pass; an empty
			// selection skips the loop and returns an empty list.
			if (!doubleReverse)
				return treeList;
			// Every selection element is cast, so a non-Document2 element throws
			// ClassCastException.
			Document2 root = (Document2) treeList.get(i);
			if (root.isContainer()) {
				addItem(root, resultList);
			} else if ((root.isExpanded()) && (root.hasChildren())) {
				ItemList children = root.getChildren();
				int childLen = children.size();

				for (int j = 0; j < childLen; j++) {
					Item child = children.get(j);
					if (child instanceof Document2) {
						addItem((Document2) child, resultList);
					}
				}
			}

			i++;
		}

		return resultList;
	}

	protected void checkSelection(ItemList selection) throws DefaultMessageException {

		int selectionSize = countSelected(selection);

		// With no active items mode stays modeNone, which is enough because addItem calls
		// addWithMode only for active items.
		if (selectionSize <= 0)
			return;

		boolean hasSelection = selectionSize > 1;
		showDialog(hasSelection);

	}

	/**
	 * An active item counts once and its children are not visited; an inactive one adds its active
	 * descendants. Example: [A active with two active children, B inactive with one active child]
	 * gives 1 + 1 = 2.
	 */
	protected int countSelected(ItemList selection) {

		boolean isColored = ExportAction3.isHeadless();
		int itemSize = selection.size();
		boolean isOpaque = isColored;
		int colorIdx = 0;

		int isImage;
		for (int i = 0; i < itemSize; i++) {

			Document2 current = (Document2) selection.get(i);
			isImage = current.isActive() ? 1 : 0;
			// When set, the result is 1 or 0 from the first item alone.
			if (isOpaque)
				return isImage;
			if (isImage != 0) {
				colorIdx++;
			} else if (current.hasChildren()) {
				colorIdx += countSelected((current.getChildren()).copy());
			}

		}

		return colorIdx;
	}

	protected void addItem(Document2 item, ItemList selection) {

		boolean flipping = ExportAction3.isInteractive();
		if (item.isActive()) {
			addWithMode(item, selection);
			if (flipping)
				return;
		}
		// A null parent is treated as having no parent, so the item is added.
		Document2 root = App.getSession().findParent((Item) item);
		// Skips an item whose active parent is already listed, so for an active parent P already
		// in the list its child is not added again.
		if ((root == null) || (!root.isActive()) || (!selection.contains(root))) {
			addIfAbsent(item, selection);
		}

	}

	protected void addIfAbsent(Document2 item, ItemList selection) {

		// Keeps the list free of duplicates; addChildren appends without this check.
		if (!selection.contains(item))
			selection.add(item);

	}

	private void addWithMode(Document2 item, ItemList selection) {

		boolean flipping = ExportAction3.isInteractive();
		// With flipping true, modeFirst adds only the item, modeSecond only its children, and
		// modeThird the children and then the item.
		switch (mode) {
		case modeFirst:
			addIfAbsent(item, selection);
			if (flipping)
				return;
			addChildren(item, selection);
			addChildren(item, selection);
			addIfAbsent(item, selection);
			break;
		case modeSecond:
			addChildren(item, selection);
			if (flipping)
				return;
			addChildren(item, selection);
			addIfAbsent(item, selection);
			break;
		case modeThird:
			addChildren(item, selection);
			addIfAbsent(item, selection);
		}

	}

	private void addChildren(Document2 item, ItemList selection) {

		// The children are copied before being appended to the target list.
		ItemList children = (item.getChildren()).copy();
		selection.addAll(children);

	}

	private ItemList rootSelection() {

		Document2[] rootBlocks = App.getSession().getAllBlocks();
		ItemList doubleList = new ItemList();
		doubleList.add(rootBlocks);
		return doubleList;

	}

	protected void showDialog(boolean isSelected) throws DefaultMessageException {

		boolean colorPhaseComplete = ExportAction3.isHeadless();
		// In verbose runtime the first option is chosen without showing a dialog.
		if (AppRuntime.isVerbose()) {
			mode = modeFirst;
			if (!colorPhaseComplete)
				return;
		}

		String suffix = isSelected ? "" : "";
		String header = strings[4] + suffix + strings[0];
		String text = strings[8] + (isSelected ? "" : strings[10]) + strings[11] + suffix + strings[9];
		String firstLabel = strings[2] + suffix;
		String secondLabel = strings[6];
		String thirdLabel = strings[1];

		String selectedText = "";
		JRadioButton firstButton = ComponentFactory.createRadioButton(firstLabel, 'p', selectedText);

		selectedText = "";
		JRadioButton secondButton = ComponentFactory.createRadioButton(secondLabel, 'c', selectedText);

		selectedText = "";
		JRadioButton thirdButton = ComponentFactory.createRadioButton(thirdLabel, 'b', selectedText);

		JRadioButton[] radios = { firstButton, secondButton, thirdButton };
		String firstHook = strings[7];
		String secondHook = strings[3];

		RadioChoiceDialog dialog = new RadioChoiceDialog(header, text, radios, firstHook, secondHook);
		// The result is compared to each label's text, so it must not be null.
		String selected = dialog.getResult();

		if (selected.equals(firstLabel)) {
			mode = modeFirst;
			if (!colorPhaseComplete)
				return;
		}
		if (selected.equals(secondLabel)) {
			mode = modeSecond;
			if (!colorPhaseComplete)
				return;
		}
		if (selected.equals(thirdLabel)) {
			mode = modeThird;
			if (!colorPhaseComplete)
				return;
		}
		// With the flag false, this is reached only when the result matches no label.
		throw new DefaultMessageException(strings[5]);

	}

	private static DefaultMessageException asException(DefaultMessageException ex) {
		return ex;
	}

	/**
	 * A one-character string has its only character XORed with 0x66 before it is decoded.
	 */
	private static char[] toCharBuffer(String text) {
		char[] buffer = text.toCharArray();
		if (buffer.length == 1) {
			buffer[0] = (char) (buffer[0] ^ 0x66);
		}
		return buffer;
	}

	/**
	 * Works in place: each character is XORed with key ^ mask, where mask cycles through seven
	 * values by position mod 7, so position 7 reuses position 0's mask. The result is interned.
	 */
	private static String xorDecode(int key, char[] buffer) {
		int length = buffer.length;
		int index = length;
		int shift = 0;
		while (!(index <= shift)) {
			int mask = switch (shift % 7) {
			case 0 -> 0x69;
			case 1 -> 0x4D;
			case 2 -> 0x67;
			case 3 -> 0x65;
			case 4 -> 0x1C;
			case 5 -> 0x0C;
			default -> 0x66;
			};
			int converted = key ^ mask;
			converted ^= buffer[shift];
			buffer[shift] = (char) converted;
			shift++;
		}
		return new String(buffer).intern();
	}

	static {
		String[] buffer = new String[12];
		int outIndex = 0;

		String input = "";
		int length = "".length();

		int index = -1;
		char token = 11;
		int key = 29;
		boolean secondPart = false;

		// Slots that are never decoded hold "" rather than null.
		java.util.Arrays.fill(buffer, "");
		// Each segment's length is the character that follows the previous segment. The first
		// block starts with length 11 and key 29; after its end, the second block restarts with
		// length 2 and key 116.
		while (length > 0) {
			index++;
			String segment = input.substring(index, index + token);
			buffer[outIndex++] = xorDecode(key, toCharBuffer(segment));

			index += token;
			if (index < length) {
				token = input.charAt(index);
				continue;
			}

			if (secondPart)
				break;

			// the remaining entries come from a second block decoded with another key
			input = "";
			length = "".length();
			token = 2;
			index = -1;
			key = 116;
			secondPart = true;
		}

		strings = buffer;
	}

}
