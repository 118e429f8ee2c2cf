/*
 * Runs a base action for document items through a fixed sequence: state, prerequisite, input and
 * global checks, then `execute`, then the work itself under a wait cursor. Each check cancels by
 * throwing `DefaultMessageException`, which `actionPerformed2` catches without reporting.
 * `checkAll` checks the selection's active-item count, then filters items by their events, gathers
 * peak statistics and may ask the user to confirm. Subclasses supply `execute` and `getType`, and
 * may override the hooks and `newContext`. Message text comes from the static `labels` table,
 * which is filled once when the class loads.
 */
package seq;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import keyserver.DefaultMessageException;

public abstract class Checks extends BaseAction implements LengthReport {
    /**
     * Replaces the shared table that several loops consult. While it is null, those loops stop
     * after their first pass.
     */
    public static void setStrings(String[] arr) {
        Checks.strings = arr;
    }

    public static String[] getStrings() {
        return Checks.strings;
    }

    private static String[] strings;
    /**
     * Holds the 16 slots filled by the static initializer and is indexed directly by every message
     * lookup below. All slots start as empty strings, so a slot no chunk reaches reads as "".
     */
    private static final String[] labels;

    // Decodes the packed string table: two packed blocks, each a sequence of
    // length-prefixed chunks, the first decoded with key 79, the second with key 7.
    static {
        final String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        Checks.setStrings(new String[2]);
        int key = 79;
        boolean secondBlock = false;
        // Pre-filling means an unfilled slot yields "" rather than null wherever a label is used.
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            offset++;
            decoded[count++] = decode(key, toChars(packed.substring(offset, offset + chunkLength)));
            // Past the chunk just read, the next char is the length of the following chunk. Once
            // the offset reaches the block length, the block is finished.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the second block ends, the loop stops. Otherwise the state is reset to read
            // the second block with its own first-chunk length and key.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '+';
            offset = -1;
            key = 7;
            secondBlock = true;
        }
        labels = decoded;
    }

    protected Checks(String name) {
        super(name);
    }

    /**
     * Returns a fixed priority of 1 for every subclass unless one overrides it.
     */
    @Override
    protected int getPriority() {
        return 1;
    }

    protected abstract void execute() throws DefaultMessageException;

    protected abstract int getType();

    protected void prepare() {
    }

    /**
     * Default options object passed to the pipeline in `runPipeline`. Subclasses may return a
     * different `HeaderSet`.
     */
    protected HeaderSet newContext() {
        return new SpellDictionaryOptions();
    }

    @Override
    protected void actionPerformed2(final ActionEvent event) {
        final Component mainFrame = App.getMainFrame2();
        final Component currentItem = App.getCurrentItem();
        try {
            // The checks run in this order and before the wait cursor is set. The first one that
            // throws stops everything after it, including `execute` and `doAction`.
            checkState();
            checkPrerequisites();
            checkInput();
            checkAll();
            execute();
            if (mainFrame != null) {
                mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
            if (currentItem != null) {
                currentItem.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
            // Runs after the wait cursor is set, just before `doAction`. It is a no-op unless
            // overridden.
            prepare();
            doAction(event);
        } catch (final DefaultMessageException cancelled) {
            // the action was cancelled, nothing to report
        } catch (final Throwable ex) {
            App.reportException(ex);
        } finally {
            // Cursors are restored and undo history is cleared whether the action finished, was
            // cancelled or failed.
            if (mainFrame != null) {
                mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            if (currentItem != null) {
                currentItem.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            AppRuntime.clearUndoHistory();
        }
    }

    protected void doAction(final ActionEvent e) throws Throwable {
        runPipeline();
    }

    protected void checkPrerequisites() throws DefaultMessageException {
    }

    protected void checkInput() throws DefaultMessageException {
    }

    /**
     * The expiry check comes first, so if it cancels, the event scan and the confirmation prompt
     * are never reached.
     */
    protected void checkAll() throws DefaultMessageException {
        verifyExpiry();
        checkEntries();
    }

    protected void checkEntries() throws DefaultMessageException {
        try {
            // When there are no items, the method returns quietly without any prompt.
            final Item[] leafItems = App.getDocumentSet().getItems().toArray(new Item[0]);
            if ((leafItems == null) || (leafItems.length < 1)) {
                return;
            }
            final ItemList selected = new ItemList();
            final ItemList skipped = new ItemList();
            collectItems(leafItems, selected, skipped);
            if (selected.size() < 1) {
            } else {
                final StatsAccumulator stats = buildStats(selected);
                // The double negation means the prompt is shown only when the statistics are
                // eligible.
                if (!(!isEligible(stats))) {
                    releaseLock();
                }
            }
        } catch (final DefaultMessageException cancelled) {
            throw cancelled;
        } catch (final Exception ex) {
            AppRuntime.printError(ex, labels[3], null);
        }
    }

    // A single item needs a ratio of at least 50; several items need a high ratio
    // or a moderate ratio backed by a large total.
    private boolean isEligible(final StatsAccumulator stats) {
        // A null accumulator or a zero count is never eligible, so division by zero cannot happen.
        if ((stats == null) || (stats.count < 1)) {
            return false;
        }
        final double ratio = (stats.max) / (stats.count);
        if (stats.count == 1) {
            return ratio >= 50;
        }
        // For example, count 4 and max 60 give a ratio of 15; that is above 10 with max above 50,
        // so the result is eligible. Count 4 and max 40 give 10, which passes no branch.
        if (((ratio > 25) || ((ratio > 10) && (stats.max > 50)))
                || ((ratio > 5) && (stats.max > 100))) {
        } else {
            return false;
        }
        return true;
    }

    private void releaseLock() throws DefaultMessageException {
        final String key = labels[13];
        final Preferences2 cfg = App.getConfig();
        // The prompt is skipped when the preference for the key is off or when stderr is
        // redirected.
        if (((!cfg.isAllowed(key)) || AppRuntime.hasStderrRedirect())) {
        } else {
            final String[] arr = labels;
            String message = arr[0];
            final String content = arr[15];
            String toggle = arr[1];
            final int type = getType();
            // Action types 1 and 6 use a different label for the dialog's toggle.
            if ((type == 1) || (type == 6)) {
                toggle = labels[8];
            }
            final OptionDialog dlg = OptionDialog.create(App
                    .getMainFrame2(),
                    message, content,
                    2,
                    toggle);
            dlg.show();
            // The action is cancelled only if the dialog reports it should show and was not
            // accepted.
            if (dlg.shouldShow()
                    && !dlg.isAccepted()) {
                throw new DefaultMessageException();
            }
            if (dlg.isRememberChecked()) {
                // Stores false under the same key that `isAllowed` checks before prompting.
                App.getConfig().storeFlag(key, false);
            }
        }
    }

    private void collectItems(final Item[] leafItems, final ItemList selected,
            final ItemList skipped) {
        final String[] table = Checks.getStrings();
        int i = 0;
        while (i < leafItems.length) {
            // Items with no event list are neither selected nor skipped.
            final EventList events = leafItems[i].getEvents();
            if (events != null) {
                final String[] arr = labels;
                final EventList pres = events.filterByName(arr[9]);
                final EventList pros = events.filterByName(arr[11]);
                // Merges the two name-filtered lists, so an item is considered only when it has
                // neither kind of event.
                pres.addAll(pros);
                if (pres.count() < 1) {
                    // Unmodified items count toward the statistics; modified ones go to `skipped`,
                    // which nothing here reads afterwards.
                    if (leafItems[i].isUnmodified()) {
                        selected.add(leafItems[i]);
                        if (table == null) {
                            skipped.add(leafItems[i]);
                        }
                    } else {
                        skipped.add(leafItems[i]);
                    }
                }
            }
            i++;
            if (table == null) {
                break;
            }
        }
    }

    private StatsAccumulator buildStats(final ItemList selected) {
        // At most the first 100 selected items are scanned, which bounds the cost for large
        // selections.
        final int LIMIT = 100;
        final String[] table = Checks.getStrings();
        final double threshold = 0.18;
        int n = selected.size();
        if (n > LIMIT) {
            n = LIMIT;
        }
        final StatsAccumulator stats = new StatsAccumulator(this, null);
        final SegmentSearcher searcher = new SegmentSearcher();
        // Every item's peak search uses the same 0.18 reference value.
        searcher.setReference(threshold);
        int i = 0;
        while (i < n) {
            final Item item = selected.get(i);
            final Segment segment = searcher
                    .findPeakSegment(item.getPeakList());
            if (table == null) {
                break;
            }
            StatsAccumulator.accumulateFrom(stats, item, segment);
            i++;
            if (table != null) {
                continue;
            }
            break;
        }
        return stats;
    }

    protected void verifyExpiry() throws DefaultMessageException {
        try {
            final ActiveItemCounter counter = new ActiveItemCounter((CommandBase) null,
                    App.getDocumentSet().getSelection().asVector());
            // Any active item counted in the selection blocks the action after a dialog is built.
            if (counter.totalCount > 0) {
                final String[] arr = labels;
                final String message = arr[2];
                new OptionDialog(App.getMainFrame2(),
                        arr[7], message,
                        0, false,
                        null);
                throw new DefaultMessageException();
            }
        } catch (final NullPointerException ex) {
            final String message = labels[12];
            App.setStatusText(message);
            throw new DefaultMessageException();
        }
    }

    private void reportOutOfMemory() {
        // Reports a synthetic `OutOfMemoryError` carrying a label message. Nothing is thrown.
        AppRuntime.reportCrash(new OutOfMemoryError(
                labels[14]),
                null);
    }

    protected void validateMode(final boolean allowSingle) throws DefaultMessageException {
        final SpellDictionary dict = SpellDictionary.getInstance();
        String eff = AppRuntime.getConfig().getPageLabel();
        // If the configured page label is not a dictionary name, the user must choose one. The
        // choice is saved to config, so the returned value is not needed here.
        if (!dict.containsName(eff)) {
            askInput();
        }
        // `allowSingle` lowers the group size needed from 2 to 1.
        if (!hasEnough(App.getDocumentSet().getSelectedItems(),
                allowSingle)) {
            final String[] arr = labels;
            final String content = arr[10];
            new OptionDialog(App
                    .getMainFrame2(),
                    arr[6], content,
                    0, false,
                    null);
            throw new DefaultMessageException();
        }
    }

    private String askInput() throws DefaultMessageException {
        final String[] names = SpellDictionary.getInstance().getNames();
        final String[] arr = labels;
        final String message = arr[5];
        String selected = (String) JOptionPane.showInputDialog(App
                .getMainFrame2(),
                arr[4], message, JOptionPane.PLAIN_MESSAGE, null,
                names, names[0]);
        BaseDialog.pauseBriefly();
        // A cancelled dialog yields null. That, or a choice of at most one character, cancels the
        // action.
        if ((selected == null) || (selected.length() <= 1)) {
            throw new DefaultMessageException();
        } else {
            App.getConfig().setPageLabel(selected);
        }
        return selected;
    }

    // Groups the items by their dictionary entry and checks whether one group is large enough.
    private boolean hasEnough(final ItemList items, final boolean allowSingle) {
        final String[] table = Checks.getStrings();
        try {
            final SpellDictionary dict = SpellDictionary.getInstance();
            // For example, with `allowSingle` false and groups A, B, A, group A has 2 names and
            // the check passes. A, B, C fails.
            final int needed = allowSingle ? 1 : 2;
            if ((items == null) || (items.size() < needed)) {
                return false;
            }
            final ItemList recent = App.getSession().getRecent();
            final Hashtable ht = new Hashtable();
            final Iterator iter = items.iterator();
            while (iter.hasNext()) {
                final Item set = ((Item) (iter.next()));
                if (table == null) {
                    return allowSingle;
                }
                // Recently used items are left out of the grouping only in single mode.
                if ((allowSingle && (recent.contains(set)))) {
                } else {
                    final String name = set.getName();
                    final String group = dict.formatEntry(set);
                    addEntry(ht, group, name);
                }
                if (table == null) {
                    break;
                }
            }
            return anyGroupReaches(ht, needed);
        } catch (final Exception ex) {
            App.reportError(ex, null, null);
            return true;
        }
    }

    private void addEntry(final Hashtable ht, final String key, final String val) {
        // Items whose dictionary entry is null are left out of every group.
        if ((key == null)) {
            return;
        }
        Vector v = ((Vector) (ht
                .get(key)));
        if (v == null) {
            v = new Vector();
            ht.put(key, v);
        }
        v.add(val);
    }

    private boolean anyGroupReaches(final Hashtable ht, final int threshold) {
        final String[] table = Checks.getStrings();
        try {
            if ((ht == null) || (ht.size() < 1)) {
                return false;
            }
            final Enumeration values = ht.keys();
            while (values.hasMoreElements()) {
                Vector set = ((Vector) (ht
                        .get((String) values.nextElement())));
                if (table == null) {
                    return false;
                }
                // Returns as soon as any group holds at least `threshold` names. The order of the
                // keys does not affect the result.
                if (((set != null) && (set.size() >= threshold))) {
                    return true;
                }
                if (table == null) {
                    return false;
                }
            }
            return false;
        } catch (final Exception ex) {
            App.reportError(ex, null, null);
            return false;
        }
    }

    protected void runPipeline() {
        final String[] table = Checks.getStrings();
        final ResultBuilder interceptor = new ResultBuilder();
        interceptor.setMode(getType());
        // Memory is checked before `init` and again after the options are set.
        if (AppRuntime.isMemoryLow()) {
            reportOutOfMemory();
            return;
        }
        interceptor.init();
        final HeaderSet context = newContext();
        interceptor.setOptions(context);
        if (AppRuntime.isMemoryLow()) {
            // The second low-memory path clears the builder before reporting, so `reload` is not
            // reached.
            interceptor.clear();
            reportOutOfMemory();
            if (table != null) {
                return;
            }
        }
        interceptor.reload();
    }

    private static char[] toChars(final String encoded) {
        final char[] arr = encoded.toCharArray();
        // Only one-character chunks get the extra 0x73 flip; longer chunks pass through unchanged.
        if (arr.length == 1) {
            arr[0] ^= 0x73;
        }
        return arr;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The mask cycles every 7 positions and is combined with the block key, so the same
            // char at different positions decodes differently.
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded labels share one `String` instance.
        return new String(chars).intern();
    }
}
