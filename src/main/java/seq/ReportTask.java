/*
 * Runs a batch pass over the open documents on a worker thread. It narrows the documents to the
 * current selection when that applies, then checks their items and the estimated heap, and asks
 * for confirmation where needed. It may then apply fixes to each item's events, count words and
 * lines, run a case adjustment and show assignments. Each declined or failed check throws
 * AbortException, which run() catches silently. The finally block then restores hidden frames, the
 * menu bar and the run state. checkItems sets failureCount, which run() reads later. All user text
 * comes from the static messages table built when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class ReportTask extends DialogWorker {
    
    /**
     * Set once by the constructor from App and reused by every step of the run.
     */
    private FolderStore checker;
    private ThemeSettings settings;
    private SettingsWriter console;
    /**
     * Number of pending items found by checkItems; it is reset to zero on each call and read by
     * run() to decide whether Dialogs is shown.
     */
    private int failureCount;
    
    
    ReportTask() {
        checker = App.getSession();
        settings = App.getSettings();
        console = App.getLogSink();
    }
    

    @Override
    public void run() {
        WorkspaceDesktop workspace = App.getWorkspace();

        try {
            // The run state stays 100 for the whole pass; the finally block sets it back to 0 on
            // every exit.
            AppRuntime.setRunState(100);
            workspace.hideFrames();
            
            // Filtering first means the item check, the heap estimate, the processing and
            // finishRun all see the same array.
            Document2[] documents = filterSelection(App.getDocumentArray());
            checkItems(documents);
            console.appendDetail(messages[27]);
            console.setWaiting(true);
            
            int heapNeeded = MemoryMonitor.getInstance().estimateHeapNeeded(documents);
            console.refreshProgress();
            
            // A nonzero estimate always reaches reportFailure: a negative one ends the run, and a
            // positive one continues only if the user accepts.
            if (heapNeeded != 0) {
                reportFailure(heapNeeded);
            }
            
            if (settings.sortable()) {
                processAll(documents);
            }
            
            // Dialogs appears only when enabledFlag is set, isDeferred is not, and checkItems
            // counted at least one pending item; cancelling returns early, but the finally block
            // still runs.
            if (settings.enabledFlag() && ! settings.isDeferred() && failureCount > 0) {
                Dialogs dialogs = Dialogs.getInstance();
                dialogs.setVisible(true);
                dialogs.handleAction((ActionEvent) null);
                console.refreshProgress();

                if (Dialogs.getInstance().wasCancelled()) {
                    console.appendDetail(messages[25]);
                    return;
                }
            }
            
            console.setStatus(messages[21], true);
            finishRun(documents);
            
            // With exactly one document, both ends of the range are its top-level item count, so
            // 12 items gives applyRange(doc, doc, 12, 12).
            if (documents.length == 1) {
                Document2 document = documents[0];
                int itemCount = document.countTopLevelItems();
                SearchNavigator.applyRange(document, document, itemCount, itemCount);
            }
        }
        catch (AbortException e) {
            // normal abort path
        }
        catch (Throwable e) {
            // Any other Throwable, errors included, goes to App.handleException instead of
            // propagating out of the worker.
            App.handleException(e);
        }
        finally {
            workspace.showHiddenFrames();
            console.refreshProgress();
            App.installMenuBar();
            AppRuntime.setRunState(0);
        }
    }
    

    private void reportFailure(int heapNeeded) throws AbortException {
        final String[] flags = CommandBase.getStrings();

        // The sign picks the branch below and only the magnitude appears in the text, so -40 and
        // 40 both produce "40" followed by messages[24].
        int mangleLevel = Math.abs(heapNeeded);
        String mangleText = mangleLevel + messages[24];
        String message = messages[15] + mangleText + messages[22];
        
        // The extra label section is appended only when sampleRate() returns false.
        if ( ! App.getSettings().sampleRate()) {
            message += messages[32] + Locale2.extraCheckLabel + messages[10];
        }

        message += messages[35] + App.getVersion() + messages[14];
        
        // showDialog always throws AbortException, so a negative estimate ends the run.
        if (heapNeeded < 0) {
            String title = messages[11];
            message = messages[6] + message;
            showDialog(messages[12] + mangleText, message, title);
            return;
        }
        
        String title2 = messages[1];
        String okButton = messages[31];
        String message2 = messages[9] + message;
        
        OptionDialog dialog = OptionDialog.create(App.getMainFrame2(),
                title2, message2, 0, okButton);
        dialog.show();
        
        // Declining logs the amount and aborts; accepting returns normally and run() continues.
        if ( ! dialog.isAccepted()) {
            String line1 = messages[36] + mangleText;
            console.appendDetail(line1);
            throw new AbortException(this);
        }
    }
    

    private Document2[] filterSelection(Document2[] documents) {
        AbstractDetailPanel currentFrame = App.getWorkspace().getCurrentFrame();

        // Only a type-1 panel is cast to Selection; any other frame, or no frame at all, leaves
        // the full array unchanged.
        if (currentFrame == null || currentFrame.getPanelType() != 1) {
            return documents;
        }

        Selection selection = (Selection) currentFrame;
        Document2 selected = selection.getSelectedDocument();

        // The result narrows to the one selected document only when it is whole.
        if (selected.isWhole()) {
            return new Document2[] { selected };
        }

        return documents;
    }
    

    private void checkItems(Document2[] documents) throws AbortException {
        final String[] flags = CommandBase.getStrings();

        failureCount = 0;
        int okCount = 0;
        int totalItems = 0;
        for (int di = 0; di < documents.length; ++di) {
            Item[] items = documents[di].getItems();
            for (int ii = 0; ii < items.length; ++ii) {
                Item item = items[ii];
                // The tests run in order: selected items are skipped entirely, invisible ones
                // count as okCount, pending ones as failures, and the rest are numbered and
                // logged, so an invisible pending item counts as ok.
                boolean wanted = checker.isSelected(item);

                if (wanted) {
                    continue;
                }
                if ( ! item.isVisible()) {
                    ++okCount;
                    continue;
                }
                if (item.isPending()) {
                    ++failureCount;
                    continue;
                }
                ++totalItems;
                logItem(totalItems, item);
            }
        }

        // With no remaining items no dialog is shown; with 3 remaining and no pending or invisible
        // items, showResult takes its first branch and aborts.
        if (totalItems > 0) {
            showResult(failureCount, okCount, totalItems);
        }
    }
    

    private void logItem(int num, Item item) {
        final String[] flags = CommandBase.getStrings();

        final int maxShow = 10;
        // num is 1-based because totalItems is incremented before the call, so names 1 to 10 are
        // logged, the 11th logs messages[19] once, and later items log nothing.
        if (num <= maxShow) {
            console.appendDetail(messages[26] + item.getName() + messages[8]);
        }
        
        if (num == maxShow + 1) {
            console.appendDetail(messages[19]);
        }
    }
    

    private void showResult(int errorCount, int skipped, int total) throws AbortException {
        final String[] flags = CommandBase.getStrings();
        JFrame frame = App.getMainFrame2();

        // errorCount and skipped only choose the branch; the confirmation text includes total
        // alone.
        if (errorCount < 1 && skipped < 1) {
            showDialog(messages[4], messages[0], messages[2]);
            return;
        }
        
        String title = messages[33];
        String okButton = messages[31];
        String message = messages[17] + total + messages[29] +
                messages[3] + messages[16] + messages[20];
        OptionDialog dialog = OptionDialog.create(frame, title, message,
                0, okButton);
        dialog.show();
        
        if ( ! dialog.isAccepted()) {
            console.appendDetail(messages[18]);
            throw new AbortException(this);
        }
    }
    

    private void showDialog(String logLine, String text, String title)
    throws AbortException {
        JFrame frame = App.getMainFrame2();

        // The dialog uses flag false and the messages[30] button.
        new OptionDialog(frame, title, text,
                0, false, messages[30]);
        console.appendDetail(logLine);
        // Every call ends by throwing, so callers never continue past showDialog.
        throw new AbortException(this);
    }
    

    private void processAll(Document2[] documents) {
        final String[] flags = CommandBase.getStrings();
        
        // Runs only when settings.sortable() is true; documents are handled in array order.
        for (int i = 0; i < documents.length; ++i) {
            processEntry(documents[i]);
        }
    }
    

    private void processEntry(Document2 document) {
        // The document is processed as a node before each of its items.
        processNode(document);
        final String[] flags = CommandBase.getStrings();
        Item[] items = document.getItems();
        
        for (int i = 0; i < items.length; ++i) {
            processNode(items[i]);
        }
    }
    

    private void processNode(Item item) {
        EventList events = item.getEvents();
        visitAll(item, events);

        // Purging follows the visit, so tasks are not removed while visitAll is still iterating
        // them.
        if (events != null) {
            events.purge();
        }
    }
    

    private void visitAll(Item item, EventList events) {
        // Each node gets its own rewriter with insertMissing off; tasks that are excluded from the
        // list or already marked are left alone.
        TextRewriter rewriter = new TextRewriter();
        final String[] flags = CommandBase.getStrings();
        rewriter.setInsertMissing(false);
        
        for (Task task : (Iterable<Task>) events) {
            if ( ! events.isIncluded(task)) {
                continue;
            }
            if (task.isMarked()) {
                continue;
            }
            rewriter.applyFix(item, task);
        }
    }
    

    private void finishRun(Document2[] documents) {
        final String[] flags = CommandBase.getStrings();

        int totalWords = 0;
        int totalLines = 0;

        for (int i = 0; i < documents.length; ++i) {
            Document2 doc = documents[i];
            totalWords += doc.getWordCount();
            totalLines += doc.getLineCount();
        }

        // The progress maximum sums words and lines over all documents, so 100 words and 10 lines
        // plus 50 words and 5 lines gives 165.
        console.setProgressMax(totalWords + totalLines);
        // Type-6 frames for these documents are closed before the case adjustment runs.
        App.getWorkspace().closeMatchingOfType(6, documents);

        CaseAdjuster adjuster = new CaseAdjuster(documents);
        int appliedCount = adjuster.getAppliedCount();
        
        console.refreshProgress();
        
        if (adjuster.isCancelled()) {
            return;
        }
        
        // In verbose mode the run stops after the adjustment; otherwise showAssignments runs only
        // if rows for appliedCount fit in memory.
        if ( ! AppRuntime.isVerbose()) {
            if ( ! MemoryMonitor.getInstance().canAllocateRows(appliedCount)) {
                reportOutOfMemory(null);
                return;
            }
        }
        else {
            return;
        }
        
        try {
            console.appendDetail(messages[34]);
            console.setWaiting(true);
            showAssignments(documents,
              FormatOptions.createMinimal(LookupTable.getVisibleKeys()),
              messages[23], messages[7], messages[5]);
        }
        catch (OutOfMemoryError e) {
            // Running out of memory while building assignments is reported as a crash instead of
            // reaching run()'s generic handler.
            reportOutOfMemory(e);
        }
    }
    

    private void reportOutOfMemory(OutOfMemoryError e) {
        if (e == null) {
            // With no caught error a new one is created, and its stack trace is filled here so the
            // report points at this method.
            e = new OutOfMemoryError(messages[28]);
            e.fillInStackTrace();
        }
        
        String reason = messages[13];
        console.refreshProgress();
        AppRuntime.reportCrash(e, reason);
    }
    
    
    /**
     * Holds 37 entries, assigned once by the static initializer; indices are fixed across the
     * class.
     */
    private final static String[] messages;

    // Decodes the message table from two packed segments.
    static {
        // Slots are prefilled with empty strings, so any index not written stays non-null.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u00e1';
        int pos = -1;

        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 108;
            ++pos;
            // A chunk starts one past its length character and spans chunkLength characters; an
            // empty segment yields an empty chunk.
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int stage = -1;

            while (true) {
                String value = decodeString(key, toCharArray(chunk));

                // Stage -1 handles the first segment, decoded with key 108, and restarts the outer
                // loop for each further chunk; stage 0 handles the second segment with key 53 and
                // publishes the table once that segment ends.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // Switching to the second segment resets pos to -1 so the next increment
                        // lands on index 0, with chunkLength giving its first chunk length.
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = 'N';
                        pos = -1;
                        break;
                }

                key = 53;
                ++pos;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }
    


    private static char[] toCharArray(String value) {
        char[] chars = value.toCharArray();
        // A one-character chunk has its character XORed with 0x31 before it is decoded.
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(int key, char[] array) {
        int len = array.length;
        char[] buffer = array;
        int key2 = key;
        int index = 0;

        while (len > index) {
            // The per-position key cycles through seven constants, so at index 8 (8 % 7 = 1) the
            // character is XORed with key2 ^ 89.
            switch (index % 7) {
                case 0: key = 97; break;
                case 1: key = 89; break;
                case 2: key = 93; break;
                case 3: key = 73; break;
                case 4: key = 57; break;
                case 5: key = 117; break;
                default: key = 49; break;
            }

            buffer[index] = (char) (buffer[index] ^ (key2 ^ key));
            ++index;
        }

        // The array is changed in place, and the result is interned so equal entries share one
        // instance.
        return new String(buffer).intern();
    }
}
