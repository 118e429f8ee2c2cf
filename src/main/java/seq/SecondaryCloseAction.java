package seq;

import java.awt.event.ActionEvent;

public class SecondaryCloseAction extends BaseCommand
{
    private static SecondaryCloseAction instance;

    private SecondaryCloseAction() {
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

    public static SecondaryCloseAction getInstance() {
        return SecondaryCloseAction.instance;
    }

    static {
        SecondaryCloseAction.instance = new SecondaryCloseAction();
    }
}
