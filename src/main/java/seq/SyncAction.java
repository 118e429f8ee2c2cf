package seq;

import java.awt.event.ActionEvent;

public class SyncAction extends BaseCommand
{
    private static SyncAction instance;

    private SyncAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SyncAction getInstance() {
        return SyncAction.instance;
    }

    static {
        SyncAction.instance = new SyncAction();
    }
}
