/*
 * A TimerTask whose every run calls touchStamp on the TempFileCleaner given at construction.
 */
package seq;

import java.util.TimerTask;

class TargetTask extends TimerTask {

    final TempFileCleaner target;

    TargetTask(TempFileCleaner y, ListenerTag tag) {
        target = y;
    };

    @Override
    public void run() {
        target.touchStamp();
    };
};
