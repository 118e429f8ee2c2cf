package seq;

import javax.swing.Timer;

class OwnerIdleTimer extends Timer {
    final FocusWatcher owner;
    
    OwnerIdleTimer(FocusWatcher owner) {
        super(500, null);
        this.owner = owner;
        addActionListener(new ShowHelpListener(owner, null));
        setRepeats(false);
    }
}
