package seq;

import java.awt.event.ActionEvent;

public class HistoryAction2 extends BaseCommand
{
    private static HistoryAction2 instance;

    private HistoryAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static HistoryAction2 getInstance() {
        return HistoryAction2.instance;
    }

    static {
        HistoryAction2.instance = new HistoryAction2();
    }
}
