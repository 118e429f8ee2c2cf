package seq;

import java.awt.event.ActionEvent;

public class LabelAction5 extends BaseCommand
{
    private static LabelAction5 instance;

    private LabelAction5() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LabelAction5 getInstance() {
        return LabelAction5.instance;
    }

    static {
        LabelAction5.instance = new LabelAction5();
    }
}
