package seq;

import java.awt.event.ActionEvent;

public class SubmitAction2 extends BaseCommand
{
    private static SubmitAction2 instance;

    private SubmitAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SubmitAction2 getInstance() {
        return SubmitAction2.instance;
    }

    static {
        SubmitAction2.instance = new SubmitAction2();
    }
}
