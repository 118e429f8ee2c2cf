/*
 * Sets the owner's mode from the text of whichever radio button becomes selected, comparing it
 * with three strings decoded at class load. Deselect events are ignored. Text equal to labels[1]
 * gives mode 0, labels[0] gives mode 1 and labels[2] gives mode 2. Any other text leaves mode
 * unchanged.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class TextModeListener implements ItemListener
{
    final SelectionOptionsPanel owner;

    private static final String[] labels;

    // unpacks the obfuscated string table
    static
    {
        // Fills three slots with empty strings, then decodes length-prefixed chunks with key 49.
        // The first chunk's length is the space character's code, 32.
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char c = ' ';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while(length > 0)
        {
            pos++;
            decoded[index++] = decodeString(49, decodeChars(packed.substring(pos, pos + c)));
            if((pos += c) >= length)
                break;
            c = packed.charAt(pos);
        }
        labels = decoded;
    }

    TextModeListener(SelectionOptionsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent ev)
    {
        boolean debug = BasePanel.isDebug();
        if(ev.getStateChange() == ItemEvent.DESELECTED)
            return;
        // The listener must be attached only to JRadioButtons for this cast to succeed.
        JRadioButton rb = (JRadioButton)ev.getItem();
        String name = rb.getText();
        if(name.equals(labels[1]))
        {
            owner.mode = 0;
            // In debug mode the first match returns. Otherwise the later checks still run, so if
            // two strings are equal, the last matching check sets mode.
            if(debug)
                return;
        }
        if(name.equals(labels[0]))
        {
            owner.mode = 1;
            if(debug)
                return;
        }
        if(name.equals(labels[2]))
            owner.mode = 2;
    }

    private static char[] decodeChars(String sz)
    {
        char r[] = sz.toCharArray();
        // Only a one-character chunk changes, by XOR with 'q'.
        if(r.length == 1)
            r[0] ^= 'q';
        return r;
    }

    /**
     * Uses a position-keyed XOR with seven constants; changes src in place and interns the result.
     */
    private static String decodeString(int key, char src[])
    {
        int len = src.length;
        for(int ctr = 0; ctr < len; ctr++)
        {
            int keychr;
            switch(ctr % 7)
            {
            case 0:
                keychr = 36;
                break;

            case 1:
                keychr = 95;
                break;

            case 2:
                keychr = 77;
                break;

            case 3:
                keychr = 14;
                break;

            case 4:
                keychr = 99;
                break;

            case 5:
                keychr = 99;
                break;

            default:
                keychr = 113;
                break;
            }
            src[ctr] = (char)(src[ctr] ^ (key ^ keychr));
        }
        return (new String(src)).intern();
    }
}
