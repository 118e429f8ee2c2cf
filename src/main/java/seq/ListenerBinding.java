/*
 * Panel base whose subclasses expose action-listener registration and an Element2 model.
 */
package seq;

import java.awt.event.ActionListener;

public abstract class ListenerBinding extends BasePanel {
    public abstract void addActionListener(ActionListener listener);

    public abstract Element2 getModel();
}
