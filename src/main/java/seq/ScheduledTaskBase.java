package seq;

import java.util.Timer;
import java.util.TimerTask;
import keyserver.LicenseKey;

/** A timer task that checks the time left on a licence. */
public abstract class ScheduledTaskBase extends TimerTask {
    final LicenseKey license;
    final Timer timer;

    ScheduledTaskBase(LicenseKey license, Timer timer) {
        this.license = license;
        this.timer = timer;
    }

    abstract void check();

    @Override
    public void run() {
        check();
    }
}
