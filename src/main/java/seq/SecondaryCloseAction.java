package seq;

import java.awt.event.ActionEvent;

/** Searches backward for what {@link CloseAction6} searches forward. */
public class SecondaryCloseAction extends BaseCommand
{
    private static SecondaryCloseAction instance;

    private SecondaryCloseAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        prepare();
        try {
            SearchNavigator.searchBackward(CloseAction6.command);
        }
        catch (Throwable t) {
            App.reportError(t);
        }
    }

    public static SecondaryCloseAction getInstance() {
        return SecondaryCloseAction.instance;
    }

    static {
        SecondaryCloseAction.instance = new SecondaryCloseAction();
    }
}
