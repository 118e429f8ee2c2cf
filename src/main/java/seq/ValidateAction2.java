package seq;

import java.awt.event.ActionEvent;

public class ValidateAction2 extends BaseCommand
{
    private static ValidateAction2 instance;

    private ValidateAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ValidateAction2 getInstance() {
        return ValidateAction2.instance;
    }

    static {
        ValidateAction2.instance = new ValidateAction2();
    }
}
