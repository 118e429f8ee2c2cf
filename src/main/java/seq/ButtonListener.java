/*
 * Routes action events from an ActivationDialog's controls back to that dialog. The three browse
 * buttons call browse with one of two static labels and the matching field, apply calls apply, and
 * the off/on buttons set the shared switchedOn flag. The list radio button and its combo box keep
 * the dialog's selectedButton and the static lastChoice in step, and while the dialog reports
 * itself locked they restore the earlier selection instead. The labels are built once in the
 * static initializer through toCharBuffer and xorDecode.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener
{
    // reference to instance of owning class
    final ActivationDialog owner;
        
    // labels passed to the owner's browse calls
    private static final String[] actionLabels;
        
    static 
    {
        String[] actionLabels0 = new String[2];
        int idx = 0;
        String raw = "";
        int n = raw.length();
        int step = 20;
        int i = -1;
        // Pre-filling means a slot the loop never reaches still holds a non-null string.
        java.util.Arrays.fill(actionLabels0, "");
        // Each pass decodes the step characters after position i into the next slot, and the
        // character just past that chunk gives the next chunk's length, which the following i++
        // then skips.
        while (n > 0)
        {
            i++;
            actionLabels0[idx++] = xorDecode(107, toCharBuffer(raw.substring(i, i + step)));
            if ((i += step) >= n)
            {
                break;
            }
            step = raw.charAt(i);
        }
        actionLabels = actionLabels0;
    }
    
    private ButtonListener(ActivationDialog activationDialog)
    {
        super();
        // init reference variable
        owner = activationDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // When no prompt is active, a matching branch returns once its source is handled; while
        // prompting, the later source checks still run.
        boolean skip = PromptState.isPrompting();
        if ((e.getSource() == owner.firstBrowseButton))
        {
            owner.browse(actionLabels[0], owner.firstField);
            if (!skip) return;
        }
        if ((e.getSource() == owner.secondBrowseButton))
        {
            owner.browse(actionLabels[0], owner.secondField);
            if (!skip) return;
        }
        if ((e.getSource() == owner.thirdBrowseButton))
        {
            owner.browse(actionLabels[1], owner.thirdField);
            if (!skip) return;
        }
        if ((e.getSource() == owner.applyButton))
        {
            owner.apply();
            if (!skip) return;
        }
        if ((e.getSource() == owner.listButton))
        {
            // While locked, the earlier button is re-selected, and if that was the list button it
            // is swapped for fallbackButton first so the list choice does not stick.
            if (owner.isLocked())
            {
                // selection is locked, revert to previous selection
                if (owner.selectedButton == owner.listButton)
                {
                    // the list choice was the previous one, fall back
                    owner.selectedButton = owner.fallbackButton;
                }
                owner.selectedButton.setSelected(true);
                if (!skip) return;
            }
            
            owner.selectedButton = owner.listButton;
            
            // remember the chosen entry
            ActivationDialog.lastChoice = (ChoiceEntry) owner.listCombo.getSelectedItem();
            if (!skip) return;
        }
        if ((e.getSource() == owner.listCombo))
        {
            // While locked, the combo is put back to lastChoice, or, with no remembered entry,
            // only the earlier button is re-selected.
            if (owner.isLocked())
            {
                // selection is locked, revert to previous selection
                if (ActivationDialog.lastChoice == null)
                {
                    // no remembered entry, restore the previous button
                    owner.selectedButton.setSelected(true);
                    if (!skip) return;
                }
                // restore most recent list choice
                owner.listCombo.setSelectedItem(ActivationDialog.lastChoice);
                if (!skip) return;
            }
            // Choosing from the combo also selects the list radio button and records the entry,
            // the same as clicking that button.
            if (!owner.listButton.isSelected())
            {
                owner.listButton.setSelected(true);
            }
            owner.selectedButton = owner.listButton;
            ActivationDialog.lastChoice = (ChoiceEntry) owner.listCombo.getSelectedItem();
            if (!skip) return;
        }
        if ((e.getSource() == owner.offButton))
        {
            owner.switchOff();
            ActivationDialog.switchedOn = false;
            if (!skip) return;
        }
        if ((e.getSource() == owner.onButton))
        {
            ActivationDialog.switchedOn = true;
        }
    }

    /**
     * The CtorTagA argument only picks this overload and is not used.
     */
    ButtonListener(ActivationDialog owner, CtorTagA tag)
    {
        this(owner);
    }

    /**
     * Only single-character strings get one extra XOR with a fixed mask. The array comes from
     * toCharArray, so xorDecode can change it in place.
     */
    private static char[] toCharBuffer(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * Each character is XORed with seed combined with a key that repeats every seven positions, so
     * position 8 uses the same key as position 1. The result is interned.
     */
    private static String xorDecode(int seed, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 18;
                    break;
                case 4:
                    key = 12;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
