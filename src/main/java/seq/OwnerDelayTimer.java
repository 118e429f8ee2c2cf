/*
 * One-shot 400 ms Swing timer that, once started, fires a FocusRestoreListener built for its
 * WindowFocusListener owner.
 */
package seq;

import javax.swing.Timer;

class OwnerDelayTimer extends Timer {
    final WindowFocusListener owner;
    
    OwnerDelayTimer(WindowFocusListener owner) {
        super(400, null);
        this.owner = owner;
        addActionListener(new FocusRestoreListener(owner, null));
        setRepeats(false);
    }
}
