package seq;

import java.awt.event.ActionEvent;

public class PreviousWindowAction extends BaseCommand
{
    private static PreviousWindowAction instance;

    private PreviousWindowAction() {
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

    public static PreviousWindowAction getInstance() {
        return PreviousWindowAction.instance;
    }

    static {
        PreviousWindowAction.instance = new PreviousWindowAction();
    }
}
