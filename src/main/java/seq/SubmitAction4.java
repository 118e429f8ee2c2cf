package seq;

import java.awt.event.ActionEvent;

public class SubmitAction4 extends BaseCommand
{
    private static SubmitAction4 instance;

    private SubmitAction4() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SubmitAction4 getInstance() {
        return SubmitAction4.instance;
    }

    static {
        SubmitAction4.instance = new SubmitAction4();
    }
}
