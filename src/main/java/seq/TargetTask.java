package seq;

import java.util.TimerTask;

class TargetTask extends TimerTask {

    final TempFileCleaner target;

    private TargetTask(TempFileCleaner y) {
        target = y;
    };

    @Override
    public void run() {
        target.touchStamp();
    };
};
