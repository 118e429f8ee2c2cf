package seq;

import java.awt.event.ActionEvent;

public class OptionsDialogAction extends BaseCommand
{
    private static OptionsDialogAction instance;

    private OptionsDialogAction() {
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

    public static OptionsDialogAction getInstance() {
        return OptionsDialogAction.instance;
    }

    static {
        OptionsDialogAction.instance = new OptionsDialogAction();
    }
}
