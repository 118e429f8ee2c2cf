/*
 * Action handler that removes the application menu bar whenever an action event arrives; it is
 * built through the constructor that takes a marker.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowHelpListener implements ActionListener {

    final WindowFocusListener owner;

    private ShowHelpListener(WindowFocusListener owner) {
        this.owner = owner;
    }

    ShowHelpListener(WindowFocusListener owner, ConstructorMarker4 marker) {
        this(owner);
    }

    public void actionPerformed(ActionEvent ev) {
        App.removeMenuBar();
    }
}
