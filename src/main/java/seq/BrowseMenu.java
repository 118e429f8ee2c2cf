package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** The browse menu of the settings-file page: picks the settings or keyring file into the path field. */
class BrowseMenu extends JPopupMenu {
    final JTextField pathField;
    final JRadioButton keyringRadio;

    BrowseMenu(JTextField pathField, JRadioButton keyringRadio) {
        this.pathField = pathField;
        this.keyringRadio = keyringRadio;
        add(new AbstractAction(keyringRadio.getText()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
    }

    void choose() {
        File current = new File(pathField.getText());
        String dir = current.getParent();
        File chosen = FileDialog2.chooseFile(pathField, keyringRadio.getText(), 0, dir, current.getName());
        if (chosen != null) {
            pathField.setText(chosen.getPath());
        }
    }
}
