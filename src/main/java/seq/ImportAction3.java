/*
 * Imports from a single file. performAction asks for a page range over the current document set,
 * then for a file, and loads it through FileArrayThread. The chosen range waits in
 * pendingSelection until the inherited flow calls showFileDialog, which hands it to a Synchronizer
 * once and then clears it. The dialog title is decoded when the class loads, and one instance is
 * shared through getInstance.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;

public class ImportAction3 extends FileOpenAction {
    private Filter pendingSelection;
    private static final String dialogTitle = decode(105, toChars(""));
    private static ImportAction3 instance = new ImportAction3();

    private ImportAction3() {
        super(ActionType.IMPORT);
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            Vector vec = App.getDocumentSet().getEntries();

            PageRangeDialog pageDialog = new PageRangeDialog(App.getMainFrame2(), vec);
            pageDialog.show();

            // When the page dialog reports ready, the import ends here and no file dialog opens.
            if (pageDialog.isReady()) {
                return;
            }

            pendingSelection = pageDialog.getRange();

            // Open file dialog
            File file = FileDialog2.chooseSingleFile(App.getMainFrame2(), dialogTitle,
            		9, getLastDirectory());

            if (file != null) {
                // Remember the directory
                try {
                    // A failure to store the directory is ignored so that it cannot block the
                    // load.
                    setLastDirectory(file.getParent());
                } catch (Throwable t) {}
                loadFile(file,true);
            }
            return;
        } catch (Throwable t) {
            App.handleError(t);
            return;
        }
    }

    private void loadFile(File file, boolean bool) {
        FileArrayThread loader = new FileArrayThread(this);
		boolean headless = RuntimeFlags.isHeadless();

        loader.setFiles(new File[] { file });
        // With bool true the loader thread is started and headless mode returns; otherwise run()
        // also executes on the calling thread, which is all that happens when bool is false.
        if (bool) {
            loader.start();
            if (headless) {
                return;
            }
        }
        loader.run();
    }

    @Override
    ItemList showFileDialog(JFrame frame, String titles[], String paths[]) {
        // The range is used once: clearing the field means a later dialog gets no selection unless
        // performAction sets one again, and the finally block resets the dialog's selection after
        // getResult.
        Synchronizer dialog = new Synchronizer(frame, paths, titles);

        dialog.setSelection(pendingSelection);
        pendingSelection = null;

        try {
            return dialog.getResult();
        } finally {
            dialog.setSelection(null);
        }
    }

    public static ImportAction3 getInstance() {
        return instance;
    }

    /**
     * Single-character input gets an extra XOR with 0x30 before decode, which uses its own mask
     * table.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Decodes an embedded string with a position-dependent XOR mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
