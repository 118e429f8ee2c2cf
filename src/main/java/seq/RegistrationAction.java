package seq;

import java.awt.event.ActionEvent;

public class RegistrationAction extends BaseCommand
{
    private static RegistrationAction instance;

    private RegistrationAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static RegistrationAction getInstance() {
        return RegistrationAction.instance;
    }

    static {
        RegistrationAction.instance = new RegistrationAction();
    }
}
