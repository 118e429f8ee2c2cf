/*
 * Singleton handler that routes an array of items into PlaylistPanels grouped by each item's
 * parent folder, creating panels where the workspace has none. An item is eligible when it is
 * available, not a Document2, and has a positive count. countConflicts and countNewFrames pre-scan
 * an array without touching panels. processItems creates the missing frames, passes each panel the
 * items it rejects through replaceList, and then activates and refreshes the last panel used.
 * Ineligible items collect in selection for reportSelection, and reset drops them. When
 * BaseHandler.getMarker() is non-null, each scan stops after the first item.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import keyserver.EmptyException;

public class SelectionProcessor extends BaseHandler
{
    private static SelectionProcessor instance;

    /**
     * Holds the items found ineligible by countConflicts or processItems. It is null until one of
     * those runs and again after reset, so countSelected and reportSelection need one of those
     * scans to run first.
     */
    private ItemList selection;
    /**
     * Four messages: index 0 is createFrame's failure text, index 1 follows a multi-item count,
     * and indexes 2 and 3 wrap a single item's name in reportSelection.
     */
    private static final String[] labels;

    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '>';
        int pos = -1;
        // Pre-filling means every slot holds a String even if the loop below assigns fewer than
        // four.
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 72;
            pos++;
            // Each pass decodes one chunk chunkLength chars long; the char at the new pos then
            // gives the next chunk's length, so packed is read as a run of length-prefixed chunks.
            String chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                final String text = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // Labels are published before the instance is built, so the singleton
                        // never runs with labels unset.
                        labels = decoded;
                        instance = new SelectionProcessor();
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // The first packed source is used up. Decoding switches to the second
                        // source with its own starting chunk length and key 89, and stage 0 marks
                        // this as the final phase.
                        packed = "";
                        length = "".length();
                        chunkLength = '\u001a';
                        pos = -1;
                        break;
                }
                key = 89;
                pos++;
                chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private SelectionProcessor() {
        super(ActionType.PROCESS_SELECTION);
    }

    @Override
    protected void reset() {
        selection = null;
    }

    /**
     * Records eligible items whose parent folder has no open frame (incrementFor) and those whose
     * open PlaylistPanel rejects them (addCountFor), then returns countTable.total(). Every
     * ineligible item is added to selection. With a non-null marker, only the first item is
     * examined, and its eligibility is returned as 1 or 0.
     */
    @Override
    protected int countConflicts(final Item[] array) {
        final FolderStore session = App.getSession();
        final String marker = BaseHandler.getMarker();
        final WorkspaceDesktop workspace = App.getWorkspace();
        selection = new ItemList();
        final CountTable countTable = new CountTable(this);
        int n = 0;
        while (n < array.length) {
            final Item item = array[n];
            check: {
                final boolean eligible;
                try {
                    eligible = this.isEligible(item);
                    if (marker != null) {
                        return eligible ? 1 : 0;
                    }
                }
                catch (EmptyException ex) {
                    throw unwrap(ex);
                }
                if (eligible) {
                    final Document2 document2 = session.getParentFolder(item);
                    final AbstractDetailPanel findFrame = workspace.findFrame(2, document2);
                    // A folder without an open frame cannot be asked about acceptance, so it is
                    // counted and the item is skipped.
                    if (findFrame == null) {
                        CountTable.incrementFor(countTable, document2);
                        if (marker == null) {
                            break check;
                        }
                    }
                    final PlaylistPanel list = (PlaylistPanel) findFrame;
                    try {
                        if (!list.acceptsTrack(item)) {
                            CountTable.addCountFor(countTable, document2);
                        }
                    }
                    catch (EmptyException ex) {
                        throw unwrap(ex);
                    }
                    if (marker == null) {
                        break check;
                    }
                }
                try {
                    selection.add(item);
                }
                catch (EmptyException ex) {
                    throw unwrap(ex);
                }
            }
            ++n;
            if (marker != null) {
                break;
            }
        }
        return countTable.total();
    }

    // counts the distinct parent folders of eligible items that have no open frame yet
    @Override
    protected int countNewFrames(final Item[] array) {
        final FolderStore session = App.getSession();
        final String marker = BaseHandler.getMarker();
        final WorkspaceDesktop workspace = App.getWorkspace();
        // Holds the folders already counted in this call; for eligible items in folders P, P and Q
        // with no frames open, P is added once and the result is 2.
        final Vector<Document2> list = new Vector<>();
        int count = 0;
        int i = 0;
        while (i < array.length) {
            final Item item = array[i];
            check: {
                final boolean eligible;
                try {
                    eligible = this.isEligible(item);
                    if (marker != null) {
                        return eligible ? 1 : 0;
                    }
                }
                catch (EmptyException ex) {
                    throw unwrap(ex);
                }
                if (!eligible) {
                    break check;
                }
                final Document2 parentFolder = session.getParentFolder(item);
                final AbstractDetailPanel findFrame = workspace.findFrame(2, parentFolder);
                try {
                    if (findFrame != null || list.contains(parentFolder)) {
                        break check;
                    }
                }
                catch (EmptyException ex) {
                    throw unwrap(ex);
                }
                ++count;
                list.add(parentFolder);
            }
            ++i;
            if (marker != null) {
                break;
            }
        }
        return count;
    }

    /**
     * Walks the array from last to first, grouping consecutive eligible items by the PlaylistPanel
     * of their parent folder. A frame missing from the workspace is created once per folder,
     * remembered in made and queued with addFrameLater. Eligible items a panel does not accept
     * gather in list2 and are handed over with replaceList whenever the target panel changes, and
     * once more at the end. Ineligible non-Document2 items go to selection. Afterwards
     * reportSelection runs, and the panel of the last eligible item visited is activated and
     * refreshed.
     */
    @Override
    public void processItems(final Item[] array) {
        final FolderStore session = App.getSession();
        final WorkspaceDesktop workspace = App.getWorkspace();
        final String marker = BaseHandler.getMarker();
        PlaylistPanel list = null;
        final ItemList list2 = new ItemList();
        final java.util.Map<Document2, AbstractDetailPanel> made = new java.util.HashMap<Document2, AbstractDetailPanel>();
        selection = new ItemList();
        // Starting at the end means array[0] is visited last, so its panel is the one activated
        // when it is eligible.
        int i = array.length - 1;
        while (true) {
            int pendingCount;
            flush: {
                if (i >= 0) {
                    final Item item = array[i];
                    next: {
                        final boolean eligible;
                        try {
                            eligible = this.isEligible(item);
                            if (marker != null) {
                                pendingCount = eligible ? 1 : 0;
                                break flush;
                            }
                        }
                        catch (EmptyException ex) {
                            throw unwrap(ex);
                        }
                        if (eligible) {
                            final Document2 parentFolder = session.getParentFolder(item);
                            AbstractDetailPanel findFrame = workspace.findFrame(2, parentFolder);
                            if (findFrame == null) {
                                findFrame = made.get(parentFolder); // made earlier in this run, registered later
                            }
                            try {
                                // hand the collected items to the previous panel before switching panels
                                if (list != null && list != findFrame && list2.size() > 0) {
                                    list.replaceList(list2);
                                    list2.assign(null);
                                }
                            }
                            catch (EmptyException ex) {
                                throw unwrap(ex);
                            }
                            // A newly created panel takes the item without an acceptsTrack check.
                            if (findFrame == null) {
                                findFrame = this.createFrame(parentFolder);
                                made.put(parentFolder, findFrame);
                                workspace.addFrameLater(findFrame);
                                list = (PlaylistPanel) findFrame;
                                list2.add(item);
                                if (marker == null) {
                                    break next;
                                }
                            }
                            list = (PlaylistPanel) findFrame;
                            try {
                                // Items the panel already accepts are left alone; only rejected
                                // ones are queued for replaceList.
                                if (list.acceptsTrack(item)) {
                                    break next;
                                }
                                list2.add(item);
                                if (marker == null) {
                                    break next;
                                }
                            }
                            catch (EmptyException ex) {
                                throw unwrap(ex);
                            }
                        }
                        try {
                            // Document2 items are never eligible and never reported in selection.
                            if (item instanceof Document2) {
                                break next;
                            }
                        }
                        catch (EmptyException ex) {
                            throw unwrap(ex);
                        }
                        selection.add(item);
                    }
                    --i;
                    if (marker == null) {
                        continue;
                    }
                }
                try {
                    reportSelection();
                    // No eligible item was seen, so there is no panel to update or activate.
                    if (list == null) {
                        break;
                    }
                    pendingCount = list2.size();
                }
                catch (EmptyException ex) {
                    throw unwrap(ex);
                }
            }
            try {
                // Flushes the items still pending for the final panel; with a marker set,
                // pendingCount is instead the first visited item's eligibility.
                if (pendingCount > 0) {
                    list.replaceList(list2);
                }
            }
            catch (EmptyException ex) {
                throw unwrap(ex);
            }
            break;
        }
        try {
            if (list != null) {
                workspace.activateFrame(list);
                list.refresh();
            }
        }
        catch (EmptyException ex) {
            throw unwrap(ex);
        }
    }

    protected int countSelected() {
        return selection.size();
    }

    /**
     * Does nothing for an empty selection. For exactly one item it shows labels[3] + name +
     * labels[2] at level 3, unless the session already has that item selected. For more items it
     * shows one summary, so a selection of 5 yields "5" + labels[1].
     */
    public void reportSelection() {
        final String marker = BaseHandler.getMarker();
        final int countSelected = this.countSelected();
        try {
            if (countSelected < 1) {
                return;
            }
        }
        catch (EmptyException ex) {
            throw unwrap(ex);
        }
        final SettingsWriter writer = App.getSettingsWriter();
        if (countSelected <= 1) {
            final Iterator iterator = selection.iterator();
            while (iterator.hasNext()) {
                final Item item = (Item) iterator.next();
                // With a marker set, the single-item branch returns before showing any message.
                if (marker != null) {
                    return;
                }
                if (App.getSession().isSelected(item)) {
                    continue;
                }
                writer.showMessage(SelectionProcessor.labels[3] + item.getName() + SelectionProcessor.labels[2], 3);
                if (marker != null) {
                    break;
                }
            }
            if (marker == null) {
                return;
            }
        }
        writer.showMessage(countSelected + SelectionProcessor.labels[1], 3);
    }

    /**
     * True only for an available non-Document2 item whose getCount is positive; an available item
     * with count 0 yields false.
     */
    private boolean isEligible(final Item item) {
        try {
            if (item instanceof Document2) {
                return false;
            }
        }
        catch (EmptyException ex) {
            throw unwrap(ex);
        }
        try {
            if (!item.isAvailable()) {
                return false;
            }
            if (item.getCount() > 0) {
                return true;
            }
        }
        catch (EmptyException ex2) {
            throw unwrap(ex2);
        }
        try {
            return false;
        }
        catch (EmptyException ex3) {
            throw unwrap(ex3);
        }
    }

    /**
     * Builds a PlaylistPanel for a Document2 folder; any other item, or a set marker, ends in an
     * EmptyException carrying labels[0].
     */
    @Override
    protected AbstractDetailPanel createFrame(final Item item) {
        final String marker = BaseHandler.getMarker();
        try {
            if (item instanceof Document2) {
                final Document2 document2 = (Document2)item;
                if (marker == null) {
                    return new PlaylistPanel(document2);
                }
            }
        }
        catch (EmptyException ex) {
            throw unwrap(ex);
        }
        try {
            throw new EmptyException(SelectionProcessor.labels[0]);
        }
        catch (EmptyException ex2) {
            throw unwrap(ex2);
        }
    }

    public static SelectionProcessor getInstance() {
        return SelectionProcessor.instance;
    }

    /**
     * Returns its argument unchanged, so each throw unwrap(ex) rethrows the original exception.
     */
    private static EmptyException unwrap(final EmptyException ex) {
        return ex;
    }

    /**
     * Only a one-character input is XORed with 'y'; inputs of other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String chars) {
        final char[] charArray = chars.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 'y';
        }
        return charArray;
    }

    /**
     * XORs each char in place with i combined with a constant chosen by index mod 7, overwriting
     * the array itself; for i = 72, the char at index 9 uses 72 ^ 8 = 64.
     */
    private static String decodeString(int i, final char[] array) {
        int n = array.length;
        int m = 0;
        while (m < n) {
            switch (m % 7) {
                case 0:
                    array[m] = (char) (array[m] ^ (i ^ 83));
                    break;
                case 1:
                    array[m] = (char) (array[m] ^ (i ^ 95));
                    break;
                case 2:
                    array[m] = (char) (array[m] ^ (i ^ 8));
                    break;
                case 3:
                    array[m] = (char) (array[m] ^ (i ^ 55));
                    break;
                case 4:
                    array[m] = (char) (array[m] ^ (i ^ 18));
                    break;
                case 5:
                    array[m] = (char) (array[m] ^ (i ^ 53));
                    break;
                default:
                    array[m] = (char) (array[m] ^ (i ^ 'y'));
                    break;
            }
            m++;
        }
        return new String(array).intern();
    }
}
