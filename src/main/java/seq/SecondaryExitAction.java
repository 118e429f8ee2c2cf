package seq;

import java.awt.event.ActionEvent;

/** Searches backward for what {@link ExitAction2} searches forward. */
public class SecondaryExitAction extends BaseCommand
{
    private static SecondaryExitAction instance;

    private SecondaryExitAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        prepare();
        try {
            SearchNavigator.searchBackward(ExitAction2.command);
        }
        catch (Throwable t) {
            App.reportError(t);
        }
    }

    public static SecondaryExitAction getInstance() {
        return SecondaryExitAction.instance;
    }

    static {
        SecondaryExitAction.instance = new SecondaryExitAction();
    }
}
