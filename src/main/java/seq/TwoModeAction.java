package seq;

import java.awt.event.ActionEvent;

public class TwoModeAction extends BaseCommand
{
    private static TwoModeAction instance;

    private TwoModeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setPrintMode(2);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static TwoModeAction getInstance() {
        return TwoModeAction.instance;
    }

    static {
        TwoModeAction.instance = new TwoModeAction();
    }
}
