package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

/**
 * Action that finds the selected radio button in the RadioChoiceDialog's button group, stores its
 * text as the dialog's result and then closes the dialog.
 */
class RadioSelectAction extends AbstractAction
{
    final RadioChoiceDialog owner;

    RadioSelectAction(RadioChoiceDialog owner)
    {
        this.owner = owner;
    }

    
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        int[] flags = BaseDialog.getFlags();
        Enumeration<AbstractButton> enm = owner.bg.getElements();
        // If no button is selected, result keeps its prior value and the dialog still closes. The
        // cast assumes every group member is a JRadioButton.
        while(enm.hasMoreElements())
        {
            JRadioButton button = (JRadioButton)
                (enm.nextElement());
            if (button.isSelected())
            {
                do
                {
                    owner.result = button.getText();
                }
                while (flags != null);
                // Only the first selected button is used; a ButtonGroup lets at most one be
                // selected.
                break;
            }
        }
        owner.close();
    }

}
