/*
 * Action for buttons that select or clear every row across a list of tables from a SequenceDialog.
 * The button text is matched by suffix. Text ending in labels[1] clears each model, text ending in
 * labels[0] selects each one, and any other text is reported with labels[2] and the button. When
 * isDisabled is false, every table is visited and a non-matching press reports once per table.
 * When it is true, only the first table is handled, and the report is made even after a match.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class TableActionListener extends AbstractAction
{
  
 
    /**
     * Holds the raw Vector from the constructor. Each element must be a FloatColumnTable whose
     * model is a SelectableTableModel, or a ClassCastException is thrown while iterating.
     */
    private Vector<FloatColumnTable> models;


    
    final SequenceDialog owner;

    public TableActionListener(final SequenceDialog owner, final Vector models)
    {
        this.owner = owner;
        this.models = models;
    }

   
    @Override
    public void actionPerformed(ActionEvent e)
    {
        JButton source = (JButton)e.getSource();
        boolean disabled = SequenceDialog.isDisabled();
        String text = source.getText();

        // A null list makes the press do nothing; an empty one returns at the first hasNext check.
        if (models == null)
        {
            return;
        }
        Iterator<FloatColumnTable> it = models.iterator();
        do
        {
            if (!it.hasNext())
            {
                return;
            }
            FloatColumnTable table = it.next();
            SelectableTableModel model = (SelectableTableModel)table.getModel();

            
            if (text.endsWith(labels[1]))
            {
                model.selectAll(false);
                if (!disabled)
                {
                    // In a do-while, continue jumps to the while test, which holds here because
                    // disabled is false, so the next table is handled.
                    continue;
                }
            }
            if (text.endsWith(labels[0]))
            {
                model.selectAll(true);
                if (!disabled)
                {
                    continue;
                }            
            }
            // Reached for text matching neither suffix, and also after a match when disabled is
            // true.
            App.report(labels[2] + source.toString());
        }
        while (!disabled);
    }

    /**
     * Three strings, filled once when the class is initialized.
     */
    private static final String labels[];
    static{
        String enc = "";
        int shift = 49;
        int size = enc.length();
        int chunk = 3;
        int index = 0;
        int from = -1;
        String output [] = new String[3];
        java.util.Arrays.fill(output, "");
        // Each pass skips one char, cuts chunk chars as a piece and stores its decrypted form. The
        // next length is read from the char after the piece, and the first length is 3. Reaching
        // the end publishes output as labels.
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
     * A one-char piece has that char XORed with 125; longer pieces are unchanged.
     */
    private static char[] decodeChars(String data)
    {
        char chars[] = data.toCharArray();
        int length = chars.length;
        if (length == 1)
        {
            chars[0] ^= 125;
        }
        return chars;
    }



    /**
     * Each char is XORed in place with key ^ mask, the mask chosen by index mod 7. For example,
     * index 6 takes the default and index 7 takes case 0. The result is interned.
     */
    private static String decrypt(int key, char data[])
    {
        int count = data.length;
        int start = key;
        int index = 0;
        while (count > index)
        {
            int mask = 0;
            switch(index % 7)
            {
                case 0:
                mask = 116;
                break;
                case 1:
                mask = 84;
                break;
                case 2:
                mask = 88;
                break;
                case 3:
                mask = 32;
                break;
                case 4:
                mask = 40;
                break;
                case 5:
                mask = 87;
                break;
                default:
                mask = 125;
                break;
            }
            data[index] = (char)(data[index] ^ (start ^ mask));
            ++index;
        }
        return new String(data).intern();
    }


}
