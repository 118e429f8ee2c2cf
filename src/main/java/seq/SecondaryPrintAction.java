package seq;

import java.awt.event.ActionEvent;

/** Searches backward for what {@link PrintAction2} searches forward. */
public class SecondaryPrintAction extends BaseCommand
{
    private static SecondaryPrintAction instance;

    private SecondaryPrintAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        prepare();
        try {
            SearchNavigator.searchBackward(PrintAction2.command);
        }
        catch (Throwable t) {
            App.reportError(t);
        }
    }

    public static SecondaryPrintAction getInstance() {
        return SecondaryPrintAction.instance;
    }

    static {
        SecondaryPrintAction.instance = new SecondaryPrintAction();
    }
}
