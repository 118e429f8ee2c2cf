package seq;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Action that opens a ReportDialog seeded with the text of the ServerSettingsPanel's secondary
 * field. If that dialog reports a change, it writes the path of the dialog's source back into the
 * field. The dialog is parented to the enclosing dialog when there is one and to the main frame
 * otherwise. Failures are logged through AppRuntime with a caption from the labels array, which a
 * static initializer builds from the enc string.
 */
class BrowseAction extends AbstractAction
{
    final ServerSettingsPanel owner;

    BrowseAction(ServerSettingsPanel owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        boolean isNotDebug = BaseSettingsPanel.isNotDebug();
        
        String existing = owner.secondaryField.getText();
        try
        {
            Dialog dlg = DialogUtils.getParentDialog(owner);
            ReportDialog rd = null;
            if (dlg != null)
            {
                rd = new ReportDialog(dlg, existing);
            }
            // With no parent dialog, or when isNotDebug is true, a ReportDialog on the main frame
            // is built and replaces any one made above. Either way rd is non-null when show is
            // called.
            if (dlg == null || isNotDebug)
            {
                rd = new ReportDialog(App.getMainFrame2(), existing);
            }
            rd.show();
            if (rd.isModified())
            {
                String filename = rd.source.getPath();
                owner.secondaryField.setText(filename);
            }
        }
        catch(FileNotFoundException ex1)
        {
            // FileNotFoundException must be caught before IOException, its superclass, or the
            // later catch would be unreachable and fail to compile. Each type logs with its own
            // caption, labels[0], [1] or [2].
            AppRuntime.logError(ex1, ex1.getMessage(), labels[0]);
        }
        catch(IOException ex2)
        {
            AppRuntime.logError(ex2, ex2.getMessage(), labels[1]);
        }
        catch(DefaultMessageException ex3)
        {
            AppRuntime.logError(ex3, ex3.getMessage(), labels[2]);
        }
    }
    /**
     * Three captions, filled once when the class is initialized.
     */
    private static final String labels[];
    static{
        String enc = "";
        int shift = 109;
        int size = enc.length();
        int chunk = 19;
        int index = 0;
        int from = -1;
        String output [] = new String[3];
        java.util.Arrays.fill(output, "");
        // Each pass skips one char, then takes the next chunk chars as one piece, and stores its
        // decrypted form in output. The char right after a piece gives the length of the next
        // piece; only the first length comes from the chunk initializer. When the position reaches
        // the end, output is published as labels.
        while(true)
        {
            ++from;
            // The size > 0 guard keeps substring from running past the end of an empty source.
            String data = size > 0 ? enc.substring(from, from + chunk) : "";
            char key[] = decodeChars(data);
            String result = decrypt( shift, key);
            output[index++] = result;
            from += chunk;
            if (from < size)
            {
                chunk = enc.charAt(from);
            }
            else
            {
                labels = output;
                break;
            }
        }
    }
        /**
         * A one-char piece has that char XORed with 62; longer pieces pass through unchanged.
         */
        private static char[] decodeChars(String data)
        {
            char chars[] = data.toCharArray();
            int length = chars.length;
            if (length == 1)
            {
                chars[0] ^= 62;
            }
            return chars;
        }    

        /**
         * Each char is XORed in place with key ^ mask, where the mask is picked by position mod 7.
         * For example, index 8 takes the case 1 mask and index 13 takes the default. The result is
         * interned, so equal labels share one instance.
         */
        private static String decrypt(int key, char data[])
        {
            int limit = data.length;
            int rem = key;
            int index = 0;
            while(limit > index)
            {
                int mask = 0;
                switch(index % 7)
                {
                    case 0:
                    mask = 41;
                    break;
                    case 1:
                    mask = 84;
                    break;
                    case 2:
                    mask = 30;
                    break;
                    case 3:
                    mask = 53;
                    break;
                    case 4:
                    mask = 74;
                    break;
                    case 5:
                    mask = 10;
                    break;
                    default:
                    mask = 62;
                    break;
                }
                data[index] = (char)(data[index] ^ (rem ^ mask));
                ++index;
            }
            return new String(data).intern();
        }
}
