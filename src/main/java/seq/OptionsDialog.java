package seq;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the name under which the selected items are recorded in the
 * session; the check box takes the name from the selection. The dialog is
 * modal and shows itself as it is made.
 */
public class OptionsDialog extends BaseDialog {

    /** Set while the program runs its own scripted checks. */
    static boolean debugMode;

    /** The items that the dialog names: the selection of the document set. */
    static class Model {
        Item[] getResults() {
            Selection3 set = App.getDocumentSet();
            return set == null ? new Item[0] : set.getSelection().toArray();
        }

        String getDefaultText() {
            Item[] items = getResults();
            return items.length > 0 ? items[0].getName() : "";
        }
    }

    final Model model = new Model();
    final JTextField textField = new JTextField(24);
    JCheckBox checkBox;
    Item[] results;
    boolean hasResults;
    boolean cancelled;

    public OptionsDialog(Frame owner) {
        super(owner, ActionType.getTitle(ActionType.OPTIONS_DIALOG), true);
        results = model.getResults();
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(textField);
        if (results.length > 0) {
            checkBox = new JCheckBox(ActionType.getText(ActionType.SELECTION));
            checkBox.addActionListener(new ToggleListener2(this, null));
            fields.add(checkBox);
        }
        JButton ok = new JButton(ActionType.getText(ActionType.SUBMIT));
        ok.addActionListener(new SubmitListener(this, null));
        JButton cancel = new JButton(ActionType.getText(ActionType.RESET));
        cancel.addActionListener(new ResetListener(this, null));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        addWindowListener(new DialogCloseAdapter(this));
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    String getInputText() {
        return textField.getText().trim();
    }

    /** The items to record: the selection, or none while the check box is off. */
    Item[] getResults() {
        if (results == null) {
            results = model.getResults();
        }
        return results;
    }

    void showMessage(StatusHolder status) {
        new OptionDialog(this, getTitle(), status.getMessage(), 0, false);
    }

    void close() {
        setVisible(false);
        dispose();
    }
}
