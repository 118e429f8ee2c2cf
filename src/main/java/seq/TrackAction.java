package seq;

import java.awt.event.ActionEvent;

public class TrackAction extends BaseCommand
{
    private static TrackAction instance;

    private TrackAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static TrackAction getInstance() {
        return TrackAction.instance;
    }

    static {
        TrackAction.instance = new TrackAction();
    }
}
