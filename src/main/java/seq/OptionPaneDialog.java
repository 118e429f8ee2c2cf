package seq;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Asks the user to pick one of a row of options; each option may have a key
 * that picks it. The result is the option picked, or null when the dialog was
 * closed.
 */
public class OptionPaneDialog {

    private final String result;

    public OptionPaneDialog(String[] options, String message, String title) {
        this(null, options, title, message, null);
    }

    public OptionPaneDialog(String[] options, String message, String title, KeyStroke[] shortcuts) {
        this(null, options, title, message, shortcuts);
    }

    public OptionPaneDialog(JDialog parent, String[] options, String title, String message,
            KeyStroke[] shortcuts) {
        JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, options, options.length > 0 ? options[0] : null);
        Component owner = parent != null ? parent : App.getMainFrame2();
        JDialog dialog = pane.createDialog(owner, title);
        for (int i = 0; shortcuts != null && i < shortcuts.length && i < options.length; i++) {
            if (shortcuts[i] != null) {
                new OptionKeyAction(dialog.getRootPane(), pane, shortcuts[i], options[i]);
            }
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        result = value instanceof String ? (String) value : null;
    }

    public String getResult() {
        return result;
    }
}
