package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Binds a key stroke on a root pane to this action, which sets the JOptionPane's value to the
 * action key and then calls BaseDialog.pauseBriefly. The binding is made in the constructor, so
 * creating the object registers it.
 */
public class OptionKeyAction
    extends AbstractAction
{
    KeyStroke stroke;
    String actionKey;
    JOptionPane pane;


    public OptionKeyAction(JRootPane rootPane, JOptionPane pane, KeyStroke stroke, String actionKey)
    {
        this.stroke = stroke;
        this.actionKey = actionKey;
        this.pane = pane;

        // This input map lets the key fire while focus is anywhere inside the root pane. The
        // shared actionKey ties the InputMap entry to this ActionMap entry, so a later instance
        // with the same key replaces this one.
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(stroke, actionKey);
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put(actionKey, this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        pane.setValue(actionKey);
        BaseDialog.pauseBriefly();
    }

}
