/*
 * Wraps a component in a FileDropHandler that passes drops to a new SequenceDropHandler.
 */
package seq;

import java.awt.Component;

class ComponentPanel extends keyserver.FileDropHandler {
    ComponentPanel(Component c) {
        super(c, new SequenceDropHandler());
    }
}
