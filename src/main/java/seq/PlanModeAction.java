package seq;

import java.awt.event.ActionEvent;

public class PlanModeAction extends BaseCommand
{
    private static PlanModeAction instance;

    private PlanModeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static PlanModeAction getInstance() {
        return PlanModeAction.instance;
    }

    static {
        PlanModeAction.instance = new PlanModeAction();
    }
}
