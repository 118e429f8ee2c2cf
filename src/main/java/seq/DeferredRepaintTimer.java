/*
 * One-shot 20 ms Swing timer that passes the last flag given to scheduleRepaint to
 * Initializer.applyRepaint. start on a timer that is already running does not restart it, so calls
 * made within the delay share one firing, which uses the latest flag.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class DeferredRepaintTimer extends Timer implements ActionListener {
    private boolean pending;

    DeferredRepaintTimer() {
        super(20, null);
        addActionListener(this);
        setRepeats(false);
    }

    void scheduleRepaint(boolean repaintNow) {
        pending = repaintNow;
        start();
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        Initializer.applyRepaint(pending, false);
    }
}
