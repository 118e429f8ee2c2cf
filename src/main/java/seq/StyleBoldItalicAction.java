package seq;

import java.awt.event.ActionEvent;

public class StyleBoldItalicAction extends BaseCommand
{
    private static StyleBoldItalicAction instance;

    private StyleBoldItalicAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            settings.setLineLimit(ThemeSettings.styleBoldItalic);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static StyleBoldItalicAction getInstance() {
        return StyleBoldItalicAction.instance;
    }

    static {
        StyleBoldItalicAction.instance = new StyleBoldItalicAction();
    }
}
