/*
 * Swing action tied to a file-chooser row: it opens a single-file load dialog over the main frame
 * with no starting location and stores the result on the row. When the row's panel allows multiple
 * files and a file was picked, the panel is also told to assign that file to this row. The dialog
 * title is a class constant built at initialization by toChars and then decode.
 */
package seq;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * OpenFileAction will raise the file dialog to choose
 * the attached file.
 */

class OpenFileAction extends AbstractAction {
    /**
     * Row that receives the choice; its own owner is the panel whose multiple flag is checked.
     */
    final FileChooserRow owner;
    private OpenFileAction(FileChooserRow row) {
        owner = row;
    }

    // Lets the owning row reach the private constructor.
    OpenFileAction(FileChooserRow row, FileChooserAccess access) {
        this(row);
    }

    private static final String dialogTitle 
      = decode(14, toChars(""));

    @Override
    public void actionPerformed(ActionEvent ae) {
        File chosen = FileDialog2.chooseSingleFile(App.getMainFrame2(), 
                                                   dialogTitle, 
                                                   FileDialog.LOAD,
                                                   null);
        // Runs on cancel too, so the row is given null.
        owner.setFile(chosen);
        // A null choice never reaches assignFile, and single-file panels skip it.
        if (owner.owner.multiple && chosen != null) {
            owner.owner.assignFile(owner, chosen);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR.
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes the string constants of this class.
    private static String decode(int seed, char[] chars) {
        // Each character is XORed with seed XOR a key chosen by index mod 7, in place, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 104;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
