package seq;

import java.awt.event.ActionEvent;

public class LabelAction2 extends BaseCommand
{
    private static LabelAction2 instance;

    private LabelAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LabelAction2 getInstance() {
        return LabelAction2.instance;
    }

    static {
        LabelAction2.instance = new LabelAction2();
    }
}
