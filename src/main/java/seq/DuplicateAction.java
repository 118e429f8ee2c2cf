/*
 * Duplicates the items selected in the current workspace frame and inserts the copies into the
 * session. execute gets the selection through getSelection, which may ask the user to confirm and
 * which adds the children of folder items, then passes it to duplicate and logs the count. In each
 * round every item is copied: a Document2 is rebuilt from a copy of its bytes, and any other item
 * is cloned and reset. The copies are then renamed through the session's name resolver, selected
 * when their parent item is selected, and inserted. All message text comes from the strings table,
 * which the static block fills before it creates the single instance that getInstance returns.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides Item duplication.
 */
public class DuplicateAction extends BaseAction {

    /**
     * Message, flag and event-name texts, read by index everywhere in this class; it is assigned
     * only once the static block has filled every slot.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] strArr = new String[11];
        int in = 0;
        String str = "";
        int len = str.length();
        char c = 46;
        int pos = -1;
        java.util.Arrays.fill(strArr, "");
        // The outer loop reads one chunk of str for each slot and decodes it with key 96; the
        // inner loop decodes with key 124 once the first run of str is used up and str has been
        // reset. Each chunk's length is read from the char just after the previous chunk.
        outer:
        for (;;) {
            int m1 = 96;
            pos++;
            String str2 = len > 0 ? str.substring(pos, pos + c) : "";
            int m = -1;
            for (;;) {
                String var = decodeString(m1, prepareKey(str2));
                switch (m) {
                case 0:
                    strArr[in++] = var;
                    pos += c;
                    if (pos < len) {
                        c = str.charAt(pos);
                        break;
                    }
                    // The table is published before the instance is built, so nothing can run
                    // against an unset strings array.
                    strings = strArr;
                    instance = new DuplicateAction();
                    break outer;
                default:
                    strArr[in++] = var;
                    pos += c;
                    if (pos < len) {
                        c = str.charAt(pos);
                        continue outer;
                    }
                    str = "";
                    len = str.length();
                    c = 17;
                    pos = -1;
                    break;
                }
                m1 = 124;
                pos++;
                str2 = len > 0 ? str.substring(pos, pos + c) : "";
                m = 0;
            }
        }
    }

    /**
     * No initializer here, so the value assigned in the static block above is kept.
     */
    private static DuplicateAction instance;

    private DuplicateAction() {
        super(ActionType.H);
        setEnabled(true);
    }

    @Override
    protected void execute(ActionEvent ev) {
        // A null selection means the user declined the confirmation dialog, so nothing is copied
        // or logged.
        ItemList sel = getSelection();
        if (sel != null) {
            try {
                duplicate(sel);
                // The count logged is the size of the original selection, not of the returned
                // copies, which can be fewer if a rebuild failed.
                notifyChange(strings[4], sel, null);
            }
            catch (RuntimeException ex) {
                AppRuntime.logError(ex, strings[5], null);
            }
        }
    }

    // Writes what the action did, and to how many items, to the session's log
    private void notifyChange(String message, ItemList items, String source) {
        App.getSession().getLog().logEntry(message + items.size(), 1, source);
    }

    public ItemList duplicate(ItemList sel) {
        return duplicateTimesWithSuffix(sel, 1, "");
    }

    public ItemList duplicateWithSuffix(ItemList sel, String suffix) {
        return duplicateTimesWithSuffix(sel, 1, suffix);
    }

    public ItemList duplicateTimes(ItemList sel, int times) {
        return duplicateTimesWithSuffix(sel, times, "");
    }

    /**
     * Each round copies the original sel, never earlier copies, so times = 3 yields three separate
     * sets that are each renamed on their own; times of 0 or less returns an empty list and
     * inserts nothing.
     */
    public ItemList duplicateTimesWithSuffix(ItemList sel, int times, String suffix) {
        FolderStore session = App.getSession();
        ItemList addList = new ItemList();
        for (int i = 0; i < times; i++) {
            ItemList copy = cloneAll(sel);
            renameWithSuffix(copy, suffix);
            // Runs before insertItems, so selecting a copy happens while its parent is still
            // checked by the selection state the user left.
            unregisterEntries(copy);
            session.insertItems(copy.toArray(), false);
            addList.append(copy);
        }
        return addList;
    }

    /**
     * Despite its name, this only changes selection: a copy is selected when it has exactly one
     * strings[3] event whose body names an item that the session finds and that is currently
     * selected. Items with no such event, or with several, are left unchanged.
     */
    private void unregisterEntries(ItemList sel) {
        FolderStore session = App.getSession();
        for (int i = 0; i < sel.size(); i++) {
            Item item = sel.get(i);
            EventList events = item.getEvents().filterByName(strings[3]);
            if (events.count() == 1) {
                LabeledText rel = (LabeledText)events.first();
                String parentName = rel.getBody();
                if (!parentName.equals("")) {
                    Item parent = session.findItemByName(parentName);
                    if (parent != null && session.isSelected(parent)) {
                        session.select(item);
                    }
                }
            }
        }
    }

    /**
     * The resolver turns the suffixed name into the new name, then turns that name into an id, and
     * the item is registered under that id once its name has been set.
     */
    private void renameWithSuffix(ItemList sel, String suffix) {
        Iterator it = sel.iterator();
        ItemStore nameResolver = App.getSession().getNameResolver();
        while (it.hasNext()) {
            Item item = (Item)it.next();
            String newName = nameResolver.resolveName(item.getName() + suffix, true);
            String id = nameResolver.resolveName(newName);
            item.setName(newName);
            nameResolver.register(item, id, false);
        }
    }

