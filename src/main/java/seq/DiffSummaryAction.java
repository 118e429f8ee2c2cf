package seq;

import java.awt.event.ActionEvent;

public class DiffSummaryAction extends BaseCommand
{
    private static DiffSummaryAction instance;

    private DiffSummaryAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static DiffSummaryAction getInstance() {
        return DiffSummaryAction.instance;
    }

    static {
        DiffSummaryAction.instance = new DiffSummaryAction();
    }
}
