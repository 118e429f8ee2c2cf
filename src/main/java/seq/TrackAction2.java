package seq;

import java.awt.event.ActionEvent;

public class TrackAction2 extends BaseCommand
{
    private static TrackAction2 instance;

    private TrackAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static TrackAction2 getInstance() {
        return TrackAction2.instance;
    }

    static {
        TrackAction2.instance = new TrackAction2();
    }
}
