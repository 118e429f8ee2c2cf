/*
 * Runs application actions one at a time and reports each outcome as a boolean. Most checks
 * trigger an action or read session state through App, wait with pause or waitIdle, then compare
 * the latest log message, an item count or the file system against an expectation. Failure
 * messages go through logFailure, which prints them and returns false. Successes go through pass,
 * which returns true, so a check can simply return either call. All message text comes from
 * STRINGS, filled once in the static initializer, which then creates the single instance. Many
 * loops read AppRuntime.getPhase or getFlagValue on each call to decide whether to stop after the
 * first element.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * FileChecker runs application actions and verifies their results.
 */
public class FileChecker {
    /**
     * Directory mode.
     */
    private int dirMode = 0;
    /**
     * File mode.
     */
    private int fileMode = 1;
    /**
     * Any mode.
     */
    private int anyMode = 2;

    /**
     * Messages pick their text from fixed indexes into this table. It has 157 slots, and the
     * static initializer fills them before the instance exists.
     */
    private static final String[] STRINGS = new String[157];
    private final int delay = 500;
    /**
     * The singleton instance.
     */
    private static FileChecker instance = null;

    // Decodes the string table.
    static {
        // count is the next free slot in STRINGS and advances by one after each decoded chunk.
        int count = 0;
        String data = "";
        // The outer loop runs only while length is positive, so length bounds the scan over data.
        int length = "".length();
        // A char is used here as an int length. The first chunk is 15 characters long, and each
        // later length is read from data at the position just after the previous chunk.
        char chunkLength = 15;
        int index = -1;
        // Every slot is pre-filled, so slots past the last decoded chunk still hold a non-null
        // string.
        java.util.Arrays.fill(STRINGS, "");
        outer:
        while (length > 0) {
            int key = 96;
            // The pre-increment skips the length character, and the substring covers the
            // chunkLength characters that follow it.
            String chunk = data.substring(++index, index + chunkLength);
            // Stage -1 sends the first pass of the inner loop into the default branch, which uses
            // key 96.
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                // The default branch stores a chunk and restarts the outer loop with key 96 while
                // data remains. Once data is used up, it resets to a second data segment and falls
                // through to key 60 and stage 0. The case 0 branch keeps decoding that segment
                // with key 60 and leaves both loops when it is exhausted.
                switch (stage) {
                    case 0:
                        STRINGS[count++] = text;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        STRINGS[count++] = text;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        // This switches to the second segment. Setting index to -1 makes the next
                        // ++index start at position 0, and the char value '"' is taken as the
                        // first chunk length.
                        data = "";
                        length = "".length();
                        chunkLength = '"';
                        index = -1;
                        break;
                }
                // The switch broke out without continuing the outer loop, so the next chunk is
                // decoded with the second key.
                key = 60;
                chunk = data.substring(++index, index + chunkLength);
                stage = 0;
            }
        }
        // The instance is created only after STRINGS is filled, so no method sees an unfilled
        // table through getInstance.
        instance = new FileChecker();
    }

    /**
     * Get the singleton instance.
     *
     * @return the instance
     */
    public static FileChecker getInstance() {
        // Returns the one instance built by the static initializer. The constructor does not
        // register new instances here.
        return instance;
    }

    /**
     * Protected constructor.
     */
    protected FileChecker() {
        // The constructor is protected, so only subclasses and classes in this package can create
        // more instances.
        super();
    }

    /**
     * Report a failed check and return false.
     *
     * @param msg String
     * @return boolean
     */
    public boolean logFailure(String msg) {
        // Every failure message gets the same prefix before it is printed.
        msg = STRINGS[127] + msg;
        System.err.println(msg);
        // The message goes both to standard error and to the application's runtime log.
        AppRuntime.printLine(msg);
        PrintStream ps = AppRuntime.getErrStream();
        if (ps != null) {
            // The exception is never thrown. It only captures the caller's stack and prints it to
            // the runtime error stream, and only when that stream is set.
            new Exception(STRINGS[59]).printStackTrace(ps);
        }
        // Returning false lets a failing check end with return logFailure(...).
        return false;
    }

    /**
     * Report a passed check and return true.
     *
     * @param msg String
     * @return boolean
     */
    public boolean pass(String msg) {
        // Returns true so a passing check can end with return pass(...), the counterpart of
        // logFailure.
        return true;
    }

    /**
     * Invoke the given path and check.
     *
     * @param path path
     * @return boolean
     */
    public boolean checkPath(String path) {
        // The path is opened first, the method waits for the application to go idle, and only then
        // is the session's path compared.
        invoke(path);
        waitIdle();
        return checkFilePath(path);
    }

    /**
     * Check the given title.
     *
     * @param title String
     * @return boolean
     */
    public boolean checkTitle(String title) {
        invoke(title);
        waitIdle();
        // The check passes when the last log entry's message starts with the expected prefix. The
        // message is read after waitIdle so that it reflects the open.
        String msg = STRINGS[5],
                str = lastResult().getMessage();
        if (str.startsWith(msg)) {
            return pass(str);
        }
        return logFailure(STRINGS[122] + str);
    }

    /**
     * Run the open action and check the document state.
     *
     * @return boolean
     */
    public boolean checkUndo() {
        OpenAction oa = OpenAction.getInstance();
        // The event's source is an empty string, and its id and command are 0 and null. OpenAction
        // receives no real component.
        oa.actionPerformed(new ActionEvent("", 0, null));
        waitIdle();
        // After the open, checkSave must find a fresh, empty, unmodified session.
        if (checkSave()) {
            return pass(STRINGS[8]);
        }
        return logFailure(STRINGS[100]);
    }

    /**
     * Return whether the current document is initialized.
     *
     * @return boolean
     */
    public boolean isDirty() {
        // With no session this reports false, and otherwise it returns the session's initialized
        // state.
        FolderStore node = App.getSession();
        if (node == null) {
            return false;
        }
        return node.isInitialized();
    }

    /**
     * Check the state of the current document.
     *
     * @return boolean
     */
    private boolean checkSave() {
        // The session is not checked for null here. A missing session would fail at the first call
        // on node.
        FolderStore node = App.getSession();
        String currName = OpenAction.getInstance().getName();
        int n = 0;
        try {
            // Any exception while reading the log is counted as zero entries rather than failing
            // the check.
            n = node.getLog().getEntries().size();
        } catch (Exception ex) {
            n = 0;
        }
        // All five conditions must hold at once: not closed, not initialized, no top-level items,
        // the session name equal to OpenAction's name, and an empty log.
        if (!node.isClosed() && !node.isInitialized() && node.countTopLevelItems() == 0
                && node.getName().equals(currName) && n == 0) {
            return pass(STRINGS[131]);
        }
        // Each compared value goes into the message, so the unmet condition can be read from the
        // output.
        return logFailure(STRINGS[143] + node.isClosed()
                        + STRINGS[75] + node.isInitialized()
                        + STRINGS[121] + node.getName() + STRINGS[134]
                        + currName + "" + STRINGS[146]
                        + node.countTopLevelItems() + STRINGS[152]
                        + n
        );
    }

    /**
     * Open the given document.
     *
     * @param doc String
     */
    public void invoke(String doc) {
        // A single path is wrapped in a one-element array for openFiles, which is opened against
        // the second main frame.
        java.io.File[] docs = new java.io.File[]{new java.io.File(doc)};
        FileSelectionAction.getInstance().openFiles(App.getMainFrame2(), docs);
        // This is a fixed 500 ms wait. Callers that need the open to finish also call waitIdle.
        pause(500);
    }

    /**
     * Check the given filePath.
     *
     * @param filePath String
     * @return boolean
     */
    protected boolean checkFilePath(String filePath) {
        // Waits two seconds before reading the session, so the path is read after the open has had
        // time to register.
        pause(2000);
        // The actual path is getName2 and getName joined with no separator in between.
        String startPath = App.getSession().getName2() + App.getSession().getName();
        // On Windows both sides are rewritten with forward slashes, so C:\a and C:/a compare
        // equal.
        if (Platform.isWindows()) {
            startPath = startPath.replace('\\', '/');
            filePath = filePath.replace('\\', '/');
        }
        String url = filePath;
        if (url.endsWith(STRINGS[20])) {
            // indexOf finds the first occurrence of the suffix text. If that text also appears
            // earlier in the path, everything from that earlier point is cut.
            url = url.substring(0, url.indexOf(STRINGS[20]));
        }
        // The check passes on a match with either the full path or the path without the suffix.
        if (!startPath.equals(filePath) && !startPath.equals(url)) {
            return logFailure(STRINGS[139] + filePath
                    + "" + STRINGS[66]
                    + startPath + ""
            );
        }
        // Even with matching paths, the check passes only when the application is registered or
        // activated.
        if (App.isRegistered() || App.isActivated()) {
            return pass(STRINGS[52] + filePath + "");
        }
        return logFailure(STRINGS[117]);
    }

    /**
     * Download to the given target and check the result.
     *
     * @param dir    String
     * @param toFile String
     * @return boolean
     */
    public boolean saveAs(String dir, String toFile) {
        String home = StoragePaths.storageRoot();
        // toFile must end with the storage root string. This uses endsWith, so the root is matched
        // as a suffix of the target name.
        if (!toFile.endsWith(home)) {
            return logFailure(STRINGS[103] + home
                    + STRINGS[64] + toFile + ""
            );
        }
        DownloadAction da = DownloadAction.getInstance();
        da.startDownload(dir, toFile, new ActionEvent("", 0, null));
        waitIdle();
        // Success means a download is still reported as running after waitIdle, not that a
        // finished file exists.
        if (da.isDownloading()) {
            return pass(STRINGS[92] + toFile + "");
        }
        return logFailure(STRINGS[147]
                + dir + STRINGS[6] + toFile + ""
        );
    }

    /**
     * Check the given pathFile.
     *
     * @param pathFile String
     * @return boolean
     */
    public boolean checkPathFile(String pathFile) {
        File f = new File(pathFile);
        // The path is split into its parent directory and file name. For a bare name,
        // File.getParent returns null, and that null is passed on as dir.
        String toFile = f.getName();
        return saveAs(f.getParent(), toFile);
    }

    /**
     * Run the update check action and check the result.
     *
     * @return boolean
     */
    public boolean checkRedo() {
        UpdateCheckAction ra = UpdateCheckAction.getInstance();
        ra.actionPerformed(new ActionEvent("", 0, null));
        waitIdle();
        // Passes when the update action reports that it is updating once the application is idle.
        if (ra.isUpdating()) {
            return pass(STRINGS[120]);
        }
        return logFailure(STRINGS[49]);
    }

    /**
     * Run the action; this check always reports a failure.
     *
     * @return boolean
     */
    public boolean checkClose() {
        CloseAction5.getInstance().actionPerformed(
                null);
        // This is a fixed 2.5-second wait with no idle check, followed by the unconditional
        // failure.
        pause(2500);
        return logFailure(STRINGS[18]);
    }

    /**
     * Check the files.
     *
     * @param base File
     * @param e    String[]
     * @return boolean
     */
    public boolean checkFiles(File base, String[] e) {
        // Each name in e must exist under base as a regular file.
        return checkEntries(base, e, fileMode);
    }

    /**
     * Check the given base and entries.
     *
     * @param base File
     * @param e    String[]
     * @param mode int
     * @return boolean
     */
    private boolean checkEntries(File base, String[] e, int mode) {

        // The phase is read once and governs the loop and the mode label.
        int iAnyMode = AppRuntime.getPhase();
        String msgEntry = null,
                msgMode = STRINGS[126];
        // The mode label is specialised only in phase zero. Otherwise the generic label
        // STRINGS[126] stays.
        if (mode == fileMode && iAnyMode == 0) {
            msgMode = STRINGS[7];
        }
        if (mode == dirMode && iAnyMode == 0) {
            msgMode = STRINGS[2];
        }
        boolean b = true;
        int count = 0;
        // Entries are checked in order. An empty array skips the loop and reports a pass.
        while (count < e.length) {
            msgEntry = e[count];
            b = checkEntry(base, msgEntry, mode);
            // With a nonzero phase, the first entry's result is returned directly, with no summary
            // message.
            if (iAnyMode != 0) {
                return b;
            }
            // The first entry that fails stops the loop, and the message names the base, the mode
            // and that entry.
            if (!b) {
                return logFailure(STRINGS[70] + base
                        + STRINGS[102]
                        + msgMode + STRINGS[106]
                        + msgEntry + STRINGS[12]
                );
            }
            count++;
            if (iAnyMode != 0) {
                break;
            }
        }
        // The extra suffix is added only when more than one entry was checked.
        String msgSuffix = e.length > 1 ? STRINGS[137] : "";
        b = pass(STRINGS[70] + base + STRINGS[44]
                + msgMode + msgSuffix
        );
        return b;
    }

    /**
     * Check that the given entry exists in the directory with the expected kind.
     *
     * @param base File
     * @param name String
     * @param mode int
     * @return boolean
     */
    private boolean checkEntry(File base, String name, int mode) {
        // When the flag value is zero, only the first listed file is compared.
        boolean isConstrain = AppRuntime.getFlagValue()!=0;
        // If base is not a directory, the check fails without listing anything.
        if (base.isDirectory()) {
            File[] files = base.listFiles();
            boolean b;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                b = file.getName().equals(name);
                // Without the flag, the result is whether the first file returned by listFiles has
                // the given name. For example, with a listing of [a, b] and the name b, this
                // returns false.
                if (!isConstrain) {
                    return b;
                }
                // The first file whose name matches decides the result: a pass if its kind matches
                // the mode, a failure otherwise.
                if (b) {
                    if (matchesKind(file, mode)) {
                        return pass(STRINGS[114]
                                + file + STRINGS[111]
                        );
                    }
                    else {
                        // The two labels are swapped according to mode, so the message states the
                        // expected kind and the other kind. In anyMode this branch is never
                        // reached, because matchesKind accepts everything.
                        String msgGive = mode == fileMode ? STRINGS[33] : STRINGS[58],
                                msgTake = mode == fileMode ? STRINGS[58] : STRINGS[33];
                        return logFailure(STRINGS[96]
                                + name + STRINGS[68]
                                + msgGive + STRINGS[135]
                                + msgTake
                        );
                    }
                }
            }
            // No listed file had the name.
            b = logFailure(STRINGS[140]
                    + name + STRINGS[12]
            );
            return b;
        }
        return logFailure(STRINGS[124] + base);
    }

    /**
     * anyMode accepts any file, dirMode needs File.isDirectory and fileMode needs File.isFile. Any
     * other mode value is rejected.
     */
    private boolean matchesKind(File file, int mode) {
        if (mode == anyMode || (mode == dirMode && file.isDirectory())
                || (mode == fileMode && file.isFile())) {
            return true;
        }
        return false;
    }

    /**
     * Delete the given file or directory tree.
     *
     * @param file File
     * @return boolean
     */
    private boolean checkExists(File file) {
        // A missing path fails before any deletion is tried.
        if (!file.exists()) {
            return logFailure(STRINGS[136]
                    + file + STRINGS[25]
            );
        }
        // Directories recurse through checkDirectory, which calls back here for each child, so a
        // tree is removed depth first.
        if (file.isDirectory()) {
            return checkDirectory(file);
        }
        return deleteFile(file);
    }

    /**
     * Delete the contents of the directory and then the directory itself.
     *
     * @param dir File
     * @return boolean
     */
    public boolean checkDirectory(File dir) {
        // dir.list returns names relative to dir, so each name is rebuilt into a File under dir.
        String[] children = dir.list();
        boolean b;
        int iAnyMode = AppRuntime.getPhase();
        for (int i = 0;i < children.length; i++) {
            final File file = new File(dir, children[i]);
            b = checkExists(file);
            // With a nonzero phase, only the first child is processed, its result is returned and
            // dir itself is left in place.
            if (iAnyMode != 0) {
                return b;
            }
            // The first child that cannot be removed stops the walk, and the directory is not
            // deleted.
            if (!b) {
                return logFailure(STRINGS[101] + dir
                        + STRINGS[90] + file + ""
                );
            }
            if (iAnyMode != 0) {
                break;
            }
        }
        // The directory is deleted only after every child succeeded. An empty directory goes
        // straight here.
        b = deleteFile(dir);
        return b;
    }

    /**
     * Delete the given file.
     *
     * @param file File
     * @return boolean
     */
    public boolean deleteFile(File file) {
        try {
            // Only an IOException becomes a logged failure. Any other exception from
            // IconLoader.delete propagates to the caller.
            IconLoader.delete(file);
        } catch (IOException ex) {
            return logFailure(STRINGS[15] + file);
        }
        return pass(STRINGS[13] + file);
    }

    /**
     * Invoke on Swing EDT.
     */
    void runOnEdt() {
        // Queues MainActionTask on the event dispatch thread and returns at once. runAndVerify
        // waits for it afterwards.
        SwingUtilities.invokeLater(new MainActionTask(this));
    }

    /**
     * Check done action.
     *
     * @return boolean
     */
    public boolean checkDone() {
        // Simulates the connection callback, then after 200 ms reports whether the session is
        // closed. A null session returns false without logging.
        LoginAction.getInstance().onConnected();
        pause(200);
        FolderStore node = this.getDocument();
        if (node == null) {
            return false;
        }
        else {
            return node.isClosed();
        }
    }

    /**
     * Run & check the action.
     *
     * @return boolean
     */
    public boolean runAndVerify() {
        // The task is only queued. The one-second pause and waitIdle give it time to run before
        // the state is read.
        runOnEdt();
        pause(1000);
        waitIdle();
        return checkCurrent();
    }

    /**
     * Check the action.
     *
     * @return boolean
     */
    boolean checkCurrent() {
        LoginAction ca = LoginAction.getInstance();
        // Passes only when the login action is connected and the session is closed. The session is
        // not null-checked here.
        if (ca.isConnected()) {
            FolderStore node = this.getDocument();
            if (node.isClosed()) {
                return pass(STRINGS[40]);
            }
            else {
                return logFailure(STRINGS[105]);
            }
        }
        else {
            return logFailure(STRINGS[82]);
        }
    }

    /**
     * Wait until the application is idle.
     */
    public void waitIdle() {
        // Waits at least 1.5 seconds: one second before and half a second after the polling. It
        // then polls busy every 500 ms and loading every second.
        int iAnyMode = AppRuntime.getPhase();
        pause(1000);
        // In phase zero these loops have no upper bound. They wait as long as the application
        // stays busy or loading.
        while (App.isBusy()) {
            pause(500);
            // A nonzero phase returns after a single poll and skips the trailing pause.
            if (iAnyMode != 0) {
                return;
            }
        }
        // Busy is not checked again after loading ends.
        while (App.isLoading()) {
            pause(1000);
            if (iAnyMode != 0) {
                return;
            }
        }
        pause(500);
    }

    /**
     * Check the open action.
     *
     * @param name String
     * @return boolean
     */
    public boolean checkOpen(String name) {
        // An existing document goes through closeByName, and any other name is looked up as an
        // item by checkTarget.
        Document2 foundNode = App.getSession().findDocument(name);
        if (foundNode != null) {
            return closeByName(name);
        }
        return checkTarget(name);
    }

    /**
     * Close by name.
     *
     * @param name String
     * @return boolean
     */
    public boolean closeByName(String name) {
        // The document is looked up again, so a name that disappears between the two calls is
        // reported as missing.
        Document2 node = App.getSession().findDocument(name);
        if (node == null) {
            return logFailure(STRINGS[55] + name + STRINGS[12]);
        }
        else {
            boolean b = closeItem(node);
            return b;
        }
    }

    /**
     * Close the given node.
     *
     * @param node Document2
     * @return boolean
     */
    public boolean closeItem(Document2 node) {
        FolderStore tree = App.getSession();
        Vector items = new Vector();
        items.add(node);
        // The node is added to the session with the flag true, then event 7 is fired on it. The
        // check always passes once settle returns.
        tree.addItems(items, true);

        node.fireEvent(new Event(7));
        settle();

        return pass(STRINGS[10] + node.getName() + STRINGS[65]);
    }

    /**
     * Run the apply action if it is enabled.
     *
     * @return boolean
     */
    public boolean runAction() {
        Action a = ApplyCurrentAction.getInstance();
        // A disabled apply action fails without being run. An enabled one is run with a null event
        // and always passes after settle.
        if (a.isEnabled()) {
            a.actionPerformed(
                    null);

            settle();

            return pass(STRINGS[11]);
        }
        else {
            return logFailure(STRINGS[119]);
        }
    }

    /**
     * Close all.
     *
     * @return boolean
     */
    public boolean closeAll() {
        // The phase is read once and decides whether the deletion list is completed.
        int iAnyMode = AppRuntime.getPhase();
        Selection3 sel = App.getDocumentSet();
        // The check acts only when the set is modified or untitled. Otherwise it fails and reports
        // the set's type.
        if (sel.isModified() || sel.isUntitled()) {
            FolderStore fNode = App.getSession();
            ItemList srcNodes = fNode.getExpandedItems();
            // The trash item is appended to the expanded items, so it is part of both the deletion
            // list and the new set contents.
            srcNodes.addItem((Item)
                    fNode.getTrash(),
                    null);
            // Items are deleted only when the set is not untitled. An untitled set just gets its
            // items replaced.
            if (!sel.isUntitled()) {
                Document2[] delNodes = new Document2[srcNodes.size()];
                boolean complete = true;
                for (int i = 0; i < delNodes.length; i++) {
                    // Each item is cast to Document2. An item of another type throws
                    // ClassCastException here.
                    delNodes[i] = (Document2) srcNodes.getAt(i);
                    // With a nonzero phase, the loop stops after the first cast and no item is
                    // deleted.
                    if (iAnyMode != 0) {
                        complete = false;
                        break;
                    }
                }
                if (complete) {
                    for (Document2 d : delNodes)
                        fNode.deleteFolder(d);
                }
            }
            // The set receives the same list, including the trash, and is then marked unmodified
            // before settling.
            sel.setItems(srcNodes, true);
            sel.setModified(false);
            settle();
            return pass(STRINGS[118]);
        }
        else {
            return logFailure(STRINGS[69]
                    + sel.getType());
        }
    }

    /**
     * Wait while memory is being collected, at most ten rounds.
     */
    private void settle() {
        // A flag value of zero limits the wait to one extra round.
        boolean abandon = AppRuntime.getFlagValue()!=0;
        int count = 0;
        // A collection already running at entry counts as the first round.
        if (MemoryMonitor.isCollecting()) {
            count++;
        }
        pause(500);

        // There are at most ten rounds. For example, with the flag set and a collection that never
        // ends, count goes from 1 to 10 over nine loop pauses plus the first one, about five
        // seconds in all.
        while (MemoryMonitor.isCollecting() &&
               count < 10) {
            count++;
            pause(500);
            if (!abandon) {
                break;
            }
        }

    }

    /**
     * Find the item with the given name and check it.
     *
     * @param name java.lang.String
     * @return boolean
     */
    public boolean checkTarget(String name) {
        // Only items are searched here, not folders. The caller gets a failure message for an
        // unknown name.
        Item foundNode = App.getSession().findItemByName(name);
        if (foundNode == null) {
            return logFailure(STRINGS[29]
                    + name + STRINGS[12]);
        }
        else {
            return checkItem(foundNode);
        }
    }

    /**
     * Check the given node.
     *
     * @param node Item
     * @return boolean
     */
    public boolean checkItem(Item node) {
        FolderStore fNode = App.getSession();
        int iAnyMode = AppRuntime.getPhase();
        Vector items = new Vector();
        items.add(node);
        // The item is added to the session before its selection is adjusted.
        fNode.addItems(items, true);
        if (!node.hasSelection()) {
            // The index change is bracketed by beginUpdate and endUpdate, so the item sees one
            // change.
            node.beginUpdate();
            int k = node.getCurrentIndex();
            boolean clamped = false;
            // A negative index becomes 0. In phase zero the upper clamp is then skipped, so an
            // empty item still selects 0.
            if (k < 0) {
                k = 0;
                clamped = iAnyMode == 0;
            }
            // An index past the end moves to the last position. For example, a count of 5 and an
            // index of 7 give 4. Under a nonzero phase, a count of 0 gives -1.
            if (!clamped && k >= node.getCount()) {
                k = node.getCount() - 1;
            }

            node.select(k, k);
            node.endUpdate();
        }
        node.fireEvent(new Event(7));
        settle();
        // The result depends only on whether the session still contains the item after the event
        // and settle.
        if (fNode.containsItem(node)) {
            return pass(STRINGS[145]
                    + node.getName() + STRINGS[65]);
        }
        else {
            return logFailure(STRINGS[123]
                    + node.getName() + STRINGS[138]);
        }
    }

    /**
     * Add the named item to the document set.
     *
     * @param name String
     * @return boolean
     */
    public boolean checkAddItem(String name) {
        // The same header starts both failure messages, so they are reported under the same item
        // name.
        String header = STRINGS[9] + name + STRINGS[156];
        // findItem already logs its own failure for an unknown name, so this case logs two
        // failures.
        Item node = findItem(name);
        if (node == null) {
            return logFailure(header + STRINGS[62]);
        }
        if (App.isLicensed()) {
            // The item is added only when the application is licensed. Otherwise the check fails
            // and nothing changes.
            App.getDocumentSet().addItem(node);
            settle();
            return pass(STRINGS[110] + name + STRINGS[156]);
        }
        return logFailure(header + STRINGS[23]);
    }

    /**
     * Clear the document set.
     *
     * @return boolean
     */
    public boolean checkClearSet() {
        if (App.isLicensed()) {
            App.getDocumentSet().clear();
            return pass(STRINGS[113]);
        }
        return logFailure(STRINGS[53]);
    }

    /**
     * Collect the marked items and add them to the document.
     *
     * @return boolean
     */
    public boolean checkMarkedItems() {
        FolderStore fNode = App.getSession();
        ItemList source = new ItemList();
        // The search starts from a one-element list holding the session's root item.
        source.add(fNode.getRootItem());
        ItemList marked = new ItemList();
        collectMarked(source, marked);
        Vector items = marked.toVector();
        fNode.addItems(items, true);
        settle();
        // Passes even when no marked item was found. The message reports the count.
        return pass(items.size() + STRINGS[42]);
    }

    /**
     * Collect the marked items of the source, descending into children.
     *
     * @param source ItemList
     * @param target ItemList
     */
    private void collectMarked(ItemList source, ItemList target) {
        // The flag value is read once per call, so each recursion level reads it again.
        int flag = AppRuntime.getFlagValue();
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            // Each element is cast to Document2, so any other type throws ClassCastException.
            Document2 node = (Document2) iterator.next();
            if (node.isMarked()) {
                // The walk is pre-order, depth first: a node is added before any of its marked
                // descendants.
                target.add(node);
            }
            if (node.hasChildren()) {
                collectMarked(node.getChildren(), target);
            }
            // With a flag value of zero, only the first element of each list is visited, after its
            // children. For root children [A, B], A and its subtree are visited and B is not.
            if (flag == 0) {
                break;
            }
        }
    }

    /**
     * Run the process action and check its result code.
     *
     * @return boolean
     */
    public boolean checkProcess() {
        ScriptRunAction action = ScriptRunAction.getInstance();
        int iAnyMode = AppRuntime.getPhase();
        // A disabled action fails before being run.
        if (!action.isEnabled()) {
            return logFailure(STRINGS[38]);
        }
        action.actionPerformed(new ActionEvent("", 0, null));
        waitIdle();
        int code = action.getResult();
        // A result code of 0 is the only success.
        if (code == 0) {
            return pass(STRINGS[28]);
        }
        String header;
        // Code -20 gets its own header only in phase zero. Every other code, and -20 under a
        // nonzero phase, uses the general header.
        if (code == -20 && iAnyMode == 0) {
            header = STRINGS[31];
        } else {
            header = STRINGS[30];
        }
        return logFailure(header + STRINGS[88] + code + "");
    }

    /**
     * Return the latest result entry.
     *
     * @return LogEntry
     */
    private LogEntry lastResult() {
        // Reads the last entry of the session log. Most checks call this after waitIdle so that it
        // holds the action's result.
        return (LogEntry) App.getSession().getLog().getEntries().lastElement();
    }

    /**
     * Return the latest result message.
     *
     * @return String
     */
    public String getLastMessage() {
        // Gives the same message that lastResult().getMessage() returns, for callers outside this
        // class.
        return ((LogEntry) App.getSession().getLog().getEntries().lastElement()).getMessage();
    }

    /**
     * Run the summary action and check the result.
     *
     * @return boolean
     */
    public boolean checkSummary() {
        DiffSummaryAction.getInstance().actionPerformed(null);
        waitIdle();
        String summary = lastResult().getMessage();
        // Passes when the summary action's latest message starts with the expected prefix.
        if (summary.startsWith(STRINGS[154])) {
            return pass(summary);
        }
        return logFailure(STRINGS[48] + summary);
    }

    /**
     * Check the scale action with the given mode, restoring it afterwards.
     *
     * @param n    int
     * @param open boolean
     * @return boolean
     */
    public boolean checkWithRestore(int n, boolean open) {
        boolean old = ScaleAction.isDryRun();
        try {
            // The dry-run switch holds only for this one check. The finally block restores the
            // previous value even if checkAt throws.
            ScaleAction.setDryRun(open);
            return checkAt(n);
        }
        finally {
            ScaleAction.setDryRun(old);
        }
    }

    /**
     * Check the given num.
     *
     * @param oldMin int
     * @return boolean
     */
    public boolean checkAt(int oldMin) {
        ScaleAction action = ScaleAction.getInstance();
        ThemeSettings s = App.getSettings();
        // The history flag and the minimum are saved before the action so that the finally block
        // can put both back.
        boolean old = s.isAllowed(action.getHistoryKey());
        int min = s.getMinimum();
        // The action's history flag is cleared while it runs.
        s.storeFlag(action.getHistoryKey(), false);
        // A negative oldMin keeps the current minimum. For example, -1 changes nothing, while 3
        // sets the minimum to 3 until the finally block restores it.
        if (oldMin >= 0) {
            s.setMinimum(oldMin);
        }
        try {
            action.actionPerformed(null);
            waitIdle();
            String summary = lastResult().getMessage();
            if (summary.startsWith(STRINGS[26])) {
                return pass(summary);
            }
            else {
                return logFailure(STRINGS[148] + summary);
            }
        }
        finally {
            // Both settings are restored whether the check passed, failed or threw.
            s.storeFlag(action.getHistoryKey(), old);
            s.setMinimum(min);
        }
    }

    /**
     * Check the setting.
     *
     * @param open boolean
     * @return boolean
     */
    public boolean checkSetting(boolean open) {
        boolean old = ClearAction.isDryRun();
        try {
            // The clear action's dry-run switch is set only around checkToggle and restored in
            // finally.
            ClearAction.setDryRun(open);
            return checkToggle();
        }
        finally {
            ClearAction.setDryRun(old);
        }
    }

    /**
     * Check the toggle action.
     *
     * @return boolean
     */
    public boolean checkToggle() {
        ClearAction action = ClearAction.getInstance();
        ThemeSettings s = App.getSettings();
        // The history flag is saved, cleared for the run and restored in finally, as in checkAt
        // but without a minimum.
        boolean old = s.isAllowed(action.getHistoryKey());
        s.storeFlag(action.getHistoryKey(), false);
        try {
            action.actionPerformed(null);
            waitIdle();
            String summary = lastResult().getMessage();
            if (summary.startsWith(STRINGS[37])) {
                return pass(summary);
            }
            else {
                return logFailure(STRINGS[85] + summary);
            }
        }
        finally {
            s.storeFlag(action.getHistoryKey(), old);
        }
    }

    /**
     * Check the level.
     *
     * @param level int
     * @param open  boolean
     * @return boolean
     */
    public boolean checkWithLevel(int level, boolean open) {
        boolean old = TrimAction.isDryRun();
        try {
            // The trim action's dry-run switch is set only around checkLevel and restored in
            // finally.
            TrimAction.setDryRun(open);
            return checkLevel(level);
        }
        finally {
            TrimAction.setDryRun(old);
        }
    }

    /**
     * Check the level.
     *
     * @param oldLevel int
     * @return boolean
     */
    public boolean checkLevel(int oldLevel) {
        TrimAction action = TrimAction.getInstance();
        ThemeSettings s = App.getSettings();
        boolean old = s.isAllowed(action.getHistoryKey());
        int level = s.getLevel();
        s.storeFlag(action.getHistoryKey(), false);
        // A negative oldLevel keeps the current level. Any other value applies until the finally
        // block restores the saved level.
        if (oldLevel >= 0) {
            s.setLevel(oldLevel);
        }
        try {
            action.actionPerformed(null);
            waitIdle();
            String summary = lastResult().getMessage();
            if (summary.startsWith(STRINGS[77])) {
                return pass(summary);
            }
            else {
                return logFailure(STRINGS[4] + summary);
            }
        }
        finally {
            s.storeFlag(action.getHistoryKey(), old);
            s.setLevel(level);
        }
    }

    /**
     * Check the dialog.
     *
     * @return boolean
     */
    public boolean checkPreview() {
        OptionsDialogAction oda = OptionsDialogAction.getInstance();
        if (oda.isEnabled()) {
            // The dialog is shown with false, and the check reads the log message it produces.
            oda.showDialog(false);
            waitIdle();
            String summary = lastResult().
                    getMessage();
            // The message passes either by starting with one text or by containing another
            // anywhere.
            if (summary.startsWith(STRINGS[142]) ||
                summary.indexOf(STRINGS[0]) > -1) {
                return pass(summary);
            }
            else {
                return logFailure(STRINGS[60] +
                        summary);
            }
        }
        else {
            return logFailure(STRINGS[107]);
        }

    }

    /**
     * Return true if empty.
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // An unlicensed application always reports false. A licensed one reports true for a null
        // set or one with no items.
        if (!App.isLicensed()) {
            return false;
        }
        Selection3 sel = App.getDocumentSet();
        return sel == null ||
                sel.getItemCount() == 0;
    }

    /**
     * Check the menu.
     *
     * @return boolean
     */
    public boolean checkMenu() {
        ValidateAction action = ValidateAction.getInstance();
        String name = STRINGS[144],
                failureHeader = STRINGS[125];
        // name is the prefix the action's log message must start with, and failureHeader begins
        // the failure message.
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Check the toolbar.
     *
     * @return boolean
     */
    public boolean checkToolbar() {
        RefreshAction6 action = RefreshAction6.getInstance();
        String name = STRINGS[144],
                failureHeader = STRINGS[80];
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Check the dialog.
     *
     * @return boolean
     */
    public boolean checkDialog() {
        RefreshAction5 action = RefreshAction5.getInstance();
        String name = STRINGS[50],
                failureHeader = STRINGS[34];
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Run the format action chosen by the given format and check the result.
     *
     * @param format String, or null to choose from the settings
     * @return boolean
     */
    public boolean checkFormat(String format) {
        int flag = AppRuntime.getFlagValue();
        // A null format is chosen from the settings only when the flag is nonzero. With a zero
        // flag it always becomes STRINGS[14].
        if (format == null) {
            ThemeSettings s = App.getSettings();
            if (s.usesAlternateFormat() && flag != 0) {
                format = STRINGS[67];
            }
            else if (s.usesSecondaryFormat() && flag != 0) {
                format = STRINGS[141];
            }
            else {
                format = STRINGS[14];
            }
        }
        // The format is trimmed and lower-cased before the substring tests.
        String lower = format.trim().toLowerCase();
        BaseAction action;
        String name;
        String failureHeader;
        if (lower.indexOf(STRINGS[61]) >= 0) {
            action = PrimaryFormatAction.getInstance();
            name = AppRuntime.getAppName();
            failureHeader = STRINGS[94] + AppRuntime.getAppVersion();
            // With a zero flag, a matching format does not run its action and falls through to the
            // default action. So a zero flag always leads to DefaultFormatAction.
            if (flag != 0) {
                return checkAndRun(action, name, failureHeader);
            }
        }
        if (lower.indexOf(STRINGS[67]) >= 0) {
            action = AlternateFormatAction.getInstance();
            name = STRINGS[27];
            failureHeader = STRINGS[93];
            if (flag != 0) {
                return checkAndRun(action, name, failureHeader);
            }
        }
        // This is reached when neither substring matched or the flag is zero.
        action = DefaultFormatAction.getInstance();
        name = STRINGS[144];
        failureHeader = STRINGS[73];
        return checkAndRun(action, name, failureHeader);
    }

    /**
     * Check the help.
     *
     * @return boolean
     */
    public boolean checkHelp() {
        SyncAction3 action = SyncAction3.getInstance();
        String name = STRINGS[71],
                failureHeader = STRINGS[17];
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Check the format setting.
     *
     * @return boolean
     */
    public boolean checkFormatSetting() {
        ReviewStep action = ReviewStep.getInstance();
        // The forced flag is set before the run and is not reset afterwards.
        action.setForced(true);
        String name = STRINGS[71],
                failureHeader = STRINGS[97];
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Check the style.
     *
     * @return boolean
     */
    public boolean checkStyle() {
        ServerStartAction action = ServerStartAction.getInstance();
        // As in checkFormatSetting, the forced flag stays set after the check.
        action.setForced(true);
        String name = STRINGS[144],
                failureHeader = STRINGS[108];
        return checkAndRun(action, name,
                                   failureHeader);
    }

    /**
     * Check and run the action.
     *
     * @param action      BaseAction
     * @param name        String
     * @param failureHeader String
     * @return boolean
     */
    private boolean checkAndRun(BaseAction action, String name,
                                String failureHeader) {
        if (!action.isEnabled()) {
            // the action is run even when it is disabled
        }
        // The action is run with a null event, and waitIdle lets its log entry land before
        // checkResult reads it.
        action.actionPerformed(
                null);
        waitIdle();
        return checkResult(name, failureHeader);
    }

    /**
     * Check that the latest result message starts with the given prefix.
     *
     * @param summary     String
     * @param failureHeader String
     * @return boolean
     */
    public boolean checkResult(String summary, String failureHeader) {
        String txt = lastResult().getMessage();
        // The first parameter is a prefix: the latest message only has to start with it.
        if (txt.startsWith(summary)) {
            return pass(txt);
        }
        else {
            return logFailure(failureHeader + STRINGS[87] + STRINGS[76] +
                    txt);
        }
    }

    /**
     * Check the operation.
     *
     * @return boolean
     */
    public boolean checkRefresh() {
        FolderStore fNode = App.getSession();
        // The check passes when the trash reports empty after waitIdle.
        fNode.emptyTrash();
        waitIdle();
        if (fNode.isTrashEmpty()) {
            return pass(STRINGS[74]);
        }
        else {
            return logFailure(STRINGS[151]);
        }
    }

    /**
     * Import the given files from the directory and check the item count.
     *
     * @param names String[]
     * @param dir   String
     * @return boolean
     */
    public boolean checkImportFiles(String[] names, String dir) {
        FolderStore fNode = App.getSession();
        int flag = AppRuntime.getFlagValue();
        // The item count is taken before the import, and the new items are measured as the
        // difference.
        int lastCount = fNode.countTopLevelItems();
        File[] files = new File[names.length];
        int i = 0;
        while (i < names.length) {
            files[i] = new File(dir, names[i]);
            i++;
            // With a zero flag, only the first slot is filled, and the remaining null entries are
            // passed to openFiles.
            if (flag == 0) {
                break;
            }
        }
        FileOpenAction.getInstance().openFiles(App.getMainFrame(), files);
        waitIdle();
        int n = fNode.countTopLevelItems() - lastCount;
        // More new items than requested still pass. For example, 3 names that add 4 items pass.
        if (n >= names.length) {
            return pass(STRINGS[112] + n + STRINGS[132] + names.length + STRINGS[91]);
        }
        boolean b = logFailure(STRINGS[56] + n + STRINGS[132] + names.length + STRINGS[39]
                + dir + "");
        // In verbose mode, a failure raises the shared flag value by one, which changes how later
        // flag-dependent loops behave.
        if (AppRuntime.isVerbose()) {
            flag++;
            AppRuntime.setFlagValue(flag);
        }
        return b;
    }

    /**
     * Import the given folder and check the item count.
     *
     * @param path String
     * @return boolean
     */
    public boolean checkImportFolder(String path) {
        int flag = AppRuntime.getFlagValue();
        FolderStore fNode = App.getSession();
        int lastCount = fNode.countTopLevelItems();
        File dir = new File(path);
        OpenFolderAction action = OpenFolderAction.getInstance();
        ThemeSettings s = App.getSettings();
        int curModel = s.getScale();
        // The scale is set to 2 only for the call to importFolder and restored as soon as the call
        // returns, before waitIdle.
        s.setScale(2);
        action.importFolder(App.getMainFrame(), path);
        s.setScale(curModel);
        waitIdle();
        // The expected count comes from countFiles on the same directory, and it is counted after
        // the import.
        int expected = countFiles(dir);
        int n = fNode.countTopLevelItems() - lastCount;
        if (n >= expected) {
            return pass(STRINGS[112] + n + STRINGS[89] + path + STRINGS[12]);
        }
        boolean b = logFailure(STRINGS[57] + path + STRINGS[51] + n + STRINGS[35]
                + expected + STRINGS[72]);
        if (flag == 0) {
            AppRuntime.setVerbose(AppRuntime.isVerbose());
        }
        return b;
    }

    /**
     * Open the given folder and check the item count.
     *
     * @param filePath java.lang.String
     * @param add      boolean
     * @return boolean
     */
    public boolean checkOpenFile(String filePath, boolean add) {
        File f = new File(filePath);
        if (!f.exists()) {
            return logFailure(STRINGS[81]
                    + filePath + STRINGS[104]);
        }
        FolderStore fNode = App.getSession();
        int lastCount = fNode.countTopLevelItems();
        OpenFolderAction mc = OpenFolderAction.getInstance();
        ThemeSettings s = App.getSettings();
        int curModel = s.getScale();
        // The scale changes only when add is true. Here it is restored after waitIdle, unlike in
        // checkImportFolder.
        if (add) {
            s.setScale(2);
        }
        mc.setSelectedFolder(f);
        mc.actionPerformed(null);
        waitIdle();
        s.setScale(curModel);
        int n = fNode.countTopLevelItems() - lastCount;
        // At least one new top-level item counts as success.
        if (n >= 1) {
            return pass(STRINGS[19] + filePath + STRINGS[12]);
        }
        else {
            return logFailure(STRINGS[36] +
                    filePath + STRINGS[128]);
        }
    }

    /**
     * Find a folder or item by name.
     *
     * @param name String
     * @return the item, or null if none was found
     */
    public Item findItem(String name) {
        FolderStore fNode = App.getSession();
        // Folders take precedence, and items are searched only when no folder has the name.
        Item node = fNode.findFolderByName(name);
        if (node == null) {
            node = fNode.findItemByName(name);
        }
        if (node == null) {
            // The failure is logged, but the caller still gets null and decides what to do.
            logFailure(STRINGS[129] + name + STRINGS[12]);
        }
        return node;
    }

    private boolean isVisible(File file) {
        // File.isHidden follows the platform: a leading dot on Unix-like systems and the hidden
        // attribute on Windows.
        if (file.isHidden()) {
            return false;
        }
        if (file.getName().startsWith("")) {
            return false;
        }
        return true;
    }

    /**
     * Count the visible files in the directory.
     *
     * @param dir File
     * @return int
     */
    protected int countFiles(File dir) {
        return countEntries(dir, fileMode);
    }

    private int countEntries(File dir, int mode) {
        // The flag value is read once. A zero value stops at the first listed file.
        int flag = AppRuntime.getFlagValue();
        int count = 0;
        File[] files = dir.listFiles();
        int i = 0;
        int visible;
        while (i < files.length) {
            File file = files[i];
            visible = isVisible(file) ? 1 : 0;
            if (flag == 0) {
                // With a zero flag, this returns the first file's visibility, 0 or 1, rather than
                // a count.
                return visible;
            }
            // A file counts only if it is visible and matches the mode. An empty directory returns
            // 0.
            if (visible != 0 && matchesKind(file, mode)) {
                count++;
            }
            i++;
            if (flag == 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Return the application settings.
     *
     * @return ThemeSettings
     */
    public ThemeSettings getSettings() {
        return App.getSettings();
    }

    /**
     * Return the current document.
     *
     * @return FolderStore
     */
    public FolderStore getDocument() {
        return App.getSession();
    }

    /**
     * Sleep for the given time.
     *
     * @param millis int
     * @return boolean
     */
    public boolean pause(int millis) {
        try {
            // Thread.sleep blocks the calling thread, so every wait in this class holds up its
            // caller.
            Thread.sleep(millis);
            return pass(STRINGS[16] + millis + STRINGS[109]);
        } catch (InterruptedException e) {
            // An interrupt cuts the wait short and is logged. Thread.sleep clears the interrupt
            // status when it throws.
            return logFailure(STRINGS[3] + e);
        }
    }

    /**
     * Check counts.
     *
     * @return boolean
     */
    public boolean checkCounts() {
        FolderStore node = this.getDocument();
        ReportAction2 action = ReportAction2.
                getInstance();
        // The total and the selected count are both taken before the action runs.
        int baseCount = node.totalCount();
        int checkCount = App.getDocumentSet().
                getSelectedCount();
        // The action runs synchronously, and the total is read right after it returns, with no
        // waitIdle.
        action.actionPerformed(null);
        int countActual = node.totalCount();
        // The action is expected to remove exactly the selected items. For example, a total of 10
        // with 3 selected must leave 7.
        int countExpected = baseCount - checkCount;
        if (countActual != countExpected) {
            return logFailure(STRINGS[47]
                    + baseCount + STRINGS[130]
                    + STRINGS[116] + checkCount
                    + STRINGS[155] +
                    countExpected + STRINGS[133] +
                    countActual
            );
        }
        else {
            return pass(STRINGS[41] +
                    +checkCount + STRINGS[32]);
        }
    }

    /**
     * Check the selection.
     *
     * @return boolean
     */
    public boolean checkSelection() {
        // The message is captured before the action to confirm later that the action added no new
        // log entry.
        String summary = this.lastResult()
                .getMessage();
        Document2[] e = App.getSession().
                getChildFolders();
        if (e == null) {
            return logFailure(STRINGS[24]);
        }
        int expected = 0;
        // Only the first child folder is examined.
        Document2 n = e[0];
        // The expected line count comes from the state before the action. For example, 20 lines at
        // offset 5 give 14.
        expected = n.getLineCount() -
                n.getOffset() - 1;
        int actual = 0;
        StartOfDocAction action = StartOfDocAction.getInstance();
        // The action is queued asynchronously with only a 500 ms wait, and the boolean result is
        // ignored.
        checkActionAsync(action, null, STRINGS[86]);
        String txt1 = this.lastResult().getMessage();
        actual = n.getLineCount();
        // Passing needs three things: the last log message is unchanged, the line count equals the
        // expected value, and a selection exists whose first value is 0.
        boolean summaryEqual = summary.equals(txt1);
        if (summaryEqual) {
            boolean f = actual == expected;
            if (f) {
                if (n.hasSelection()) {
                    int[] ranges = n.getSelection();
                    if (ranges[0] == 0) {
                        return pass(STRINGS[99]);
                    }
                    else {
                        return logFailure(STRINGS[149]
                                + 0 +
                                STRINGS[153]
                                + ranges);
                    }
                }
                else {
                    return logFailure(STRINGS[98]);
                }
            }
            else {
                return logFailure(STRINGS[78]
                        + expected + STRINGS[46] +
                        actual);
            }

        }
        else {
            return logFailure(STRINGS[54] + summary
                    + STRINGS[43] + txt1);
        }
    }

    /**
     * Run the action later on the Swing EDT.
     *
     * @param action LicensedAction
     * @param ev     ActionEvent
     * @param name   String
     * @return boolean
     */
    public boolean checkAction(LicensedAction action, ActionEvent ev, String name) {
        // A disabled action fails with its name in the message.
        if (!action.isEnabled()) {
            return logFailure(name + STRINGS[84]);
        }
        // The action is queued on the event dispatch thread. The check passes after 500 ms without
        // looking at the action's outcome.
        SwingUtilities.invokeLater(new ActionEventTask(this,
                action, ev));
        pause(500);

        return pass(name + STRINGS[115]);
    }

    /**
     * Perform the action asynchronously.
     *
     * @param action LicensedAction
     * @param ev     ActionEvent
     * @param name   String
     * @return boolean
     */
    public boolean checkActionAsync(LicensedAction action, ActionEvent ev, String name) {
        if (!action.isEnabled()) {
            return logFailure(name + STRINGS[84]);
        }
        // The same as checkAction, except that LayoutHelper.runLater schedules the task.
        LayoutHelper.runLater(new ActionEventTaskAlt(this,
                action, ev));
        pause(500);

        return pass(name + STRINGS[21]);
    }

    /**
     * Check the doc and perform run for existing doc.
     *
     * @param name String
     * @return boolean
     */
    public boolean checkExisting(String name) {
        // The named item must be found and checked before the refresh action is queued.
        if (!checkTarget(name)) {
            return logFailure(STRINGS[95]
                    + name + ""
            );
        }
        // RefreshAction4's instance is cast to LicensedAction, so checkAction can test isEnabled
        // and queue it.
        return checkAction((LicensedAction)
                RefreshAction4.getInstance(),
                           null, STRINGS[45]);

    }

    /**
     * Check perform background actions.
     *
     * @return boolean
     */
    public boolean checkBackground() {
        Dialogs bat = Dialogs.getInstance();
        // Verbose mode skips the enabled check.
        if (!AppRuntime.isVerbose() && !bat.isEnabled()) {
            return logFailure(STRINGS[79]);
        }
        // The task runs on a new thread. The check always passes once waitIdle returns.
        new Thread(new ButtonActionTask(this, bat)).
                start();
        waitIdle();

        return pass(STRINGS[83]);
    }

    /**
     * Check the batch.
     *
     * @return boolean
     */
    public boolean checkBatch() {
        BatchAction action = BatchAction.getInstance();
        // This needs a licensed application and a non-empty document set. Otherwise it fails
        // without touching the action.
        if (App.isLicensed() && App.getDocumentSet().isNotEmpty()) {
            if (!AppRuntime.isVerbose() && !action.isEnabled()) {
                return logFailure(STRINGS[150]);
            }
            action.actionPerformed(null);

            // After a fixed 1.5-second wait the check passes, whatever the batch produced.
            pause(1500);
            return pass(STRINGS[63]);

        }
        else {
            return logFailure(STRINGS[22]);
        }
    }

    /**
     * Check the apply default action.
     *
     * @return boolean
     */
    public boolean checkDefault() {
        Action action = SelectionAction2.getInstance();
        String message = STRINGS[1];
        boolean b = checkAction((LicensedAction) action, null, message);
        // The extra idle wait is spent only when the action was actually queued.
        if (b) {
            waitIdle();
        }
        return b;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only single-character chunks are XORed with 0x71 before decode. Longer chunks pass
            // through unchanged.
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles through seven values by position, so position 7 reuses the mask of
            // position 0.
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 113;
                    break;
            }
            // Each character is XORed with the key combined with the position mask, so one
            // function serves both keys.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }
}
