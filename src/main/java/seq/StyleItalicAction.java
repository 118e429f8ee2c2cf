package seq;

import java.awt.event.ActionEvent;

public class StyleItalicAction extends BaseCommand
{
    private static StyleItalicAction instance;

    private StyleItalicAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setLineLimit(ThemeSettings.styleItalic);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static StyleItalicAction getInstance() {
        return StyleItalicAction.instance;
    }

    static {
        StyleItalicAction.instance = new StyleItalicAction();
    }
}
