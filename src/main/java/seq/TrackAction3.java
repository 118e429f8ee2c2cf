package seq;

import java.awt.event.ActionEvent;

public class TrackAction3 extends BaseCommand
{
    private static TrackAction3 instance;

    private TrackAction3() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static TrackAction3 getInstance() {
        return TrackAction3.instance;
    }

    static {
        TrackAction3.instance = new TrackAction3();
    }
}
