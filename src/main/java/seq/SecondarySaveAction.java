package seq;

import java.awt.event.ActionEvent;

public class SecondarySaveAction extends BaseCommand
{
    private static SecondarySaveAction instance;

    private SecondarySaveAction() {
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

    public static SecondarySaveAction getInstance() {
        return SecondarySaveAction.instance;
    }

    static {
        SecondarySaveAction.instance = new SecondarySaveAction();
    }
}
