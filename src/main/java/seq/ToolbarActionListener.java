/*
 * Reloads the rows of its DataPanel on any action event. The package-visible constructor taking
 * SyntheticTagB only forwards to the private one.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {
    final DataPanel owner;

    private ToolbarActionListener(DataPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.reloadRows();
    }

    ToolbarActionListener(DataPanel owner, SyntheticTagB tag) {
        this(owner);
    }
}
