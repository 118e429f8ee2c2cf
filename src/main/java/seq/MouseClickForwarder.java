/*
 * Mouse listener that hides its InfoDialog3 on any click, whatever the button or position.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickForwarder extends MouseAdapter {
    final InfoDialog3 target;

    MouseClickForwarder(InfoDialog3 infoDialog3) {
        this.target = infoDialog3;
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mouseClicked(MouseEvent mouseEvent) {
        this.target.hideInstance();
    }
}
