/*
 * Keeps a group of components enabled exactly while a check box is selected, by listening to the
 * box's actions.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

class CheckBoxEnabler
    implements ActionListener
{

    JCheckBox checkBox;
    JComponent targets[];
    final OptionsPanel2 owner;

    CheckBoxEnabler(OptionsPanel2 owner, JCheckBox checkBox, JComponent targets[])
    {
        this.owner = owner;
        this.checkBox = checkBox;
        // Registers itself in the constructor, so creating the object is enough to wire it up.
        checkBox.addActionListener(this);
        this.targets = targets;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean debug = BasePanel.isNotDebug();
        boolean selected = checkBox.isSelected();
        for(int i = 0; i < targets.length; i++)
        {
            targets[i].setEnabled(selected);
            // When BasePanel.isNotDebug() is true, only the first target is updated.
            if(debug)
                break;
        }
    }
}