    /**
     * Document2 items are rebuilt from their stored bytes and all others are cloned; a rebuild
     * that returns null is dropped, so the result can be shorter than sel.
     */
    private ItemList cloneAll(ItemList sel) {
        ItemList newList = new ItemList();
        Iterator it = sel.iterator();
        while (it.hasNext()) {
            Item item = (Item)it.next();
            Item item2 = (item instanceof Document2)
                ? this.copyEntry(item)
                : this.makeCopy(item);
            if (item2 != null) {
                newList.add(item2);
            }
        }
        return newList;
    }

    /**
     * A new array is filled element by element, so the rebuilt entry never shares its byte array
     * with the original.
     */
    private Item copyEntry(Item item) {
        byte store[] = item.getBytes();
        byte bytes[] = new byte[store.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = store[i];
        }
        return createEntry(item.getName(), item.getPeakList(), bytes);
    }

    private Item createEntry(String name, byte[] key, byte bytes[]) {
        // The resolver's result becomes the visible name, while the unresolved original name is
        // stored as the buffer's key and the peak list as its signature.
        String safeName = App.getSession().getNameResolver().resolveName(name);
        SampleBuffer buffer = new SampleBuffer();
        buffer.setName(safeName);
        buffer.setKey(name);
        buffer.setSignature(key);
        if (bytes != null) {
            buffer.setBytes(bytes);
        }
        try {
            TextBuilder reader = new TextBuilder(buffer, false);
            Item entry = reader.fetch(false);
            return entry;
        }
        catch (SizeException ex) {
            // On a SizeException the error is reported and null is returned, which cloneAll skips.
            App.reportError(ex, strings[0], strings[8]);
        }
        return null;
    }

    /**
     * Any strings[3] events copied from the source are removed, and a strings[10] event carrying
     * the source item's name is added in their place, so each copy records what it came from.
     */
    private Item makeCopy(Item item) {
        Item copy = (Item)item.clone();
        resetCoordinates(copy);
        EventList events = copy.getEvents();
        events.removeItems(events.filterByName(strings[3]));
        LabeledText ev = new LabeledText(copy);
        ev.setName(strings[10]);
        ev.toXorChars(item.getName());
        copy.getEvents().addEvent(ev);
        return copy;
    }

    private void resetCoordinates(Item item) {
        item.setStart(0);
        item.setTop(0);
        // The end becomes the last index of the item, e.g. a length of 100 gives start 0 and end
        // 99.
        int end = item.getLength() - 1;
        item.setEnd(end);
    }

    private ItemList getSelection() {
        WorkspaceDesktop desktop = App.getWorkspace();
        AbstractDetailPanel frame = desktop.getCurrentFrame();
        Selection3 selection = frame.getDataModel();
        // The dialog is shown only when the model asks for confirmation and the strings[6] flag is
        // allowed in the config.
        if (selection.needsConfirmation()) {
            ThemeSettings config = AppRuntime.getConfig();
            String flag = strings[6];
            boolean haveFlag = config.isAllowed(flag);
            if (haveFlag) {
                String message = strings[2];
                OptionDialog dlg = new OptionDialog(App.getMainFrame2(),
                    strings[9], message,
                    2, true, strings[7], strings[1]);
                // The flag is stored as the negation of the remember box, so ticking it turns off
                // the prompt for later runs whether or not the user accepted.
                config.storeFlag(strings[6], !dlg.isRememberChecked());
                if (!dlg.isAccepted()) {
                    return null;
                }
            }
        }
        ItemList copy = selection.getSelectionCopy();
        Vector roots = selection.getRootItems();
        Vector folders = selection.getFolderItems();
        // The copy's contents are replaced with the root items, and then the children of every
        // folder item are appended after them.
        copy.setItems(roots);
        for (int i = 0; i < folders.size(); i++) {
            // Every element of the folder vector is cast to Document2, so a folder item of any
            // other type throws ClassCastException here.
            ItemList items = ((Document2)folders.elementAt(i)).getChildren();
            copy.append(items);
        }
        return copy;
    }

    public static DuplicateAction getInstance() {
        return instance;
    }

/**
 * Turns a chunk into a char array; a one-char chunk gets one extra XOR before decodeString runs.
 */
private static char[] prepareKey(String text)
{
	char[] key = text.toCharArray();
	if (key.length == 1)
	{
		key[0] ^= 42;
	}
	return key;
}

/**
 * XORs each char in place with the key m combined with one of seven masks, chosen by position
 * modulo 7, and returns the interned result.
 */
private static String decodeString(int m, char[] key)
{
	for (int i = 0; i < key.length; i++)
	{
		int mask;
		switch (i % 7)
		{
		case 0:
			mask = 87;
			break;
		case 1:
			mask = 115;
			break;
		case 2:
			mask = 64;
			break;
		case 3:
			mask = 113;
			break;
		case 4:
			mask = 101;
			break;
		case 5:
			mask = 82;
			break;
		default:
			mask = 42;
			break;
		}
		key[i] ^= (m ^ mask);
	}
	return new String(key).intern();
}

}
