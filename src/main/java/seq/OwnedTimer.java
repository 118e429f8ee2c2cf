/*
 * A daemon Timer (super(true)) that records the MemoryMonitor it serves.
 */
package seq;

import java.util.Timer;

class OwnedTimer extends Timer {

    public OwnedTimer(MemoryMonitor m) {
        super(true);
        owner = m;
    };

    final MemoryMonitor owner;
}
