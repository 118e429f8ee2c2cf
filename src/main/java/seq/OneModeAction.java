package seq;

import java.awt.event.ActionEvent;

public class OneModeAction extends BaseCommand
{
    private static OneModeAction instance;

    private OneModeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setPrintMode(1);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static OneModeAction getInstance() {
        return OneModeAction.instance;
    }

    static {
        OneModeAction.instance = new OneModeAction();
    }
}
