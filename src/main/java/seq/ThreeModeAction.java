package seq;

import java.awt.event.ActionEvent;

public class ThreeModeAction extends BaseCommand
{
    private static ThreeModeAction instance;

    private ThreeModeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setPrintMode(3);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static ThreeModeAction getInstance() {
        return ThreeModeAction.instance;
    }

    static {
        ThreeModeAction.instance = new ThreeModeAction();
    }
}
