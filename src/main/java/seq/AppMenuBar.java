/*
 * Sets up each menu item from its BaseMenuAction by copying the accelerator and the text as
 * tooltip, clears icon and mnemonic on Mac, and leaves the action disabled.
 */
package seq;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenuBar extends JMenuBar {

    public void configureItem(JMenuItem item, BaseMenuAction action) {

        if (Platform.isMac()) {

            item.setIcon(null);

            item.setMnemonic(0);

        }

        item.setAccelerator(action.getAccelerator());
        item.setToolTipText(action.getText());

        action.setEnabled(false);

    }

}
