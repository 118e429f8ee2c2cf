/*
 * Runs a subclass's per-item rewrite over a resolved list of items, records the changes in one
 * TrackedStateEdit, and then logs and may show a summary of the counts. execute resets the
 * counters, builds a TextRewriter that writes into the edit, asks resolveTarget for the items and
 * hands them to process. It then closes the edit, registers it with AppRuntime and calls report.
 * Subclasses raise processed and matched through the setters, and report reads them afterwards.
 * The static dryRun flag and filter array are shared by every subclass, and execute always sets
 * dryRun back to true on exit.
 */
package seq;

import java.awt.event.ActionEvent;

// Base for actions that run over a list of items and report how many of them were changed.
public abstract class BatchItemAction extends BaseAction {

    /**
     * Shared by all actions: it is passed to the rewriter, adds a fragment to the report message,
     * and decides the path in resolveCached; resolveTarget can clear it.
     */
    private static boolean dryRun;
    /**
     * Items whose rewrite changed something; reset at the start of execute.
     */
    private int processed;
    /**
     * Total changes summed over all items; reset at the start of execute.
     */
    private int matched;
    /**
     * Not reset by execute, so it keeps the value from the last setSkipped call.
     */
    private int skipped;
    /**
     * When non-null, subclass loops stop after one item and report uses a fixed detail fragment.
     */
    private static ListenerHub[] _filters;
    /**
     * Message fragments used by index in report and the dialog helpers, assigned once in the
     * static initializer.
     */
    private static final java.lang.String[] strings;

    protected BatchItemAction(java.lang.String label) {
        super(label);
    }

    @Override
    protected void execute(ActionEvent ae) {
        try {
            // Reset so report reflects this run only.
            processed = 0;
            matched = 0;
            TextRewriter rewriter = new TextRewriter();
            // The rewriter takes dryRun before resolveTarget can clear it, so a modified document
            // set still runs with the value held on entry.
            rewriter.setUseSelection(dryRun);
            TrackedStateEdit edit = new TrackedStateEdit();
            rewriter.setEditLog(edit);
            ItemList items = resolveTarget();
            try {
                // An absent or empty list returns without adding the edit or reporting, but
                // finally still resets dryRun.
                if (items == null || items.size() < 1) {
                    return;
                }
            } catch (Throwable t) {
                // unwrap returns its argument unchanged, so the throwable reaches the outer catch.
                throw unwrap(t);
            }
            process(items, rewriter);
            edit.end();
            AppRuntime.addEdit(edit);
            // Passes the resolved item count, not processed, so report can compare the two.
            report(items.size());
        } catch (Throwable fatal) {
            // Any failure from resolving, processing or reporting goes to App.handleError instead
            // of propagating.
            App.handleError(fatal);
        } finally {
            setDryRun(true);
        }
    }

    protected abstract void process(ItemList items, TextRewriter rewriter);

    protected boolean usesSelection() {
        return false;
    }

    protected abstract java.lang.String getLabel();

    /**
     * Checks the branches in order: multiple, then modified, then item or selection. For example,
     * a set that is both multiple and modified takes the first branch and keeps dryRun. If no
     * branch applies, a warning is shown and null is returned.
     */
    protected ItemList resolveTarget() {
        Selection3 ds = App.getDocumentSet();
        ItemList list = null;
        if (ds.isMultiple()) {
            list = resolveCached(ds);
        } else if (ds.isModified()) {
            setDryRun(false);
            list = resolveFallback(ds);
        } else if (ds.hasItem() || ds.hasSelection()) {
            list = ds.getSelectedItems();
        } else {
            showWarning();
        }
        // Narrowing applies to whichever branch produced a list.
        if (usesSelection() && list != null)
            list = list.toSelection();
        return list;
    }

    private ItemList resolveCached(Selection3 ds) {
        ListenerHub[] filters = getFilters();
        // With dryRun true and no filters, the selected items are returned directly; otherwise a
        // fresh list is built.
        if (dryRun) {
            ItemList items = ds.getSelectedItems();
            if (filters == null)
                return items;
        }
        return resolveFresh(ds);
    }

    private ItemList resolveFresh(Selection3 ds) {
        ItemList items = ds.getAllItems();
        // Copies every item into a new Selection3 and returns what that set reports as selected.
        Selection3 cache = new Selection3(0);
        cache.addItems(items);
        return cache.getSelectedItems();
    }

    private ItemList resolveFallback(Selection3 ds) {
        return resolveFresh(ds);
    }

    static public boolean checkSession() {
        Selection3 ds = App.getDocumentSet();
        if (ds == null) {
            App.showMessage(strings[4]);
            return false;
        }
        // The || short-circuits, so isClosed is never called on a null session.
        if (App.getSession() == null || App.getSession().isClosed()) {
            showNoSession();
            return false;
        }
        return true;
    }

    java.lang.String getItemNoun() {
        return strings[10];
    }

