package seq;

import java.awt.event.ActionEvent;

public class SecondaryExitAction extends BaseCommand
{
    private static SecondaryExitAction instance;

    private SecondaryExitAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            //BODY
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static SecondaryExitAction getInstance() {
        return SecondaryExitAction.instance;
    }

    static {
        SecondaryExitAction.instance = new SecondaryExitAction();
    }
}
