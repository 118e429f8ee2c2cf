package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action shared by the ServerSettingsPanel's browse buttons. It calls browseFile with a caption
 * from labels and the field that receives the chosen path. A press from primaryButton fills
 * primaryField, and any other source fills secondaryField. labels is built once by a static
 * initializer.
 */
class SelectPathAction extends AbstractAction
{
    final ServerSettingsPanel owner;

    SelectPathAction(ServerSettingsPanel owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        boolean isNotDebug = BaseSettingsPanel.isNotDebug();
        if (ev.getSource() == owner.primaryButton)
        {
            owner.browseFile(labels[1], owner.primaryField);
            // When isNotDebug is true, a primary press also goes on to browse for the secondary
            // field. Otherwise it stops after the primary one.
            if (!isNotDebug)
            {
                return;
            }
        }
        // Reached for any source other than primaryButton, and for primary presses when isNotDebug
        // is true.
        owner.browseFile(labels[0], owner.secondaryField);
    }
    /**
     * Two captions for browseFile, filled once when the class is initialized.
     */
    private static final String labels[];
    static{
        String enc = "";
        int shift = 82;
        int size = enc.length();
        int chunk = 31;
        int index = 0;
        int from = -1;
        String output [] = new String[2];
        java.util.Arrays.fill(output, "");
        // Each pass skips one char, takes chunk chars as a piece and stores its decrypted form.
        // The first length is 31, and each later length is the char after the previous piece.
        // Reaching the end publishes output as labels.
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
         * A one-char piece has that char XORed with 97; longer ones pass through.
         */
        private static char[] decodeChars(String data)
        {
            char chars[] = data.toCharArray();
            int length = chars.length;
            if (length == 1)
            {
                chars[0] ^= 97;
            }
            return chars;
        }    

        /**
         * Each char is XORed with key ^ mask, the mask selected by index mod 7, and the result is
         * interned.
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
                    mask = 21;
                    break;
                    case 1:
                    mask = 118;
                    break;
                    case 2:
                    mask = 84;
                    break;
                    case 3:
                    mask = 79;
                    break;
                    case 4:
                    mask = 33;
                    break;
                    case 5:
                    mask = 7;
                    break;
                    default:
                    mask = 97;
                    break;
                }
                data[index] = (char)(data[index] ^ (rem ^ mask));
                ++index;
            }
            return new String(data).intern();
        }
}
