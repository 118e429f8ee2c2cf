package seq;

import java.awt.event.ActionEvent;

public class SecondaryOpenAction extends BaseCommand
{
    private static SecondaryOpenAction instance;

    private SecondaryOpenAction() {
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

    public static SecondaryOpenAction getInstance() {
        return SecondaryOpenAction.instance;
    }

    static {
        SecondaryOpenAction.instance = new SecondaryOpenAction();
    }
}
