/*
 * One-shot 500 ms timer that runs a ShowHelpListener for its WindowFocusListener owner each time
 * it is started.
 */
package seq;

import javax.swing.Timer;

class OwnerIdleTimer extends Timer {
    final WindowFocusListener owner;
    
    OwnerIdleTimer(WindowFocusListener owner) {
        super(500, null);
        this.owner = owner;
        addActionListener(new ShowHelpListener(owner, null));
        setRepeats(false);
    }
}
