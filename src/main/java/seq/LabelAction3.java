package seq;

import java.awt.event.ActionEvent;

public class LabelAction3 extends BaseCommand
{
    private static LabelAction3 instance;

    private LabelAction3() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LabelAction3 getInstance() {
        return LabelAction3.instance;
    }

    static {
        LabelAction3.instance = new LabelAction3();
    }
}
