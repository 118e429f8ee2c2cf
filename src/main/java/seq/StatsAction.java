package seq;

import java.awt.event.ActionEvent;

public class StatsAction extends BaseCommand
{
    private static StatsAction instance;

    private StatsAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static StatsAction getInstance() {
        return StatsAction.instance;
    }

    static {
        StatsAction.instance = new StatsAction();
    }
}
