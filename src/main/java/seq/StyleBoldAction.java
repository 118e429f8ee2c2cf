package seq;

import java.awt.event.ActionEvent;

public class StyleBoldAction extends BaseCommand
{
    private static StyleBoldAction instance;

    private StyleBoldAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setLineLimit(ThemeSettings.styleBold);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static StyleBoldAction getInstance() {
        return StyleBoldAction.instance;
    }

    static {
        StyleBoldAction.instance = new StyleBoldAction();
    }
}
