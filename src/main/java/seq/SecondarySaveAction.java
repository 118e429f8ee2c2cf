package seq;

import java.awt.event.ActionEvent;

/** Searches backward for what {@link SaveAction3} searches forward. */
public class SecondarySaveAction extends BaseCommand
{
    private static SecondarySaveAction instance;

    private SecondarySaveAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        prepare();
        try {
            SearchNavigator.searchBackward(SaveAction3.command);
        }
        catch (Throwable t) {
            App.reportError(t);
        }
    }

    public static SecondarySaveAction getInstance() {
        return SecondarySaveAction.instance;
    }

    static {
        SecondarySaveAction.instance = new SecondarySaveAction();
    }
}
