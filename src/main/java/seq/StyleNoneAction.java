package seq;

import java.awt.event.ActionEvent;

public class StyleNoneAction extends BaseCommand
{
    private static StyleNoneAction instance;

    private StyleNoneAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setLineLimit(ThemeSettings.styleNone);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static StyleNoneAction getInstance() {
        return StyleNoneAction.instance;
    }

    static {
        StyleNoneAction.instance = new StyleNoneAction();
    }
}
