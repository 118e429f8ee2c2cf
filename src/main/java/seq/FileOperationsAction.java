/*
 * Lets the user pick one or more files, classifies them with FileTypeDetector and passes them to
 * the matching handler. The handlers are an editor or viewer opened through OpenFolderAction, a
 * recent-file action, a background open or dispatch thread, deletion, or a record-loading summary.
 * performAction runs the dialog and the validation, then processFiles checks the detector's
 * predicates in a fixed order. processFileList lets callers supply a Vector instead. A wait state
 * is raised at the start; the empty, inconsistent, summary and delete paths set it back to 0.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Generic file action
 */
public class FileOperationsAction extends FileSelectionAction {
    /**
     * The one shared instance, built at the end of the static block after the message table is
     * assigned.
     */
    private static FileOperationsAction instance;
    /**
     * Files reused by performAction instead of an unconditional dialog, but only when a stderr
     * redirect is active and this is non-null.
     */
    private static File[] lastFiles;
    /**
     * Message table that the rest of the class reads by fixed index; any slot the unpacking does
     * not reach keeps the "" put there by Arrays.fill.
     */
    private static final String[] messages;

    // Unpacks the embedded message strings
    static {
        // Each packed string holds length-prefixed segments. The first segment's length is given
        // (15 here, 25 in the second block), and every later segment is preceded by one char whose
        // code is its length. pos starts at -1 so the pos++ at the top of each pass skips that
        // length char. For example, with segment 15 the first substring is 0..15, pos becomes 15,
        // and charAt(15) gives the next length.
        String[] decoded = new String[15];
        int count = 0;

        String packed = "";
        int length = packed.length();
        int segment = 15;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decode(47, toChars(packed.substring(pos, pos + segment)));
            if ((pos += segment) >= length) {
                break;
            }
            segment = packed.charAt(pos);
        }

