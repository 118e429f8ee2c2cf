package seq;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Once the ReportDialog's editor validates every entry, this action applies the edits. If the
 * editor or the data source changed, it moves the source to backup and saves the records through
 * retryLoad, then closes the dialog. retryLoad answers a FileNotFoundException by showing a
 * message and asking exportFile for another name, then retries with a new DataFile. Message text
 * comes from a labels array built once by a static initializer.
 */
class LoadAction extends AbstractAction
{
    final ReportDialog owner;

    LoadAction(ReportDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        int[] flags = BaseDialog.getFlags();
        // A failed validation leaves the dialog open with nothing applied, so entries can be
        // corrected.
        if (owner.editor.validateAll())
        {
            UserAgentList records = owner.editor.applyChanges();

            // do we need to write backup file?
            if (owner.editor.isModified() || owner.source.isModified())
            {
                try
                {
                    // moveToBackup runs before any save; if it throws IOException, the save is
                    // skipped and the handler below runs.
                    owner.source.moveToBackup();
                    retryLoad(owner.source, records);
                    owner.closeDialog();
                    return;
                }
                catch (IOException ex)
                {
                    // After the error is handled, a non-null flags falls through to closeDialog
                    // below. A null flags returns with the dialog still open.
                    AppRuntime.handleException(ex);
                    if (flags == null)
                    {
                        return;
                    }
                }
            }
            // Reached when nothing changed (closing without writing), or after a handled error
            // with non-null flags.
            owner.closeDialog();
        }
    }

    /**
     * This loops until save succeeds. On FileNotFoundException it shows labels[0] titled
     * labels[1], passing 4, and asks exportFile for a new name. It then retries with a DataFile
     * for that name and marks the dialog modified. Any other IOException propagates to
     * actionPerformed.
     */
    void retryLoad(DataFile source, UserAgentList records)
            throws IOException
    {
        int[] flags = BaseDialog.getFlags();
        boolean done = false;
        while (!done)
        {
            try
            {
                source.save(records);
                done = true;
            }
            catch (FileNotFoundException ex1)
            {
                String msg = LoadAction.labels[0];
                String title = LoadAction.labels[1];
                AppRuntime.getLogSink().showMessageTitled(msg, title, 4);

                String name = owner.exportFile();
                // On a null name the dialog is closed, and with null flags the method returns
                // without saving.
                if (name == null)
                {
                    owner.closeDialog();
                    if (flags == null)
                    {
                        return;
                    }
                }
                source = new DataFile(name);
                owner.modified = true;
                // With non-null flags the loop is left here, before the new source is saved.
                if (flags != null)
                {
                    break;
                }
            }
        }
    }

    /**
     * Two message strings for retryLoad, filled once when the class is initialized.
     */
    private static final String labels[];
    static{
        String enc = "";
        int shift = 104;
        int size = enc.length();
        int chunk = 111;
        int index = 0;
        int from = -1;
        String output [] = new String[2];
        java.util.Arrays.fill(output, "");
        // Same piece-reading loop as the other actions. The first piece length is 111 and the
        // shift is 104, and each later length is read from the char after the previous piece.
        while(true)
        {
            ++from;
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
         * A one-char piece has that char XORed with 62; longer pieces are returned as they are.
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
         * Each char is XORed with key ^ mask, using the mask that index mod 7 selects; indexes 6,
         * 13 and so on take the default. The interned result lets equal strings share one
         * instance.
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
                    mask = 62;
                    break;
                    case 1:
                    mask = 37;
                    break;
                    case 2:
                    mask = 75;
                    break;
                    case 3:
                    mask = 123;
                    break;
                    case 4:
                    mask = 48;
                    break;
                    case 5:
                    mask = 49;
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
