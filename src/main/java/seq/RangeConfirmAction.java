package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Action that checks three pairs of spinners in its SettingsDialog3, each first value against the
 * second. Only when every pair passes does it save the settings and dispose the dialog. A failing
 * pair shows an OptionDialog whose text is built from labels and moves focus to the first
 * spinner's text. labels comes from a static initializer that reads two blocks in turn.
 */
class RangeConfirmAction  extends AbstractAction
{
    final SettingsDialog3 owner;

    RangeConfirmAction(SettingsDialog3 owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // check max values
        if (!checkRange(owner.colsSpinner, owner.rowsSpinner, labels[3]))
        {
            // The first failing pair stops the rest, so at most one message appears per press and
            // nothing is saved.
            return;
        }
        
        if (!checkRange(owner.leftSpinner, owner.rightSpinner, labels[4]))
        {
            return;
        }

        if (!checkRange(owner.topSpinner, owner.bottomSpinner,  labels[0]))
        {
            return;
        }

        owner.saveSettings();
        owner.dispose();        
    }

    /**
     * Returns true unless left's value is greater than right's, comparing as floats, so equal
     * values pass. For example, 5 against 3 fails and 3 against 3 passes. context appears twice in
     * the message.
     */
    private boolean checkRange(JSpinner left, JSpinner right, String context)
    {
        Number value1;
        Number value2;
        try
        {
            value1 = (Number)left.getValue();
            value2 = (Number)right.getValue();

            if (value1.floatValue() > value2.floatValue())
            {
                String title = labels[7];
                String msg = labels[6] + context + labels[2] + context + labels[5] + labels[1];
                new OptionDialog(App.getMainFrame2(), title, msg, 0, false);
                // Focus and selection go to the left spinner's text so the first value can be
                // retyped. The cast assumes the editor is a DefaultEditor.
                JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)left.getEditor();
                JTextField tf = editor.getTextField();
                tf.requestFocus();
                tf.selectAll();
                return false;
            }
        }
        catch(Exception ex)
        {
            // Any exception, such as a ClassCastException from a value that is not a Number, is
            // reported with labels[8] and fails the check, which blocks the save.
            String msg = RangeConfirmAction.labels[8] + ex.getMessage();
            App.report(msg);
            return false;
        }
        return true;
    }
    /**
     * Nine strings, filled once when the class is initialized.
     */
    private static final String labels[];
    static{
        String enc = "";
        int shift = 108;
        int size = enc.length();
        int chunk = 3;
        int index = 0;
        int from = -1;
        boolean secondPart = false;
        String output [] = new String[9];
        java.util.Arrays.fill(output, "");
        // Pieces are read as in the other actions: skip one char, take chunk chars, then read the
        // next length from the following char. When the first block runs out, the loop restarts on
        // a second block with first length 13 and shift 67. index keeps counting, so that block's
        // strings follow the first block's. After the second block ends, output is published as
        // labels.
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
            else if (!secondPart)
            {
                // continue with the second encoded block
                secondPart = true;
                enc = "";
                size = enc.length();
                chunk = 13;
                from = -1;
                shift = 67;
            }
            else
            {
                labels = output;
                break;
            }
        }
    }
        /**
         * A one-char piece has that char XORed with 9; longer pieces are returned unchanged.
         */
        private static char[] decodeChars(String data)
        {
            char chars[] = data.toCharArray();
            int length = chars.length;
            if (length == 1)
            {
                chars[0] ^= 9;
            }
            return chars;
        }    

    /**
     * Each char is XORed in place with key ^ mask, the mask chosen by index mod 7; for example,
     * index 7 takes the case 0 mask again. The result is interned.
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
                mask = 107;
                break;
                case 1:
                mask = 90;
                break;
                case 2:
                mask = 103;
                break;
                case 3:
                mask = 17;
                break;
                case 4:
                mask = 3;
                break;
                case 5:
                mask = 101;
                break;
                default:
                mask = 9;
                break;
            }
            data[index] = (char)(data[index] ^ (rem ^ mask));
            ++index;
        }
        return new String(data).intern();
    }

    
}
