package seq;

import java.awt.event.ActionEvent;

public class CascadeWindowsAction extends BaseCommand
{
    private static CascadeWindowsAction instance;

    private CascadeWindowsAction() {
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

    public static CascadeWindowsAction getInstance() {
        return CascadeWindowsAction.instance;
    }

    static {
        CascadeWindowsAction.instance = new CascadeWindowsAction();
    }
}
