package seq;

import java.awt.event.ActionEvent;

/** Searches backward for what {@link OpenAction2} searches forward. */
public class SecondaryOpenAction extends BaseCommand
{
    private static SecondaryOpenAction instance;

    private SecondaryOpenAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        prepare();
        try {
            SearchNavigator.searchBackward(OpenAction2.command);
        }
        catch (Throwable t) {
            App.reportError(t);
        }
    }

    public static SecondaryOpenAction getInstance() {
        return SecondaryOpenAction.instance;
    }

    static {
        SecondaryOpenAction.instance = new SecondaryOpenAction();
    }
}