    void report(int totalItems) {
        ListenerHub[] filters = getFilters();
        java.lang.String actionName = getLabel();
        // The message is the label plus a fragment, an optional dry-run fragment, the total with
        // its noun, and a closing fragment.
        java.lang.String message = actionName + strings[12];
        if (dryRun)
            message += strings[1];

        java.lang.String itemWord = getItemNoun();
        message += totalItems + " " + itemWord + (totalItems == 1 ? "" : "");
        message += strings[5];

        java.lang.String detail;
        // With a total of 5, processed 3 and matched 7, the detail shows 7 and, because 3 differs
        // from 5, also 3.
        if (matched > 0) {
            java.lang.String match = strings[7] + matched + strings[2]
                + (matched == 1 ? "" : "") ;
            if (processed != totalItems)
                match += strings[12] + processed + " " + itemWord +
                    (processed == 1 ? "" : "");
            match += "";
            detail = match;
            if (filters != null)
                detail = strings[14];
        } else {
            detail = strings[14];
        }

        if (skipped > 0) {
            detail += strings[0] + skipped + strings[2] + (skipped == 1 ? "" : "") + "";
        }

        App.log(message + detail);
        java.lang.String historyKey = getHistoryKey();
        boolean show;
        // Headless or redirected-stderr runs with no filters settle on no dialog. Otherwise the
        // preference under historyKey decides, and a null key with no filters means show.
        decide: {
            if (AppRuntime.isHeadless() || AppRuntime.isStderrRedirected()) {
                show = false;
                if (filters == null)
                    break decide;
            }
            if (historyKey == null) {
                show = true;
                if (filters != null)
                    show = App.getPreferences().getBoolean(historyKey);
            } else {
                show = App.getPreferences().getBoolean(historyKey);
            }
        }
        if (!AppRuntime.isHeadless() && show) {
            boolean canSkip = historyKey != null;
            java.lang.String summary = " " + message + strings[8] + detail;
            OptionDialog dlg = new OptionDialog(App.getMainWindow(),
                    getDialogTitle(), summary, canSkip ? 2 : 0, false);
            // With a history key the dialog offers option 2, and ticking remember stores false
            // under that key, so later reports skip the dialog.
            if (dlg.isAccepted() && canSkip) {
                if (dlg.isRememberChecked()) {
                    App.getPreferences().setBoolean(getHistoryKey(), false);
                }
            }
        }
    }

    public java.lang.String getDialogTitle() {
        return strings[3];
    }

    public java.lang.String getHistoryKey() {
        return strings[6];
    }

    void showWarning() {
        java.lang.String title = strings[13];
        java.lang.String explain = strings[11];
        new OptionDialog(App.getMainWindow(),
                title, explain, 0, false);
    }

    static void showNoSession() {
        java.lang.String title = strings[13];
        java.lang.String explain = strings[9];
        new OptionDialog(App.getMainWindow(),
                title, explain, 0, false);
    }

    static public boolean isDryRun() {
        return dryRun;
    }

    static public void setDryRun(boolean val) {
        dryRun = val;
    }

    public int getProcessed() {
        return processed;
    }

    public void setProcessed(int val) {
        processed = val;
    }

    public int getMatched() {
        return matched;
    }

    public void setMatched(int val) {
        matched = val;
    }

    public int getSkipped() {
        return skipped;
    }

    public void setSkipped(int val) {
        skipped = val;
    }

    static public void setFilters(ListenerHub[] arr) {
        _filters = arr;
    }

    static public ListenerHub[] getFilters() {
        return _filters;
    }

    private static Throwable unwrap(Throwable t) {
        return t;
    }

    // Decodes the string table; each encoded chunk is preceded by its length.
    static {
        java.lang.String[] table = new java.lang.String[15];
        int idx = 0;
        java.lang.String blob = "";
        int len = blob.length();
        setFilters((ListenerHub[]) null);

        // step is the length of the current chunk, and after each chunk the char at the next
        // position gives the next length. The first pass uses key 7. When it runs out, blob, len,
        // step and pos are reset and a second pass uses key '%', after which strings is assigned.
        int step = '*';
        int pos = -1;
        // Pre-filled so no slot stays null.
        java.util.Arrays.fill(table, "");
        outer:
        while (true) {
            int key = 7;
            pos++;
            java.lang.String raw = len > 0 ? blob.substring(pos, pos + step) : "";
            int lastRound = -1;
            while (true) {
                java.lang.String decrypted = decodeString(key, toCharBuffer(raw));
                if (lastRound == 0) {
                    table[idx++] = decrypted;
                    if ((pos += step) < len) {
                        step = blob.charAt(pos);
                    } else {
                        strings = table;
                        BatchItemAction.dryRun = true;
                        break outer;
                    }
                } else {
                    table[idx++] = decrypted;
                    if ((pos += step) < len) {
                        step = blob.charAt(pos);
                        continue outer;
                    }
                    blob = "";
                    len = blob.length();
                    step = 19;
                    pos = -1;
                }
                key = '%';
                pos++;
                raw = len > 0 ? blob.substring(pos, pos + step) : "";
                lastRound = 0;
            }
        }
    }

    private static char[] toCharBuffer(java.lang.String s) {
        char[] buf = s.toCharArray();
        // A one-char chunk gets an extra XOR before decodeString.
        if (buf.length == 1) buf[0] ^= 'I';
        return buf;
    }

    private static java.lang.String decodeString(int key, char[] buf) {
        int i = 0;
        int len = buf.length;
        while (len > i) {
            // Each char is XORed with key and with one of seven constants chosen by its position
            // mod 7; index 8, for example, uses case 1.
            buf[i] ^= key ^ switch (i % 7) {
                case 0 -> '\025';
                case 1 -> 'J';
                case 2 -> '\007';
                case 3 -> 'R';
                case 4 -> 'z';
                case 5 -> ' ';
                default -> 'I';
            };
            i++;
        }
        return new java.lang.String(buf).intern();
    }
}
