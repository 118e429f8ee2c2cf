/*
 * Builds an OptionDialog whose buttons are always the default option set. It shows a checkbox
 * label for every message type except errors. The label is decoded once into a static field by
 * toCharBuffer and xorDecode.
 */
package seq;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class PromptDialog extends OptionDialog
{
    /**
     * Decoded once at class load, so every dialog hands out the same interned string.
     */
    private static final String label = xorDecode(38, toCharBuffer(""));
    
    public PromptDialog(Frame owner, String title, String message, int type)
    {
        super(owner, title, message, type, false);
    }
    
    @Override
    protected int chooseOptionType(boolean showDontAskAgainChoice)
    {
        // The flag is ignored, so the option type never changes.
        return JOptionPane.DEFAULT_OPTION;
    }
    
    @Override
    protected String getCheckboxLabel()
    {
        // Error dialogs get null, so they get no checkbox label; all other types get the shared
        // label.
        if (messageType == JOptionPane.ERROR_MESSAGE)
        {
            return null;
        }
        else
        {
            return label;
        }
    }

    /**
     * Only single-character strings are XORed with a fixed mask before decoding.
     */
    private static char[] toCharBuffer(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    /**
     * XORs each character with seed combined with a key that repeats every seven positions, then
     * interns the result.
     */
    private static String xorDecode(int seed, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