        // The second block keeps the same count, so its strings follow the first block's in the
        // table; they are decoded with a different key.
        packed = "";
        length = packed.length();
        segment = 25;
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(116, toChars(packed.substring(pos, pos + segment)));
            if ((pos += segment) >= length) {
                break;
            }
            segment = packed.charAt(pos);
        }

        messages = decoded;
        instance = new FileOperationsAction();
    }

    private FileOperationsAction() {
        super(ActionType.FILE_OPERATIONS);
    }

    @Override
    protected void performAction(ActionEvent e) {
		// Headless mode only matters in the branch that reuses lastFiles: there it keeps the
		// remembered files instead of asking again.
		boolean headless = RuntimeFlags.isHeadless();
        File[] files;

        // The two early returns below reset this to 0, and summarizeFiles and removeFile reset it
        // in their finally blocks.
        App.setWaitState(10);

        if (! AppRuntime.hasStderrRedirect() || lastFiles == null) {
            // Multi-select
            files = FileDialog2.chooseFiles(App.getMainFrame2(), messages[2], 0, getLastDirectory());
        } else {
            files = lastFiles;
            if (! headless) {
                files = FileDialog2.chooseFiles(App.getMainFrame2(), messages[2],
                0, getLastDirectory());
            }
        }

        // Validate selected files
        if (files == null || files.length < 1) {
            App.setWaitState(0);
            return;
        }

        // The detector examines the whole selection; its summary and warning fill the error dialog
        // when the files do not form a consistent set.
        FileTypeDetector detector = new FileTypeDetector(files);

        // If invalid, show error message
        if (! detector.checkConsistency()) {
            new OptionDialog(App.getMainFrame2(),
            detector.getSummary(), detector.getWarning(),
            0,false);

            App.setWaitState(0);
            return;
        }

        processFiles(detector, files);
    }

    /**
     * Entry point for callers holding a Vector of File. A null or empty list is ignored, which
     * also keeps processFiles from reading files[0] of an empty array. A non-File element makes
     * toArray throw ArrayStoreException.
     */
    public void processFileList(FileTypeDetector detector, Vector fileList) {
        if (fileList == null || fileList.size() < 1) {
            return;
        }
        File[] files = (File[])fileList.toArray(new File[fileList.size()]);

        processFiles(detector, files);
    }

    /**
     * Checks each detector predicate in this order and calls the matching handler. Most handlers
     * get files[0] only; the detached and signature-set cases get the whole array. Outside
     * headless mode the checks continue after a match, so a selection that satisfies several
     * predicates runs several handlers; headless mode stops after the first match. Callers must
     * pass a non-empty array.
     */
    public void processFiles(FileTypeDetector detector, File[] files) {
		boolean headless = RuntimeFlags.isHeadless();

        if (detector.isSigned()) {
            openInEditor(files[0]);
            if (headless) {
                return;
            }
        }
        if (detector.isKeyring()) {
            viewFile(files[0]);
            if (headless) {
                return;
            }
        }
        if (detector.isEncrypted()) {
            revealFile(files[0]);
            if (headless) {
                return;
            }
        }
        if (detector.isArmored()) {
            runFileTask(files[0]);
            if (headless) {
                return;
            }
        }
        if (detector.isDetached()) {
            runFilesTask(files);
            if (headless) {
                return;
            }
        }
        if (detector.isPgpData()) {
            removeFile(files[0]);
            if (headless) {
                return;
            }
        }
        if (detector.isSignatureFileSet()) {
            summarizeFiles(files);
        }

    }

    /**
     * Loads records from each file and adds up the counts; batch mode stops after the first file.
     * Example: counts of 2 and 3 give 5, and since 5 > 1 the plural suffix messages[5] is added. A
     * total of 1 gets no suffix, and a total of 0 gets only messages[14].
     */
    private void summarizeFiles(File[] files) {
		boolean batchMode = RuntimeFlags.isBatchMode();

        try {
            RecordLoader2 loader = new RecordLoader2();
            int total = 0;
            for (int i=0; i<files.length; i++) {
                total += loader.loadFile(files[i]);
                if (batchMode) {
                    break;
                }
            }

            String title = messages[0];
            String result = "";

            if (total > 0) {
                result += messages[7] +
                total + messages[8] + ((total>1) ? messages[5] : "") + "\n";
                if (batchMode) {
                    result += messages[14];
                }
            } else {
                result += messages[14];
            }

            // Loader errors are appended after the count line, so the count is reported together
            // with the problems.
            if (loader.hasErrors()) {
                // Concatenate error summary
                result += loader.getSummary();
            }
            AppRuntime.getLogSink().showMessageTitled(result, title, 1);
        } catch (IOException e) {
            // An IOException leaves the loop, so files after the failing one are not loaded; its
            // message is shown at level 4 and also logged.
            String title = messages[4];
            String text = e.getMessage();
            AppRuntime.getLogSink().showMessageTitled(text, title, 4);

            AppRuntime.printError(e, text, null);
        } finally {
            // Runs on both success and failure, ending the wait state raised in performAction.
            App.setWaitState(0);
        }
    }


    /**
     * Deletes the file through IconLoader and reports it on the status line. Any exception becomes
     * a titled level-4 dialog plus a logged error, and the wait state is cleared either way.
     */
    public void removeFile(File f) {
        try {
            IconLoader.delete(f);
            String message = messages[6] + f;
            AppRuntime.getLogSink().showStatus(message);
        } catch (Exception e) {
            String title = messages[13];
            String message = messages[3] + f + messages[9] + messages[10] + messages[1];
            AppRuntime.getLogSink().showMessageTitled(message, title, 4);
            AppRuntime.printError(e, title + f, null);
        } finally {
            App.setWaitState(0);
        }
    }

    /**
     * Runs the task for a single file, either directly or in a separate thread.
     */
    public void runFileTask(File f) {
        FileOpenThread task = new FileOpenThread(this);
		boolean headless = RuntimeFlags.isHeadless();
        FileOpenThread.assignFile(task, f);
        // In synchronous mode the task first runs on the calling thread and headless mode returns
        // after that; in every other case start() is reached.
        if (AppRuntime.isSynchronous()) {
            task.run();
            if (headless) {
                return;
            }
        }
        task.start();
    }

    private void runFilesTask(File[] f) {
        // Makes sure a session is open before the dispatch thread starts on the files.
        refreshView();

        FilesDispatchThread task = new FilesDispatchThread(this);
        FilesDispatchThread.assignFiles(task, f);
        task.start();
    }

    /**
     * Opens the file through a recent-file action and remembers its directory
     */
    public void revealFile(File file) {
        String filename = file.getPath();
        // Opening is handed to a new RecentFileAction3 for this path, with the main frame as event
        // source and id 1.
        new RecentFileAction3(filename).performAction(new ActionEvent(
        App.getMainFrame2(), 1, ""));

        // Update current directory
        String dir = file.getParent();
        if (dir != null && dir.length()>0) {
            setLastDirectory(dir);
        }
    }

    /**
     * Opens the file through the folder action
     */
    public void openInEditor(File file) {
        refreshView();

        // setFile must come before performAction so that the shared OpenFolderAction acts on this
        // file.
        OpenFolderAction instance = OpenFolderAction.getInstance();
        instance.setFile(file);
        instance.performAction((ActionEvent) null);
    }

    /**
     * Same as openInEditor
     */
    public void viewFile(File file) {
        refreshView();

        OpenFolderAction instance = OpenFolderAction.getInstance();
        instance.setFile(file);
        instance.performAction((ActionEvent) null);
    }

    /**
     * Shows the main view if no session is open
     */
    private void refreshView() {
        FolderStore store = App.getSession();
        if (store == null || store.isClosed()) {
            OpenAction.getInstance().performAction((ActionEvent) null);
        }
    }

    /**
     * Loads items from the files with the main frame as dialog parent, then applies them in one
     * step.
     */
    public void importFiles(File[] f) {
        ItemList list = loadItems(App.getMainFrame2(), f);
        applyResult(list);
    }

    public void applyResult(ItemList items) {
        if (items == null || items.getCount() == 0) {
            return;
        }

        ColumnSettings keyInfo = App.getKeyInfo();
        FolderStore keyStore = App.getSession();

        // Without key info, a session or its item list there is nothing to update, so only
        // messages[11] is printed.
        if (keyInfo == null || keyStore == null || keyStore.getItems() == null) {
            AppRuntime.printLine(messages[11]);
            return;
        }

        Document2[] empty = new Document2[]{};
        // The dispatch task is scheduled before the items change.
        DispatchTask task = new DispatchTask(this, keyInfo);

        LayoutHelper.schedule(task);

        // Threshold read from configuration under the key in messages[12]; 500 if unset.
        int maxUpdate = AppRuntime.getConfig().getInt(messages[12], 500);

        // Two size tiers. With the default of 500, up to 5000 items replace the store's items and
        // refresh the view, and up to 500 items also trigger a GC wait and a dispatch. For
        // example, 2000 items update the store without a dispatch, and 6000 do neither.
        if (items.getCount() <= 10 * maxUpdate) {
            // Key info is cleared before the store gets the new array, then refreshed to show it.
            keyInfo.setItems(empty, true);

            keyStore.setItems(items.toArray(), true);
            keyInfo.refresh();
        }

        if (items.getCount() <= maxUpdate) {
            AppRuntime.waitForGc();
            DispatchOperation.getInstance().actionPerformed(null);
        }
    }

    public static FileOperationsAction getInstance() {
        return instance;
    }

    /**
     * Single-character inputs get an extra XOR with 0x27 before decode; longer inputs pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Decodes an embedded string with a position-dependent XOR mask
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, where the mask repeats every 7 positions. For
        // example, with key 47 at position 8 (8 % 7 = 1) the mask is 9, so the char is XORed with
        // 38. XOR undoes itself, so the same call reverses the change.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interned so that equal results share one String instance.
        return new String(chars).intern();
    }
}
