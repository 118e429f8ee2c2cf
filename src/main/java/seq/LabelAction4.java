package seq;

import java.awt.event.ActionEvent;

public class LabelAction4 extends BaseCommand
{
    private static LabelAction4 instance;

    private LabelAction4() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LabelAction4 getInstance() {
        return LabelAction4.instance;
    }

    static {
        LabelAction4.instance = new LabelAction4();
    }
}
