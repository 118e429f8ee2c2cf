package seq;

import java.awt.event.ActionEvent;

public class SecondaryPrintAction extends BaseCommand
{
    private static SecondaryPrintAction instance;

    private SecondaryPrintAction() {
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

    public static SecondaryPrintAction getInstance() {
        return SecondaryPrintAction.instance;
    }

    static {
        SecondaryPrintAction.instance = new SecondaryPrintAction();
    }
}
