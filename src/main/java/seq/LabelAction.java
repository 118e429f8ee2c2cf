package seq;

import java.awt.event.ActionEvent;

public class LabelAction extends BaseCommand
{
    private static LabelAction instance;

    private LabelAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LabelAction getInstance() {
        return LabelAction.instance;
    }

    static {
        LabelAction.instance = new LabelAction();
    }
}
