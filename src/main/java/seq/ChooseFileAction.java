/*
 * Swing action tied to one file-chooser row: when fired it opens a load-mode file dialog over the
 * main frame, starting from the row's current file, and hands the result back to the row. The
 * dialog title is a static constant built once, when the class is initialized, by passing a
 * literal through toChars and then decode.
 */
package seq;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * ChooseFileAction will raise the file dialog to choose
 * the attached file.
 */

class ChooseFileAction extends AbstractAction {
    /**
     * Row whose file seeds the dialog and which then receives the chosen file and the last path.
     */
    final FileChooserRow owner;
    private ChooseFileAction(FileChooserRow row) {
        owner = row;
    }

    // Lets the owning row reach the private constructor.
    ChooseFileAction(FileChooserRow row, FileChooserAccess access) {
        this(row);
    }

    private static final String dialogTitle 
      = decode(30, toChars(""));

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Both stay null when the row has no file yet, so the dialog is opened with no starting
        // directory or name.
        String relDir = null, currFile = null;
        if (owner.file != null) {
            relDir   = owner.file.getParent();
            currFile = owner.file.getName();
        }

        File chosen = FileDialog2.chooseFile(App.getMainFrame2(), 
                                             dialogTitle, 
                                             FileDialog.LOAD,
                                             relDir, currFile);
        // Runs even when chosen is null, so a cancelled dialog passes null to setFile.
        owner.setFile(chosen);

        // lastPath is only overwritten on a real choice, so a cancel keeps the earlier path.
        if (chosen != null) {
            owner.lastPath = chosen.toString();
        }
    }

    /**
     * A one-character input gets an extra XOR with a fixed constant; any other length comes back
     * unchanged as a new array.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Decodes the string constants of this class.
    private static String decode(int seed, char[] chars) {
        // Each character is XORed with seed XOR a key picked by its index mod 7, so the seven keys
        // repeat along the string; the array is changed in place and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 67;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
