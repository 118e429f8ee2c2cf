package seq;

import java.awt.event.ActionEvent;

public class HistoryAction extends BaseCommand
{
    private static HistoryAction instance;

    private HistoryAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static HistoryAction getInstance() {
        return HistoryAction.instance;
    }

    static {
        HistoryAction.instance = new HistoryAction();
    }
}
